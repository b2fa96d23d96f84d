/*
 * Lets a user set a new password for the account whose code arrives as the USER_CODE intent extra.
 * The new password is checked against its confirmation and written to the local voucher database.
 * On success the app moves on to either SyncActivity or MainActivity. The current user is cleared
 * when the screen is created and is set to the incoming code only once validation passes, just
 * before the database write. If the dealer's remember-me flag is on, the new password is also kept
 * in shared preferences under a dealer-specific key.
 */
package com.welmevan.ubsService;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.billing.OperatorAccount;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button signInButton;
    private ImageView logoView;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;

    /**
     * Binds the views and turns on error display for both password layouts so submitPassword can
     * show a message on each field. It must run after setContentView, because every lookup uses
     * the inflated layout.
     */
    private void setupViews() {
        logoView = findViewById(R.id.imageView2);

        passwordInput = findViewById(R.id.txt_password1);
        passwordLayout = findViewById(R.id.txt_password1_layout);
        passwordLayout.setErrorEnabled(true);

        confirmPasswordInput = findViewById(R.id.txt_confirm_password);
        confirmPasswordLayout = findViewById(R.id.txt_confirm_password_layout);
        confirmPasswordLayout.setErrorEnabled(true);

        signInButton = findViewById(R.id.btn_signin);

        FrameLayout layout = findViewById(R.id.mainScreenID);
        layout.setBackgroundDrawable(BrandConfig.getLoginBackground(getApplication()));

        // The status bar colour depends on which branded package is running: the quick-pay brand
        // colour, otherwise white.
        if (BrandConfig.resolvePackageName(this).equals(BrandConfig.quickPayPackage))
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.quick_pay_5405));
        else
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        signInButton.setOnClickListener(this);
    }

    /**
     * Only the PIN and login ID are filled in. This object is what updateUser receives, so every
     * other field keeps the default a new OperatorAccount has.
     */
    private OperatorAccount buildOperatorAccount(String userCode, String password) {
        OperatorAccount account = new OperatorAccount();
        account.setPin(password);
        account.setLoginId(userCode);
        return account;
    }

    /**
     * Clears any activities above an existing MainActivity and finishes the caller, so this screen
     * is gone once the main screen is up.
     */
    private static void navigateToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void navigateToSync(Activity activity) {
        Intent intent = new Intent(activity, SyncActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * After a sign-in: SyncActivity unless the user is super or the last sync is within the token
     * lifetime, else MainActivity. LoginActivity goes on the same way.
     */
    static void navigateAfterSignIn(Activity activity, String userCode) {
        // LAST_SYNC_TIME holds epoch milliseconds as a string. An empty value means no sync has
        // been recorded.
        final SharedPreferences sharedPrefs = activity.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        String lastSyncTime = sharedPrefs.getString("LAST_SYNC_TIME", "");
        final Date currentTime = new Date();
        if (StringUtils.isNotEmpty(lastSyncTime)) {
            // Example: synced at 10:00, now 10:45, lookup sync time 30. The difference is 45
            // minutes, which exceeds 30, so a non-super user goes to SyncActivity. At 10:20 the
            // difference is 20 and they go to MainActivity.
            final long differenceInMinutes = TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - Long.parseLong(lastSyncTime));
            final Setting setting = Setting.getInstance(activity);
            int tokenLifeTime = setting.getLookupSyncTime();

            // A lookup sync time of 0 forces a sync on every sign-in for non-super users. The
            // super-role user skips the sync however much time has passed.
            if (!MainActivity.Companion.requireSuperRole(activity).equals(userCode) && (tokenLifeTime == 0 || differenceInMinutes > tokenLifeTime)) {
                navigateToSync(activity);
            } else {
                // navigate to main screen
                navigateToMain(activity);
            }
        } else {
            // With no recorded sync, every user except the super role is sent to sync first.
            if (!MainActivity.Companion.requireSuperRole(activity).equals(userCode)) {
                navigateToSync(activity);
            } else {
                navigateToMain(activity);
            }
        }
    }


    /**
     * Runs from the sign-in button. Errors from the previous attempt are cleared first. The three
     * checks then run in order and stop at the first failure, so only that check shows its
     * message: required password, then matching confirmation, then the password acceptance rules.
     */
    private void submitPassword() {

        passwordLayout.setError("");
        confirmPasswordLayout.setError("");


        // validate password
        if (!StringUtils.validateRequired(passwordInput, getString(R.string.password_not_available), passwordLayout)
                || !StringUtils.validatePasswordMatch(passwordInput, confirmPasswordInput, confirmPasswordLayout, getString(R.string.password_confirm_pwd_not_equels))
                || !StringUtils.validatePassword(passwordInput, getString(R.string.password_not_accepted), passwordLayout))
        {
            return;
        }

        // retrieves user code
        String userCode = getIntent().getStringExtra("USER_CODE");
        // The current user is set before the database write, so it stays set to this code even
        // when the update fails.
        MainActivity.Companion.setCurrentUser(userCode);

        // stores the new password
        final VoucherDbHelper db = VoucherDbHelper.getInstance(this);
        // Only a return value of exactly 1 counts as success. Anything else shows the generic
        // system-error dialog and leaves the user on this screen.
        if (db.updateUser(buildOperatorAccount(userCode,  passwordInput.getText().toString())) == 1) {

            MessageUtil.showMessage(signInButton, getString(R.string.wlcome) + " " + userCode, Toast.LENGTH_SHORT );

            final SharedPreferences sharedPrefs = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);

            // The remember-me flag and the saved password use the same dealer-id suffix, so a
            // saved password always sits beside the flag of the same dealer.
            if (sharedPrefs.getBoolean("REMEMBER_ME_" + BrandConfig.getDealerIdOrDefault(this),false)) {
                savePassword(passwordInput.getText().toString());
            }

            navigateAfterSignIn(this, userCode);

        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getString(R.string.error_in_system));
            dialogBuilder.create().show();
        }

    }

    /**
     * Hides the keyboard for whichever view currently has focus, not the view passed in. Does
     * nothing when no view has focus.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }


    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_signin) {
            submitPassword();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale before the layout is inflated so string resources load in that
        // language. attachBaseContext also wraps the base context with LocaleHelper.
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        // Clears the current user so nothing from an earlier session counts as signed in until
        // submitPassword sets it.
        MainActivity.Companion.setCurrentUser("");
        setContentView(R.layout.reset_password_activity);
        setupViews();



        // The brand logo and theme are applied after setupViews because they need the inflated
        // views.
        logoView.setImageDrawable(BrandConfig.getSmallLogo(this));
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this.getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks for the keyboard on the password field each time the screen comes to the front.
            // Any failure is only printed.
            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the new password in the same private preferences file that holds the remember-me
     * flag, keyed by dealer id. apply writes it in the background.
     */
    private void savePassword(final String password) {
        final SharedPreferences.Editor prefs = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).edit();
        prefs.putString("SAVED_PASSWORD_" + BrandConfig.getDealerIdOrDefault(this), password);
        prefs.apply();
    }
}
