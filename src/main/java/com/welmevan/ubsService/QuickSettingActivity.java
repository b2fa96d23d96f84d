/*
 * Runs a one-screen terminal activation. The user enters a merchant name and a mobile number, and
 * a first task (id 1) sends a registration request that returns an OTP token. Once the user types
 * the received code, a second task (id 2) returns the terminal's configuration. Both tasks report
 * back through onSuccess and onError, which branch on the task id. The returned values fill mostly
 * read-only fields and the shared otpToken, cachedDealerId and print flags, which readSettingsForm
 * gathers into a Setting that saveAndSignIn stores with a local operator account before returning
 * to login.
 */
package com.welmevan.ubsService;

import app.locale.LocaleHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.tapadoo.alerter.Alerter;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.component.theme.CustomButton;

import app.brand.BrandConfig;

import app.util.AppConstants;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import app.billing.ErrorMessageInfo;
import app.billing.OperatorAccount;
import app.billing.Setting;
import app.billing.SettingBase;

import app.crypto.DesHexCipher;
import app.crypto.ErrorResponses;

import app.soap.ActivateTerminalTask;
import app.soap.PaymentRequestFactory;
import app.soap.TerminalInfoTask2;

import voucher.db.VoucherDbHelper;

import app.callback.TaskCallback;

/**
 * Acts as its own click listener for the save and cancel buttons and as the TaskCallback for both
 * network tasks, so every task result arrives in onSuccess or onError on this instance.
 */
