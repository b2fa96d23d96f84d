/*
 * Drives the forgot-password OTP flow. The user enters a mobile number, which is normalized and
 * checked against the local user table before a ForgetPasswordOtpTask (tag 1) requests an OTP.
 * Both tasks report back through the TaskCallback methods, and the tag tells onSuccess which step
 * finished. A tag-1 success reveals the hidden OTP input, records the returned reference and
 * starts a five-minute countdown. Submitting the OTP then runs CheckForgetPasswordOtpTask (tag 2)
 * with that reference, and success opens ResetPasswordActivity with the normalized number as
 * USER_CODE. A progress dialog covers each request until a callback dismisses it.
 */
package com.welmevan.ubsService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.billing.ErrorMessageInfo;
import app.billing.Setting;
import app.billing.SettingBase;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.DesHexCipher;
import app.crypto.ErrorResponses;
import app.soap.CheckForgetPasswordOtpTask;
import app.soap.ForgetPasswordOtpTask;
import app.soap.PaymentRequestFactory;
import app.util.AppConstants;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class ResetPasswordOTPActivity extends Activity implements View.OnClickListener, TaskCallback {
    public static String TAG = ResetPasswordOTPActivity.class.getSimpleName();
    private EditText mobileInput;
    private EditText userNameInput;
    private Button saveButton;
    private Button cancelButton;
    private Button findButton;
    private ProgressDialog progressDialog;
    private ImageButton backButton;
    /**
     * Set from the title of the tag-1 result and sent with the OTP check. It stays empty until an
     * OTP request succeeds, and each new request replaces it.
     */
    private String reference = "";
    /**
     * The mobile number with up to two leading zeros removed. It is both the key for the local
     * user lookup and the USER_CODE passed to the reset screen.
     */
    private String userCode;
    /**
     * Only one countdown runs at a time: each successful OTP request cancels the previous timer
     * before starting another.
     */
    private  CountDownTimer countDownTimer;

    private void setupViews() {

        View layout = findViewById(R.id.mainScreenID);
        layout.setBackgroundDrawable(BrandConfig.getLoginBackground(this));

        backButton = findViewById(R.id.btn_title_bar_back);
        userNameInput = findViewById(R.id.txt_userName);
        mobileInput = findViewById(R.id.txt_mobileNo);
        // Restricts the mobile field to numeric input.
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        saveButton = findViewById(R.id.btn_setting_save);
        findButton = findViewById(R.id.btn_find);

        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtpRequest();
            }
        });
        cancelButton = findViewById(R.id.btn_cancel);

        // The OTP field, its message and the save/close row stay invisible until an OTP request
        // succeeds, so the user cannot submit an OTP first.
        findViewById(R.id.save_close_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_otp_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_otp_message).setVisibility(View.INVISIBLE);


        if (BrandConfig.resolvePackageName(this).equals(BrandConfig.quickPayPackage))
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.quick_pay_5405));
        else
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        // If the dialog cannot be created, the user only sees a toast and progressDialog stays
        // null.
        try {
            progressDialog = new ProgressDialog(this, BrandConfig.getDialogThemeResId(this));
        } catch (Exception e) {
            Toast.makeText(ResetPasswordOTPActivity.this, TAG + " ProgressDialog - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The USE_FINISH_TO_BACK extra lets a caller simply close this screen. Otherwise LoginActivity
     * is started with SHOW_SETTING set to false and CLEAR_TOP set.
     */
    private void navigateBack() {

        if (getIntent().getBooleanExtra("USE_FINISH_TO_BACK", false)) {
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SHOW_SETTING", false);
            startActivity(intent);
        }
    }

    /**
     * Called only after the OTP check succeeds. ResetPasswordActivity needs USER_CODE to know
     * whose password to update. After starting it, this screen finishes, shows the success message
     * and reloads the Setting instance.
     */
    private void navigateToReset() {

        try {

            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("USER_CODE", userCode);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

        MessageUtil.showMessage(mobileInput, getString(R.string.success_operation), Toast.LENGTH_SHORT);
        Setting.loadInstance(this);

    }


    /**
     * Reads the OTP from the input layout. An empty value marks the field as required and sends
     * nothing. Otherwise the check request combines the stored reference, the locale override and
     * the typed code.
     */
    private void submitOtp() {
        //validate OTP is not empty
        TextInputLayout textInputLayout = findViewById(R.id.txt_otp_layout);
        if (StringUtils.isNotEmpty(textInputLayout.getEditText().getText().toString())) {
            showProgress();
            Setting setting = Setting.getInstance(this);
            // Tag 2 routes the result to the verification branch of onSuccess.
            new CheckForgetPasswordOtpTask(this, 2).execute(ResetPasswordOTPActivity.this, PaymentRequestFactory.buildTransactionVerifyRequest(setting, reference, ErrorResponses.getLocaleOverride(this),((TextInputLayout)findViewById(R.id.txt_otp_layout)).getEditText().getText().toString()));

        } else {
            Toast.makeText(ResetPasswordOTPActivity.this, getString(R.string.plz_check_your_input), Toast.LENGTH_LONG).show();
            StringUtils.setLayoutError((TextInputLayout) findViewById(R.id.txt_otp_layout), getString(R.string.required_field));
        }
    }


    @Override
    public void onSuccess(Object result, int tag) {
        // The callback returns early while no fragment manager is available, and in that case the
        // progress dialog is left showing.
        if (getFragmentManager() == null) {
            return;
        }
        // A null result skips both branches but still dismisses the dialog below.
        if (null != result) {

            if (tag == 1) {

                // The title of the returned setting carries the reference that submitOtp needs
                // later.
                reference = ((SettingBase) result).getTitle();

                findViewById(R.id.save_close_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_otp_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_otp_message).setVisibility(View.VISIBLE);
                TextInputLayout otpLayout = findViewById(R.id.txt_otp_layout);
                // Clears any code typed for an earlier request so a stale OTP is not submitted.
                otpLayout.getEditText().setText("");

                // Spaces are removed from the brand phone prefix before it is put in front of the
                // number. This gives the full number shown in the countdown message.
                String phoneNumber = BrandConfig.getPhonePrefix(getBaseContext()).replace(" ","") + mobileInput.getText().toString();

                try {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs five minutes (300000 ms), ticking once per second.
                countDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {


                    // Formats the remaining time as mm:ss. Example: 125000 ms left gives 125 s;
                    // 125/60 = 2 and 125%60 = 5, so the text is "02:05".
                    @Override
                    public void onTick(long millisUntilFinished) {

                        ((TextView) findViewById(R.id.txt_otp_message)).setText(getString(R.string.enter_recived_activation_code,
                                phoneNumber,String.format("%02d", millisUntilFinished / 1000 / 60) + ":" + String.format("%02d", millisUntilFinished / 1000 % 60)));

                    }

                    // On expiry the OTP field and save row are hidden again, so the user must
                    // request a new code with the find button. The message view stays visible and
                    // shows the expiry text.
                    @Override
                    public void onFinish() {
                        MessageUtil.showMessage(mobileInput, getString(R.string.activation_code_expired), Toast.LENGTH_SHORT);
                        ((TextView) findViewById(R.id.txt_otp_message)).setText(getString(R.string.activation_code_expired));

                        findViewById(R.id.save_close_layout).setVisibility(View.INVISIBLE);
                        findViewById(R.id.txt_otp_layout).setVisibility(View.INVISIBLE);
                    }
                };
                countDownTimer.start();

            } else if (tag == 2) {
                SettingBase element = (SettingBase)result;
                // Any non-null tag-2 result counts as a successful OTP check.
                navigateToReset();

            }
        }

        progressDialog.dismiss();


    }


    /**
     * Shared by both tasks. It dismisses the dialog and shows the error as "(status) message",
     * leaving the OTP area as it was.
     */
    @Override
    public void onError(ErrorMessageInfo error) {
        if (getFragmentManager() == null) {
            return;
        }
        progressDialog.dismiss();

        MessageUtil.showMessage(mobileInput, "(" + error.getStatus() + ") " + error.getMessage(), Toast.LENGTH_SHORT);


    }


    /**
     * Runs from the find button. The Setting is reloaded and its master key is installed in
     * DesHexCipher before the request is built, so the request factory sees the current key.
     */
    public void sendOtpRequest() {

        final Setting setting = Setting.loadInstance(this);
        DesHexCipher.setKey(setting.getMasterKey());

        userCode = mobileInput.getText().toString();

        String phoneNumber = mobileInput.getText().toString();

        // Rejects an empty number or one shorter than five characters. The length check runs
        // before leading zeros are stripped.
        if (!StringUtils.isNotEmpty(phoneNumber) || phoneNumber.length() < 5) {
            ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setError(getString(R.string.please_enter_mobile));
            return;
        }

        ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setError("");

        // This check and the identical one below strip up to two leading zeros from both the
        // number and userCode, and write the result back to the field. Example: "0079123" becomes
        // "79123", while "000791" ends as "0791".
        if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
            userCode = userCode.substring(1);
            mobileInput.setText(phoneNumber);

        }

        if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
            userCode = userCode.substring(1);
            mobileInput.setText(phoneNumber);

        }

        final VoucherDbHelper db = VoucherDbHelper.getInstance(this);
        // The number must already exist as a local user; otherwise no request is sent.
        if (db.userExists(userCode)) {
            ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setError("");
        } else {
            ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setError(getString(R.string.no_data_found));
            return;
        }

        // A Setting with no code yet takes this userCode as its code before the request is built.
        if (!StringUtils.isNotEmpty(setting.getCode())) {
            setting.setCode(userCode);
        }
        showProgress();

        // Tag 1 marks the result as the OTP-send step in onSuccess.
        new ForgetPasswordOtpTask(this, 1).execute(ResetPasswordOTPActivity.this, PaymentRequestFactory.buildMobileRequest( phoneNumber, setting, ErrorResponses.getLocaleOverride(this)));

    }


    /**
     * Shows a dialog that cannot be cancelled. It closes only through onSuccess or onError.
     */
    public void showProgress() {
        try {
            this.progressDialog.setMessage(getString(R.string.please_wait));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();

            new Thread() {

                @Override
                public void run() {

                    int i = 0;
                    while (i < 100) {
                        try {
                            Thread.sleep(200);
                            i += 5;

                        } catch (InterruptedException e) {
                            Log.d(TAG, e.getMessage());
                        }

                    }


                }

            }.start();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {


        // Cancel and the title-bar back button both leave through navigateBack; save submits the
        // OTP.
        if ((v.getId() == R.id.btn_cancel) || (v.getId() == R.id.btn_title_bar_back)) {
            navigateBack();
        } else if (v.getId() == R.id.btn_setting_save) {
            submitOtp();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        setContentView(R.layout.reset_password_otp_activity);

        setupViews();


        final TextView labelView = findViewById(R.id.lbl_title_bar);
        labelView.setText(getString(R.string.reset_password));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);


        final SharedPreferences sharedPrefs = getSharedPreferences("com.welmevan.orangeService", MODE_PRIVATE);
        // The locale override defaults to the Arabic code when unset. English shows the phone
        // prefix before the number, while "ar" and "ckb" show it after. Any other value keeps the
        // layout's own prefix and suffix.
        String locale = sharedPrefs.getString("lang_locale_override", AppConstants.arabicLanguageCode);
        if (null != locale) {
            if (locale.equals("en")) {
                ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setPrefixText(BrandConfig.getPhonePrefix(getBaseContext()));
                ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setSuffixText("");
            } else if (locale.equals("ar") || locale.equals("ckb")) {
                ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setPrefixText("");
                ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setSuffixText(BrandConfig.getPhonePrefix(getBaseContext()));
            }
        }

        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this.getApplicationContext());
        ((TextView) findViewById(R.id.lbl_title_bar)).setTextAppearance(R.style.TextAppearance_AppCompat_Medium);

    }


    @Override
    public void onResume() {
        super.onResume();
        // a missing current user throws and sends the user back to login
        try {
            MainActivity.Companion.getCurrentUser().equals("");
        } catch (Exception e) {
            // LoginActivity is started on top without finishing this screen.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

}
