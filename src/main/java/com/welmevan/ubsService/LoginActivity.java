package com.welmevan.ubsService;

import app.locale.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.billing.Setting;
import app.brand.BrandConfig;
import app.crypto.DesHexCipher;
import app.util.AppConstants;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Operator sign-in. The code and password are checked against the local users table; on success
 * the current user and a new session token are set and the user goes on to SyncActivity or
 * MainActivity, the same way ResetPasswordActivity does. A terminal that is not activated
 * (Setting.isReady() false) opens QuickSettingActivity, unless SHOW_SETTING is false.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public static String TAG = LoginActivity.class.getSimpleName();
    private EditText userCodeInput;
    private EditText passwordInput;
    private TextInputLayout userCodeLayout;
    private TextInputLayout passwordLayout;
    private CheckBox rememberMeCheckBox;
    private Button signInButton;
    private Button settingsButton;
    private TextView forgotPasswordView;
    private ImageView logoView;

    /**
     * Dealer names and ids of each brand, at the same positions. Index 0 is the brand's own
     * dealer; the upay lists carry upayGlobal at index 1.
     */
    public static List<String> forRunNames() {
        return Arrays.asList("forRun");
    }

    public static List<String> forRunIds() {
        return Arrays.asList("1");
    }

    public static List<String> quickPayNames() {
        return Arrays.asList("quickPay");
    }

    public static List<String> quickPayIds() {
        return Arrays.asList("1");
    }

    public static List<String> upayNames() {
        return Arrays.asList("uPay", "uPay Global");
    }

    public static List<String> upayIds() {
        return Arrays.asList("1", "1");
    }

    private void setupViews() {
        logoView = findViewById(R.id.imageView2);
        userCodeInput = findViewById(R.id.txt_user_code);
        userCodeLayout = findViewById(R.id.txt_user_code_layout);
        userCodeLayout.setErrorEnabled(true);
        passwordInput = findViewById(R.id.txt_password);
        passwordLayout = findViewById(R.id.txt_password_layout);
        passwordLayout.setErrorEnabled(true);
        rememberMeCheckBox = findViewById(R.id.chk_remember_me);
        signInButton = findViewById(R.id.btn_signin);
        settingsButton = findViewById(R.id.btn_setting);
        forgotPasswordView = findViewById(R.id.txt_forgot_password);

        FrameLayout layout = findViewById(R.id.mainScreenID);
        layout.setBackgroundDrawable(BrandConfig.getLoginBackground(getApplication()));

        if (BrandConfig.quickPayPackage.equals(BrandConfig.resolvePackageName(this)))
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.quick_pay_5405));
        else
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        signInButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
    }

    /**
     * Fills code and password from the saved ones when remember-me is set for this dealer.
     */
    private void fillSavedCredentials() {
        final SharedPreferences prefs = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        final String dealerId = BrandConfig.getDealerIdOrDefault(this);
        boolean rememberMe = prefs.getBoolean("REMEMBER_ME_" + dealerId, false);
        rememberMeCheckBox.setChecked(rememberMe);
        if (rememberMe) {
            userCodeInput.setText(prefs.getString("SAVED_USERNAME_" + dealerId, ""));
            passwordInput.setText(prefs.getString("SAVED_PASSWORD_" + dealerId, ""));
        } else {
            passwordInput.setText("");
        }
    }

    /**
     * Opens the terminal activation for a terminal that is not activated yet, unless the caller
     * asked not to (SHOW_SETTING false, as QuickSettingActivity does when it returns here).
     */
    private void checkSettings() {
        if (!Setting.isReady() && getIntent().getBooleanExtra("SHOW_SETTING", true)) {
            openSettings();
        }
    }

    private void openSettings() {
        String dealerId = "";
        String dealerName = "";
        String packageName = BrandConfig.resolvePackageName(this);
        if (BrandConfig.forRunPackage.equals(packageName)) {
            dealerName = forRunNames().get(0);
            dealerId = forRunIds().get(0);
        } else if (BrandConfig.quickPayPackage.equals(packageName)) {
            dealerName = quickPayNames().get(0);
            dealerId = quickPayIds().get(0);
        } else if (BrandConfig.upayPackage.equals(packageName)) {
            dealerName = upayNames().get(0);
            dealerId = upayIds().get(0);
        } else if (BrandConfig.upayGlobalPackage.equals(packageName)) {
            dealerName = upayNames().get(1);
            dealerId = upayIds().get(1);
        } else if (BrandConfig.umjoPackage.equals(packageName)) {
            dealerName = BrandConfig.getSelectedDealerName(this);
            dealerId = BrandConfig.getSelectedDealerId(this);
        }

        Intent intent = new Intent(this, QuickSettingActivity.class);
        intent.putExtra("SELECTED_DEALER_ID", dealerId);
        intent.putExtra("SELECTED_DEALER_NAME", dealerName);
        startActivity(intent);
    }

    private void openForgotPassword() {
        // ResetPasswordOTPActivity sends back to login when the current user is null
        MainActivity.Companion.setCurrentUser("");
        Intent intent = new Intent(this, ResetPasswordOTPActivity.class);
        startActivity(intent);
    }

    private void signIn() {
        userCodeLayout.setError("");
        passwordLayout.setError("");

        if (!StringUtils.validateRequired(userCodeInput, getString(R.string.user_code_not_available), userCodeLayout)
                || !StringUtils.validateRequired(passwordInput, getString(R.string.password_not_available), passwordLayout)) {
            return;
        }

        // no sign-in on a terminal that is not activated
        if (!Setting.isReady()) {
            MessageUtil.showMessage(signInButton, getString(R.string.pls_check_device_setting), Toast.LENGTH_SHORT);
            openSettings();
            return;
        }

        final String userCode = userCodeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();

        if (!VoucherDbHelper.getInstance(this).checkCredentials(userCode, password)) {
            passwordLayout.setError(getString(R.string.user_pwd_not_valid));
            MessageUtil.showMessage(signInButton, getString(R.string.user_pwd_not_valid), Toast.LENGTH_SHORT);
            return;
        }

        final SharedPreferences sharedPrefs = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        final String dealerId = BrandConfig.getDealerIdOrDefault(this);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (rememberMeCheckBox.isChecked()) {
            editor.putString("SAVED_USERNAME_" + dealerId, userCode);
            editor.putString("SAVED_PASSWORD_" + dealerId, password);
            editor.putBoolean("REMEMBER_ME_" + dealerId, true);
        } else {
            editor.remove("SAVED_USERNAME_" + dealerId);
            editor.remove("SAVED_PASSWORD_" + dealerId);
            editor.putBoolean("REMEMBER_ME_" + dealerId, false);
        }
        editor.apply();

        MainActivity.Companion.setCurrentUser(userCode);
        MainActivity.Companion.setSessionToken(UUID.randomUUID().toString());
        AppConstants.initDate = new Date();
        Setting.loadInstance(this);
        // the request passwords are encrypted with the terminal's master key
        DesHexCipher.setKey(Setting.getInstance(this).getMasterKey());

        MessageUtil.showMessage(signInButton, getString(R.string.wlcome) + " " + userCode, Toast.LENGTH_SHORT);

        ResetPasswordActivity.navigateAfterSignIn(this, userCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_signin) {
            signIn();
        } else if (v.getId() == R.id.btn_setting) {
            openSettings();
        } else if (v.getId() == R.id.txt_forgot_password) {
            openForgotPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        setContentView(R.layout.login_activity);
        setupViews();

        // first run: the server settings and the built-in accounts are seeded
        final VoucherDbHelper db = VoucherDbHelper.getInstance(this);
        db.initSettings(this);
        if (!db.userExists("admin")) {
            db.initUsers(this);
        }
        Setting.loadInstance(this);

        logoView.setImageDrawable(BrandConfig.getSmallLogo(this));
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this.getApplicationContext());

        fillSavedCredentials();
        checkSettings();
    }

    /**
     * singleTop: a sign-out or a return from the settings screen reaches the existing instance
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Setting.loadInstance(this);
        fillSavedCredentials();
        checkSettings();
    }

    @Override
    public void onBackPressed() {
        // nothing behind the login screen is usable without a user
        finishAffinity();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
}