public class QuickSettingActivity extends AppCompatActivity
    implements View.OnClickListener, TaskCallback {
  public static String TAG = QuickSettingActivity.class.getSimpleName();
  private EditText terminalIdField;
  private EditText merchantIdField;
  private EditText merchantNameField;
  private EditText macAddressField;
  private EditText phoneField;
  private EditText purchaseModeField;
  private EditText senderIdField;
  private EditText senderPinField;
  private EditText nationalIdField;
  private EditText terminalSerialField;
  private CustomButton langButton;
  private EditText siteIdField;
  private EditText timeoutField;
  private TextInputLayout timeoutLayout;
  private EditText userSessionTimeoutField;
  private TextInputLayout userSessionTimeoutLayout;
  private TextInputLayout dealerNameLayout;
  private EditText lookupSyncTimeField;
  private TextInputLayout lookupSyncTimeLayout;
  private EditText userCodeField;
  private EditText mobileNoField;
  private EditText voucherHeaderField;
  private CheckBox printImageCheckBox;
  private CheckBox printFooterCheckBox;
  private Button saveButton, cancelButton;
  private ProgressDialog progressDialog;
  /**
   * These flags start false and are overwritten by the task-2 result; readSettingsForm copies
   * printEnabled, allowPrint and printOptionFour into the saved Setting. printOptionFour is
   * initialised from printOptionThree's value, so it also starts false.
   */
  private Boolean printEnabled = Boolean.FALSE,
      allowPrint = Boolean.FALSE,
      printOptionThree = Boolean.FALSE,
      printOptionFour = printOptionThree;
  /**
   * Set only when no terminal settings exist in the database at load time.
   */
  private boolean dataMissing;
  private CountDownTimer otpTimer;
  private Button findButton;
  /**
   * Holds the mode value returned by task 2; while it is non-empty it becomes the master key in
   * readSettingsForm, and it is also passed to DesHexCipher.setKey.
   */
  private String cachedDealerId = "";
  private ImageButton backButton;
  /**
   * Token taken from the task-1 result; it must be set before validateAndSubmit builds the OTP
   * request, which sends it back with the entered code.
   */
  private String otpToken = "";
  /**
   * Must match the code checked in onRequestPermissionsResult, or the grant result is ignored and
   * the find button keeps asking for permissions.
   */
  private int permissionRequestCode = 200;
  /**
   * Starts false, so the first tap on the find button asks for permissions instead of sending the
   * registration request.
   */
  private boolean permissionsGranted = false;

  /**
   * Binds every view, sets defaults and input types, and hides the parts of the form that belong
   * to later steps. It must run after setContentView and before loadSettings, which writes into
   * these fields.
   */
  private void initViews() {
    FrameLayout mainScreen = findViewById(R.id.mainScreenID);
    mainScreen.setBackgroundDrawable(BrandConfig.getLoginBackground(this));
    backButton = findViewById(R.id.btn_title_bar_back);
    macAddressField = findViewById(R.id.txt_mac_address);
    phoneField = findViewById(R.id.txt_phone);
    voucherHeaderField = findViewById(R.id.txt_voucherHeader);
    purchaseModeField = findViewById(R.id.txt_purchase_mode);
    printImageCheckBox = findViewById(R.id.printImage);
    printFooterCheckBox = findViewById(R.id.printFooter);
    langButton = findViewById(R.id.lang);
    // The language button calls onLangClick, which forwards to onClickChangeLang to open the
    // language picker.
    langButton.setOnClickListener(view -> onLangClick(view));
    if (BrandConfig.resolvePackageName(this).equals(BrandConfig.quickPayPackage)) {
      this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.quick_pay_5405));
    } else {
      this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }
    merchantIdField = findViewById(R.id.txt_merchant_id);
    senderIdField = findViewById(R.id.txt_sender_id);
    senderPinField = findViewById(R.id.txt_sender_pin);
    terminalSerialField = findViewById(R.id.txt_terminal_serial);
    siteIdField = findViewById(R.id.txt_site_id);
    terminalIdField = findViewById(R.id.txt_terminal_id);
    terminalIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
    merchantNameField = findViewById(R.id.txt_merchantName);
    nationalIdField = findViewById(R.id.txt_nationalId);
    nationalIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
    mobileNoField = findViewById(R.id.txt_mobileNo);
    mobileNoField.setInputType(InputType.TYPE_CLASS_NUMBER);
    saveButton = findViewById(R.id.btn_setting_save);
    findButton = (Button) findViewById(R.id.btn_find);
    findButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Registration is requested only after the permission callback has recorded that all
            // permissions were granted; until then each tap re-requests them on API 23 and above.
            if (permissionsGranted) {
              requestActivation();
            } else {
              if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    BrandConfig.getRequiredPermissions(getBaseContext()), permissionRequestCode);
              }
            }
          }
        });
    cancelButton = findViewById(R.id.btn_cancel);
    userCodeField = findViewById(R.id.txt_user_code);

    timeoutField = findViewById(R.id.txt_timeout);
    timeoutField.setInputType(InputType.TYPE_CLASS_NUMBER);
    // These starting texts stay in place when loadSettings finds no stored settings; otherwise
    // loadSettings overwrites them.
    timeoutField.setText("150");
    timeoutLayout = findViewById(R.id.txt_timeout_layout);

    lookupSyncTimeField = findViewById(R.id.txt_lookupSyncTime);
    lookupSyncTimeField.setInputType(InputType.TYPE_CLASS_NUMBER);
    lookupSyncTimeField.setText("0");
    lookupSyncTimeLayout = findViewById(R.id.txt_lookupSyncTime_layout);

    userSessionTimeoutField = findViewById(R.id.txt_userSessionTimeout);
    userSessionTimeoutField.setInputType(InputType.TYPE_CLASS_NUMBER);
    userSessionTimeoutField.setText("60");
    userSessionTimeoutLayout = findViewById(R.id.txt_userSessionTimeout_layout);

    dealerNameLayout = findViewById(R.id.txt_dealer_name_layout);

    senderIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
    senderPinField.setInputType(InputType.TYPE_CLASS_NUMBER);
    merchantIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
    // The fields made read-only here are filled either from stored settings or from the task-2
    // response, not typed by the user.
    StringUtils.setEditable(terminalSerialField, false);
    StringUtils.setEditable(dealerNameLayout.getEditText(), false);
    StringUtils.setEditable(siteIdField, false);
    StringUtils.setEditable(macAddressField, false);
    StringUtils.setEditable(phoneField, false);
    StringUtils.setEditable(purchaseModeField, false);
    StringUtils.setEditable(userCodeField, false);
    StringUtils.setEditable(voucherHeaderField, false);

    findViewById(R.id.txt_terminal_id_layout).setVisibility(View.GONE);
    findViewById(R.id.txt_merchant_id_layout).setVisibility(View.GONE);
    findViewById(R.id.txt_sender_id_layout).setVisibility(View.GONE);
    findViewById(R.id.txt_sender_pin_layout).setVisibility(View.GONE);
    findViewById(R.id.txt_lookupSyncTime_layout).setVisibility(View.GONE);
    findViewById(R.id.txt_userSessionTimeout_layout).setVisibility(View.GONE);
    findViewById(R.id.layout_print_options).setVisibility(View.GONE);
    // The save and OTP block stays invisible, keeping its layout space, until task 1 succeeds and
    // onSuccess reveals it.
    findViewById(R.id.save_close_layout).setVisibility(View.INVISIBLE);
    findViewById(R.id.txt_otp_layout).setVisibility(View.INVISIBLE);
    findViewById(R.id.hereby_text).setVisibility(View.INVISIBLE);
    findViewById(R.id.txt_otp_message).setVisibility(View.INVISIBLE);

    cancelButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);

    // If creating the dialog fails, only a toast is shown and progressDialog stays null for the
    // later show and dismiss calls.
    try {
      progressDialog = new ProgressDialog(this, BrandConfig.getDialogThemeResId(this));
    } catch (Exception e) {
      Toast.makeText(this, TAG + " ProgressDialog - " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Unknown codes leave the button text unchanged but are still saved. commit writes
   * synchronously, so the restarted instance's onCreate already reads the new lang_locale_override
   * value.
   */
  private void applyLanguage(String langCode) {
    if (langCode.equals("en")) {
      this.langButton.setText("ENGLISH");
    } else if (langCode.equals("ar")) {
      this.langButton.setText("\u0639\u0631\u0628\u064a");
    } else if (langCode.equals("ckb")) {
      this.langButton.setText("\u06a9\u0648\u0631\u062f\u06cc");
    }
    SharedPreferences prefs =
        this.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("lang_locale_override", langCode);
    editor.commit();
    // Restarting with the same intent keeps the dealer extras, such as the selected dealer id and
    // name, for the new instance.
    startActivity(getIntent());
    finish();
  }

  /**
   * When the caller set USE_FINISH_TO_BACK, the activity only finishes and goes back; otherwise
   * LoginActivity is started with NEW_TASK and CLEAR_TOP and with SHOW_SETTING set to false.
   */
  private void returnToLogin() {
    boolean useFinish = getIntent().getBooleanExtra("USE_FINISH_TO_BACK", false);
    if (useFinish) {
      finish();
    } else {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("SHOW_SETTING", false);
      startActivity(intent);
    }
  }

  /**
   * Builds a new Setting from the current field contents and the shared flags. It is called by
   * requestActivation, validateAndSubmit and saveAndSignIn, so each request uses whatever the form
   * holds at that moment.
   */
  private Setting readSettingsForm() {
    Setting setting = new Setting();
    setting.setTerminalId(terminalIdField.getText().toString());
    setting.setMerchantCode(merchantIdField.getText().toString());
    setting.setMacAddress(macAddressField.getText().toString());
    // The phone field carries the setting's terminal serial; loadSettings and task 2 fill it.
    // saveAndSignIn uses this value as the operator username.
    setting.setTerminalSerial(phoneField.getText().toString());
    setting.setPurchaseMode(purchaseModeField.getText().toString());
    setting.setSiteId(siteIdField.getText().toString());
    setting.setCode(userCodeField.getText().toString());
    setting.setPrintImage(printImageCheckBox.isChecked());
    setting.setPrintFooter(printFooterCheckBox.isChecked());
    setting.setHasPrinter(printEnabled);
    setting.setDisplayPurchasePrice(allowPrint);
    setting.setHasMadfoatkom(printOptionFour);
    // Uses the dealer id from task 2 when one has been received; otherwise it keeps the master key
    // of the currently loaded Setting instance.
    setting.setMasterKey(
        StringUtils.isNotEmpty(cachedDealerId)
            ? cachedDealerId
            : Setting.getInstance(this).getMasterKey());
    setting.setSenderId(senderIdField.getText().toString());
    setting.setSenderPin(senderPinField.getText().toString());
    setting.setVoucherHeader(voucherHeaderField.getText().toString());
    // The device id comes from the terminal serial field, which fillTerminalSerial sets to the
    // device's serial after settings load.
    setting.setDeviceId(terminalSerialField.getText().toString());

    String timeout = timeoutField.getText().toString();
    String syncTime = lookupSyncTimeField.getText().toString();
    String sessionTimeout = userSessionTimeoutField.getText().toString();

    // An empty timeout field falls back to 20, and 20 is written back so the form shows the value
    // that was used.
    if (StringUtils.isNotEmpty(timeout)) {
      setting.setSessionTimeout(Integer.parseInt(timeout));
    } else {
      setting.setSessionTimeout(20);
      timeoutField.setText("20");
    }

    if (StringUtils.isNotEmpty(syncTime)) {
      setting.setLookupSyncTime(Integer.parseInt(syncTime));
    } else {
      // An empty sync field falls back to 12*60*60 = 43200, and the same number is written into
      // the field.
      setting.setLookupSyncTime(12 * 60 * 60);
      lookupSyncTimeField.setText("43200");
    }

    if (StringUtils.isNotEmpty(sessionTimeout)) {
      setting.setUserSessionTimeout(Integer.parseInt(sessionTimeout));
    } else {
      // An empty user session timeout becomes 0 in both the setting and the field.
      setting.setUserSessionTimeout(0);
      userSessionTimeoutField.setText("0");
    }
    return setting;
  }

  private void onLangClick(View view) {
    onClickChangeLang(view);
  }

  /**
   * Stores the form as the terminal setting. Only when saveSetting returns 1 does it replace any
   * local user named by the terminal serial with a fresh operator account using the entered OTP as
   * its password, remember those credentials under keys suffixed with the dealer id, and make sure
   * an admin user exists. It returns to login on both success and failure.
   */
  private void saveAndSignIn(final String password) {
    int result;
    Setting s = readSettingsForm();
    result = VoucherDbHelper.getInstance(this).saveSetting(s);
    if (result == 1) {
      // Exceptions while creating users or saving credentials are only printed, so the success
      // message and the setting reload still follow.
      try {
        // Deleting before inserting keeps exactly one local account for this serial when
        // activation is repeated.
        if (VoucherDbHelper.getInstance(this).userExists(s.getTerminalSerial())) {
          VoucherDbHelper.getInstance(this).deleteUser(s.getTerminalSerial());
        }
        final OperatorAccount account = OperatorAccount.singleOperator(s.getTerminalSerial(), password).get(0);
        VoucherDbHelper.getInstance(this).insertUser(account);
        SharedPreferences prefs =
            this.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(
            "SAVED_USERNAME_" + BrandConfig.getDealerIdOrDefault(this),
            s.getTerminalSerial());
        editor.putString(
            "SAVED_PASSWORD_" + BrandConfig.getDealerIdOrDefault(this),
            password);
        editor.putBoolean(
            "REMEMBER_ME_" + BrandConfig.getDealerIdOrDefault(this), true);
        editor.apply();
        if (!VoucherDbHelper.getInstance(this).userExists("admin")) {
          VoucherDbHelper.getInstance(this).insertUser(OperatorAccount.defaultAdminList(this).get(0));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      MessageUtil.showMessage(macAddressField, getString(R.string.success_operation), 0);
      // Reloads the shared Setting instance so later screens see the values just saved.
      Setting.loadInstance(this);
    } else {
      MessageUtil.showMessage(macAddressField, getString(R.string.error_in_system1), 0);
    }
    returnToLogin();
  }

  /**
   * Maps the picked entry to a locale by comparing names, not positions. An entry equal, ignoring
   * case, to the first name gives "ar". The third name gives "ckb", but only when exactly three
   * names exist. Anything else gives "en". For example, with names {A, B, C}, picking B gives
   * "en".
   */
  private void onClickChangeLang(final View v) {
    String[] langs = BrandConfig.getLanguageNames(this);
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustomLang);
    final String[] finalLangs = langs;
    alertDialog.setTitle(getString(R.string.select_lang));
    alertDialog.setItems(
        langs,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            String lang;
            if (finalLangs[0].equalsIgnoreCase(finalLangs[which])) {
              lang = "ar";
            } else if (finalLangs.length == 3
                && finalLangs[2].equalsIgnoreCase(finalLangs[which])) {
              lang = "ckb";
            } else {
              lang = "en";
            }
            applyLanguage(lang);
          }
        });
    alertDialog.show();
  }

  /**
   * Proceeds when any of the three validateField calls returns true. An OTP must then be typed;
   * otherwise a toast and a field error are shown and nothing is sent.
   */
  private void validateAndSubmit() {
    if (StringUtils.validateField(timeoutField, getString(R.string.valid_timeout), timeoutLayout)
            || StringUtils.validateField(
                lookupSyncTimeField, getString(R.string.required_field), lookupSyncTimeLayout)
            || StringUtils.validateField(
                userSessionTimeoutField,
                getString(R.string.required_field),
                userSessionTimeoutLayout)) {
      if (StringUtils.isNotEmpty(
          ((TextInputLayout) findViewById(R.id.txt_otp_layout)).getEditText().getText().toString())) {
        Setting setting = readSettingsForm();
        // An empty user code is replaced by "user" before the request, the same default
        // requestActivation applies.
        if (!StringUtils.isNotEmpty(setting.getCode())) {
          setting.setCode("user");
        }
        // The dialog shown here is dismissed in onSuccess or onError when task 2 finishes.
        showProgress();
        new ActivateTerminalTask(this, 2)
            .execute(
                this,
                PaymentRequestFactory.buildTransactionOtpRequest(
                    setting,
                    otpToken,
                    ErrorResponses.getLocaleOverride(this),
                    getIntent().getStringExtra("SELECTED_DEALER_ID"),
                        ((TextInputLayout) findViewById(R.id.txt_otp_layout)).getEditText().getText().toString()));
      } else {
        Toast.makeText(this, getString(R.string.plz_check_your_input), Toast.LENGTH_LONG).show();
        StringUtils.showError((TextInputLayout) findViewById(R.id.txt_otp_layout), getString(R.string.required_field));
      }
    }
  }

  /**
   * Fills the form from the stored terminal settings and the selected dealer name from the intent.
   * Any exception is caught and shown as a toast, so the screen still opens with its defaults.
   */
  private void loadSettings() {
    try {
      dealerNameLayout
          .getEditText()
          .setText(getIntent().getStringExtra("SELECTED_DEALER_NAME"));
      Setting setting = VoucherDbHelper.getInstance(this).getTerminalSettings();
      if (setting != null) {
        printFooterCheckBox.setChecked(setting.getPrintFooter());
        printImageCheckBox.setChecked(setting.getPrintImage());
        macAddressField.setText(setting.getMacAddress());
        phoneField.setText(setting.getTerminalSerial());
        purchaseModeField.setText(setting.getPurchaseMode());
        merchantIdField.setText(setting.getMerchantCode());
        siteIdField.setText(setting.getSiteId());
        terminalIdField.setText(setting.getTerminalId());
        senderPinField.setText(setting.getSenderPin());
        senderIdField.setText(setting.getSenderId());
        userCodeField.setText(setting.getCode());
        terminalSerialField.setText(setting.getDeviceId());
        // The timeout field shows getSessionTimeoutDefault rather than the value readSettingsForm
        // writes through setSessionTimeout.
        timeoutField.setText(setting.getSessionTimeoutDefault() + "");
        voucherHeaderField.setText(setting.getVoucherHeader() + "");
        lookupSyncTimeField.setText(setting.getLookupSyncTime() + "");
        userSessionTimeoutField.setText(setting.getUserSessionTimeout() + "");
        // Only allowPrint and printOptionFour are restored here; printEnabled keeps its false
        // start until task 2 answers.
        allowPrint = setting.getDisplayPurchasePrice();
        printOptionFour = setting.getHasMadfoatkom();
      } else {
        dataMissing = true;
        printImageCheckBox.setChecked(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, TAG + " setData - " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Runs after loadSettings in onCreate, so the device serial replaces any stored device id shown
   * in that field.
   */
  private void fillTerminalSerial() {
    String serial = MessageUtil.getDeviceSerial(getApplicationContext());
    terminalSerialField.setText(serial);
  }

  @Override
  public void attachBaseContext(Context newBase) {
    // Wraps the base context through LocaleHelper before the activity is attached, so resources
    // load for the chosen locale.
    super.attachBaseContext(LocaleHelper.wrapContext(newBase));
  }

  /**
   * Dispatches on taskId: 1 is the registration answer from requestActivation and 2 is the
   * activation answer from validateAndSubmit. A null result skips both branches but still
   * dismisses the progress dialog.
   */
  @Override
  public void onSuccess(Object resultObject, int taskId) {
    if (this.getFragmentManager() == null) return;
    if (resultObject != null) {
      if (taskId == 1) {
        otpToken = ((SettingBase) resultObject).getTitle();
        findViewById(R.id.save_close_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_otp_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.hereby_text).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_otp_message).setVisibility(View.VISIBLE);
        ((TextInputLayout) findViewById(R.id.txt_otp_layout)).getEditText().setText("");
        // Spaces are removed from the brand's phone prefix before the typed mobile number is
        // appended, to build the number shown in the OTP message.
        String tempPrefSettingId = (BrandConfig.getPhonePrefix(getBaseContext())).replace(" ", "");
        final String prefix = tempPrefSettingId + mobileNoField.getText().toString();

        try {
          // A previous countdown is cancelled first, so a repeated registration never leaves two
          // timers writing to the message.
          if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer = null;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        // the activation code expires after five minutes
        otpTimer =
            new CountDownTimer(300000, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.txt_otp_message))
                    .setText(
                        getString(
                            R.string.enter_recived_activation_code,
                            prefix,
                            String.format("%02d", (millisUntilFinished / 1000) / 60)
                                + ":"
                                + String.format("%02d", (millisUntilFinished / 1000) % 60)));
              }

              @Override
              public void onFinish() {
                MessageUtil.showMessage(
                    macAddressField, getString(R.string.activation_code_expired), 0);
                ((TextView) findViewById(R.id.txt_otp_message))
                    .setText(getString(R.string.activation_code_expired));
                findViewById(R.id.save_close_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.txt_otp_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.hereby_text).setVisibility(View.INVISIBLE);
              }
            }.start();
      } else if (taskId == 2) {
        // Copies the activation answer into the form, the print flags and cachedDealerId before
        // saveAndSignIn, because saveAndSignIn reads them back through readSettingsForm.
        SettingBase resultbase = (SettingBase) resultObject;
        terminalIdField.setText(resultbase.getReference());
        merchantIdField.setText(resultbase.getStatus());
        siteIdField.setText(resultbase.getSubtitle());
        macAddressField.setText(resultbase.getCategory());
        phoneField.setText(resultbase.getType());
        purchaseModeField.setText(resultbase.getKind());
        voucherHeaderField.setText(resultbase.getNote());
        userCodeField.setText(resultbase.getLabel());
        printEnabled = resultbase.getEditableFlag();
        allowPrint = resultbase.getCachedFlag();
        printOptionFour = resultbase.getRequiredFlag();
        cachedDealerId = resultbase.getMode();
        // The cipher key is set from the received dealer id before the settings and the operator
        // password are saved.
        DesHexCipher.setKey(cachedDealerId);
        saveAndSignIn(((TextInputLayout) findViewById(R.id.txt_otp_layout)).getEditText().getText().toString());
      }
    }
    progressDialog.dismiss();
  }

  /**
   * Any task failure closes the progress dialog and shows the status and message, for example
   * "(500) text".
   */
  @Override
  public void onError(ErrorMessageInfo error) {
    if (this.getFragmentManager() == null) return;
    progressDialog.dismiss();
    MessageUtil.showMessage(
        macAddressField, "(" + error.getStatus() + ") " + error.getMessage(), 0);
  }

  /**
   * Checks the form and sends the registration request as task 1. Merchant name and mobile number
   * must each have at least 5 characters; the first failing field gets an error and the method
   * returns without sending.
   */
  public void requestActivation() {
    Setting s = readSettingsForm();
    String merchantName = merchantNameField.getText().toString();
    String mobileNo = mobileNoField.getText().toString();
    if (!StringUtils.isNotEmpty(merchantName) || merchantName.length() < 5) {
      ((TextInputLayout) findViewById(R.id.txt_merchantName_layout))
          .setError(getString(R.string.required_field));
      return;
    }
    ((TextInputLayout) findViewById(R.id.txt_merchantName_layout)).setError("");

    if (!StringUtils.isNotEmpty(mobileNo) || mobileNo.length() < 5) {
      ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout))
          .setError(getString(R.string.required_field));
      return;
    }

    ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setError("");

    // Together, these two checks remove at most two leading zeros, so "00123456" becomes "123456".
    // The field is updated to show the number that is sent.
    if (mobileNo.startsWith("0")) {
      mobileNo = mobileNo.substring(1);
      mobileNoField.setText(mobileNo);
    }

    if (mobileNo.startsWith("0")) {
      mobileNo = mobileNo.substring(1);
      mobileNoField.setText(mobileNo);
    }

    if (!StringUtils.isNotEmpty(s.getCode())) {
      s.setCode("user");
    }

    // For this exact number, the mobile number is also used as the terminal serial and as the
    // device id sent in the request.
    if (mobileNo.equals("599000000")) {
      terminalSerialField.setText(mobileNoField.getText().toString());
      s.setDeviceId(mobileNoField.getText().toString());
    }

    showProgress();
    try {
      new TerminalInfoTask2(this, 1)
          .execute(
              this,
              PaymentRequestFactory.buildRegistrationRequest(
                  merchantName,
                  "00",
                  mobileNo,
                  s,
                  ErrorResponses.getLocaleOverride(this),
                  getIntent().getStringExtra("SELECTED_DEALER_ID")));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The cancel and back ids return to login and the save id starts OTP submission; clicks from
   * other views are ignored.
   */
  @Override
  public void onClick(View arg0) {
    if (arg0.getId() == R.id.btn_cancel || arg0.getId() == R.id.btn_title_bar_back) {
      returnToLogin();
    } else if (arg0.getId() == R.id.btn_setting_save) {
      validateAndSubmit();
    }
  }

  /**
   * Applies the saved locale before inflating the layout. It then binds the views, loads stored
   * settings, then the device serial, and then sets the language button and the phone prefix
   * placement. Failures in that block only show a toast.
   */
  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    String lang = MyApplication.getSavedLocale(this);
    MyApplication.applyLocale(this, lang);
    setContentView(R.layout.quick_setting_activity);
    try {
      initViews();
      if (BrandConfig.resolvePackageName(this).equals(BrandConfig.quickPayPackage)) {
        ((TextView) findViewById(R.id.lbl_title_bar)).setText(getString(R.string.setting_of_dealer_arbeel));
      } else {
        ((TextView) findViewById(R.id.lbl_title_bar))
            .setText(
                getString(
                    R.string.setting_of_dealer,
                    getIntent().getStringExtra("SELECTED_DEALER_NAME")));
      }

      backButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              returnToLogin();
            }
          });
      loadSettings();
      fillTerminalSerial();
      BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
      SharedPreferences prefs =
          this.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
      // Arabic is the default when no language has been chosen yet.
      String langCode =
          prefs.getString("lang_locale_override", AppConstants.arabicLanguageCode);

      if (langCode != null) {
        // For "en" the phone prefix is shown before the number; for "ar" and "ckb" it is moved
        // after the number.
        if (langCode.equals("en")) {
          this.langButton.setText("ENGLISH");
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout))
              .setPrefixText(BrandConfig.getPhonePrefix(getBaseContext()));
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setSuffixText("");
        } else if (langCode.equals("ar")) {
          this.langButton.setText("\u0639\u0631\u0628\u064a");
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setPrefixText("");
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout))
              .setSuffixText(BrandConfig.getPhonePrefix(getBaseContext()));
        } else if (langCode.equals("ckb")) {
          this.langButton.setText("\u06a9\u0648\u0631\u062f\u06cc");
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout)).setPrefixText("");
          ((TextInputLayout) findViewById(R.id.txt_mobileNo_layout))
              .setSuffixText(BrandConfig.getPhonePrefix(getBaseContext()));
        }
      }

    } catch (Exception ex) {
      Toast.makeText(this, TAG + " Fail to get device Id, " + ex.getMessage(), Toast.LENGTH_LONG)
          .show();
    }
    ViewStyler.applyThemeRecursively(
        (FrameLayout) findViewById(R.id.mainScreenID), getApplicationContext());
    ((TextView) findViewById(R.id.lbl_title_bar))
        .setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
  }

  /**
   * Treats the request as granted only if every result is PERMISSION_GRANTED. An empty results
   * array leaves the flag true because the loop never runs.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
    if (requestCode == permissionRequestCode) {
      boolean allPermissionsGranted = true;
      // Stops at the first denied permission; one denial is enough to keep the find button asking
      // for permissions again.
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          allPermissionsGranted = false;
          break;
        }
      }

      permissionsGranted = allPermissionsGranted;

      // On denial, an alert banner tells the user to enable the app's permissions; nothing is
      // retried automatically.
      if (!allPermissionsGranted) {
        Alerter.create(this)
            .setText(getString(R.string.enable_app_permissions))
            .setIcon(R.drawable.round_warning_white_24dp)
            .setBackgroundColorRes(R.color.zain_monte_carlo)
            .setIconColorFilter(0)
            .show();
      }
    }
  }

  /**
   * Runs on every resume, so returning to this screen later also triggers the session check.
   */
  @Override
  public void onResume() {
    super.onResume();
    try {
      // throws when there is no active session, which sends the user back to login
      MainActivity.Companion.getSessionToken().equals("");
    } catch (Exception ex) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Shows a non-cancelable wait dialog before a task starts; it stays up until onSuccess or
   * onError dismisses it.
   */
  public void showProgress() {
    try {
      progressDialog.setMessage(getString(R.string.please_wait));
      progressDialog.setIndeterminate(false);
      progressDialog.setCancelable(false);
      progressDialog.show();

      // The background thread counts from 0 to 100 in steps of 5, sleeping 200 ms each time, which
      // takes about 4 seconds. It never touches the dialog, so the dialog closes only through the
      // task callbacks.
      Thread background =
          new Thread() {
            public void run() {
              int progress = 0;

              while (progress < 100) {
                try {
                  sleep(200);
                  progress += 5;
                } catch (InterruptedException e) {
                  Log.d(TAG, e.getMessage());
                }
              }
            }
          };

      background.start();
    } catch (Exception ex) {
      Log.d(TAG, ex.getMessage());
      ex.printStackTrace();
    }
  }
}
