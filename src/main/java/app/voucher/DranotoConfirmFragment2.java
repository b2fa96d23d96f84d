/*
 * Shows a confirmation screen for moving an amount to another merchant, sends the transfer, and
 * then moves on to a result screen. The fragment arguments supply "AMOUNT" as a numeric string and
 * a MerchantInfo under "data". populateDetails fills the labels and, when the OTP setting is on,
 * shows the code field and starts a countdown in otpTimer. Confirm goes through validateInput,
 * which either requires a typed code or asks for the local passcode in a dialog. Only then does
 * submitCashOut start TransferBalanceBetweenMerchantsTask with callback id 1. The task answers
 * through onSuccess or onError, which either show the error in place or replace this screen
 * through showResult.
 */
package app.voucher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

import app.billing.ErrorMessageInfo;
import app.billing.MerchantInfo;
import app.billing.Order;
import app.billing.Setting;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import voucher.db.VoucherDbHelper;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.soap.TransferBalanceBetweenMerchantsTask;
import app.callback.TaskCallback;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Acts as the click listener for the confirm and back buttons and as the callback for the transfer
 * task; onClick tells the buttons apart by view id.
 */
public class DranotoConfirmFragment2 extends Fragment implements
        OnClickListener, TaskCallback {

    // UI handlers
    private TextView userText, merchantText, merchantNameText, balanceText, messageText;
    private Button confirmButton;
    private FrameLayout progressLayout, inquiryPanel;

    public static final String TAG = DranotoConfirmFragment2.class
            .getSimpleName();

    /**
     * Set in onAttach and used wherever an Activity or Context is needed, including the task call
     * and the fragment manager used in showResult.
     */
    private FragmentActivity activity;

    /**
     * Holds the merchant's phone number from populateDetails and is sent with the request; stays
     * "" when no MerchantInfo was passed.
     */
    private String transId = "";
    private TextInputLayout otpLayout;
    private TextView otpMessage;
    /**
     * Non-null only while a countdown runs; every place that ends the screen or starts a new timer
     * cancels it and sets it back to null.
     */
    private CountDownTimer otpTimer;

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run before populateDetails, which writes into these views; the two text fields are
     * cleared so nothing shows when no MerchantInfo arrives.
     */
    private void bindViews(View view) {
        merchantText = view.findViewById(R.id.txt_merchant);
        userText = view.findViewById(R.id.txt_mobile_num);
        merchantNameText = view.findViewById(R.id.txt_merchant_name);
        merchantNameText.setText("");
        userText.setText("");
        balanceText = view
                .findViewById(R.id.lbl_confirm_balance_to_transfer);
        messageText = view.findViewById(R.id.txtMessage);
        Button BackButton = view.findViewById(R.id.btn_confirm_back);
        confirmButton = view.findViewById(R.id.btn_confirm);
        inquiryPanel = view.findViewById(R.id.panel_inquiry);
        progressLayout = view.findViewById(R.id.progress_layout);

        confirmButton.setOnClickListener(this);
        BackButton.setOnClickListener(this);

        // The OTP views start GONE so they take no space unless populateDetails finds the OTP
        // setting on.
        otpLayout = view.findViewById(R.id.txt_otp_layout);
        otpLayout.setVisibility(View.GONE);
        otpMessage = view.findViewById(R.id.txt_otp_message);
        otpMessage.setVisibility(View.GONE);


    }

    /**
     * In OTP mode the typed code is the authorisation; without OTP the request waits for the local
     * passcode dialog instead of being sent directly.
     */
    private void validateInput() {

        if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance()) {
            // An empty code shows a toast and marks the field required; no request is sent.
            if (!StringUtils.isNotEmpty(otpLayout.getEditText().getText().toString())) {
                Toast.makeText(getActivity(),
                        getString(R.string.plz_check_your_input),
                        Toast.LENGTH_LONG).show();
                StringUtils.setError(otpLayout,
                        getString(R.string.required_field));

            } else
                submitCashOut();
        } else
            showPasswordDialog();

    }

    private void submitCashOut() {
        Setting setting = Setting.getInstance(activity);
        // The merchant id is read back from the label that populateDetails filled from
        // MerchantInfo.
        String merchantId = merchantText.getText().toString();
        String amount = getArguments().getString("AMOUNT");

        // Swaps the form for the progress view until onSuccess or onError restores it.
        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Stays empty when the OTP setting is off, so the request carries an empty code.
        String otp = "";
        if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance())
            otp = otpLayout.getEditText().getText().toString();

        // Id 1 is the only id onSuccess accepts.
        new TransferBalanceBetweenMerchantsTask(this, 1).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildMerchantOtpPaymentRequest(merchantId, ErrorResponses.getLocaleOverride(activity),
                        amount, transId, otp));


    }

    private void showResult(String result) {

        try {
            // Stops the countdown so it cannot keep writing to otpMessage after this screen is
            // replaced.
            if (otpTimer != null) {
                otpTimer.cancel();
                otpTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        Fragment contentFragment = new BalanceTransferResultFragment();
        // Reuses this fragment's own arguments, so the result screen also receives "AMOUNT" and
        // "data" alongside the added "MESSAGE".
        Bundle informationBundle = getArguments();
        informationBundle.putString("MESSAGE", result);

        contentFragment.setArguments(informationBundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops every entry from index 1 upward, inclusive. For example, a back stack of [A, B,
        // this] becomes [A], and the result screen is then added after A. At least two entries
        // must exist.
        fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.content_frame, contentFragment)
                .addToBackStack(BalanceTransferResultFragment.TAG)
                .commit();
    }

    private void populateDetails() {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        // Parses and regroups the amount with US separators, so "1234.5" is shown as "1,234.5"; a
        // missing or non-numeric amount throws here.
        balanceText.setText(formatter.format(Double.parseDouble(getArguments()
                .getString("AMOUNT"))));
        MerchantInfo merchantInfo = getArguments().getParcelable("data");
        // Without MerchantInfo the name, id and user labels stay empty, transId stays "", and no
        // OTP field or timer appears.
        if (merchantInfo != null) {
            merchantNameText.setText(merchantInfo.getLatinName());
            merchantText.setText(merchantInfo.getMerchantId());
            userText.setText(merchantInfo.getAddress());
            transId = merchantInfo.getPhoneNumber();

            if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance()) {

                otpMessage.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.VISIBLE);

                // Clears any earlier code so a stale value is not submitted with the new
                // countdown.
                otpLayout.getEditText().setText("");

                // mask the middle of the number the code was sent to
                StringBuilder sb = new StringBuilder();
                // Addresses longer than 6 characters keep the first 2 and last 2 characters, with
                // X in between. A 10-character "0123456789" becomes "01XXXXXX89".
                // Anything 6 characters or shorter is shown as is.
                if (merchantInfo.getAddress().length() > 6) {
                    sb.append(merchantInfo.getAddress().substring(0, 2));
                    for (int i = 2; i < merchantInfo.getAddress().length() - 2; i++)
                        sb.append("X");

                    sb.append(merchantInfo.getAddress().substring(merchantInfo.getAddress().length() - 2));
                } else
                    sb.append(merchantInfo.getAddress());

                final String cc = sb.toString();
                // Cancels any earlier timer so that only one countdown updates otpMessage.
                try {
                    if (otpTimer != null) {
                        otpTimer.cancel();
                        otpTimer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // five-minute countdown for the activation code
                otpTimer = new CountDownTimer(300000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        try {
                            // getContext is null once the fragment is detached, and getString
                            // would then throw, so the tick is skipped.
                            if (getContext() != null) {
                                // Converts the remaining milliseconds to mm:ss; for example,
                                // 154000 ms is 154 s, which is shown as "02:34" beside the masked
                                // number.
                                otpMessage.setText(getString(R.string.enter_recived_activation_code, cc, String.format("%02d",
                                        (millisUntilFinished / 1000) / 60) + ":"
                                        + String.format("%02d",
                                        (millisUntilFinished / 1000) % 60)));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    public void onFinish() {
                        // Shows the expiry message and hides the code field with INVISIBLE, so the
                        // layout keeps its space.
                        MessageUtil.showMessage(otpMessage, getString(R.string.activation_code_expired), 0);

                        otpMessage.setText(getString(R.string.activation_code_expired));
                        otpLayout.setVisibility(View.INVISIBLE);
                    }

                }.start();
            }


        }

    }

    /**
     * Returns the user to the form with the message shown, so the transfer can be tried again.
     */
    private void showError(String result) {

        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageText.setText(result);

    }

    @Override
    public void onSuccess(Object result, int id) {
        // A null fragment manager means the fragment is no longer attached, so the late callback
        // is ignored.
        if (getFragmentManager() == null)
            return;
        // A null result or any id other than 1 does nothing.
        if (result != null && id == 1) {
            Order order = (Order) result;
            String message;
            // Status "0" takes the success path: a receipt is printed and the success message is
            // passed on.
            if (order.getStatus().equalsIgnoreCase("0")) {
                MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), 0);


                // A printing failure is only reported; the flow still continues to the result
                // screen.
                try {
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                    // Prints the texts as shown on screen, including the US-formatted amount, with
                    // "Cash out" as the type.
                    receiptPrinter.printWithType(getView(), activity, merchantNameText.getText().toString(), userText.getText().toString()
                            , merchantText.getText().toString(), balanceText.getText().toString(), "Cash out");


                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(getView(), e.getMessage(), 0);
                }

                message = getString(R.string.operation_done_successfuly1);
            } else if (order.getStatus().equalsIgnoreCase("20")) {

                // Status "20" opens SyncActivity in "RELOAD" mode and still continues to the
                // result screen with the server's message.
                Intent intent = new Intent(activity,
                        SyncActivity.class);
                intent.putExtra("mode", "RELOAD");
                startActivity(intent);

                MessageUtil.showMessage(getView(), order.getMessage(), 0);
                message = order.getMessage();


            } else {
                // Any other status keeps the user on this screen with the server message; the
                // return skips showResult.
                MessageUtil.showMessage(getView(), order.getMessage(), 0);

                showError(order.getMessage());
                return;
            }
            showResult(message);
        }
    }

    @Override
    public void onError(ErrorMessageInfo msg) {
        if (getFragmentManager() == null)
            return;
        // Formats the failure as "(status) message", for example "(500) Timeout", and shows it
        // both through MessageUtil and in messageText.
        MessageUtil.showMessage(getView(), "(" + msg.getStatus() + ") " + msg.getMessage(), 0);
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + msg.getStatus() + ") " + msg.getMessage());

    }

    @Override
    public void onAttach(Activity activity) {
        // Casts to FragmentActivity because showResult needs getSupportFragmentManager; the cast
        // throws for other Activity types.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            validateInput();
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            // Stops the countdown before leaving, so onTick and onFinish no longer touch this
            // fragment's views.
            try {
                if (otpTimer != null) {
                    otpTimer.cancel();
                    otpTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getFragmentManager().popBackStackImmediate();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dranoto_confirm_tranfer_request,
                container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));

        // bindViews must run before populateDetails, and the theme is applied last so it covers
        // the filled views.
        bindViews(view);
        populateDetails();

        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity().getApplicationContext());

        return view;

    }

    /**
     * The check is local: the typed passcode is compared with the stored credentials of the
     * current user, and only a match sends the request.
     */
    private void showPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // getView is passed only for layout parameters; with false the layout is not attached to
        // it.
        final View confirmDialogView = inflater.inflate(
                R.layout.enter_confirmation_password_dialog,
                (ViewGroup) getView(), false);
        confirmDialogView.setBackground(BrandConfig.getLoginBackground(getActivity()));
        final TextInputLayout passwordLayout = confirmDialogView.findViewById(R.id.txt_user_password_layout);
        // Inflate and set the layout for the dialog
        builder.setView(confirmDialogView);

        ViewStyler.applyThemeRecursively((ViewGroup) confirmDialogView, getActivity().getApplicationContext());
        final AlertDialog dialog = builder.create();
        ViewStyler.applyThemeRecursively((ViewGroup) getView(), getActivity().getApplicationContext());
        dialog.show();


        confirmDialogView.findViewById(R.id.btn_send).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quickpay_login));
        confirmDialogView.findViewById(R.id.btn_send).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a match the dialog is dismissed before submitCashOut starts, so it
                        // cannot be confirmed twice. Otherwise an error is shown and the dialog
                        // stays open.
                        if (VoucherDbHelper.getInstance(getActivity()).checkCredentials(MainActivity.Companion.requireCurrentUserFromContext(activity),
                                passwordLayout.getEditText().getText().toString())) {

                            dialog.dismiss();
                            submitCashOut();

                        } else {
                            passwordLayout.setError(Html
                                    .fromHtml(getString(R.string.please_enter_correct_passcode)));
                        }
                    }
                });
        confirmDialogView.findViewById(R.id.btn_cards_back).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quickpay_login));

        confirmDialogView.findViewById(R.id.btn_cards_back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closes the dialog without sending anything; the user stays on the
                        // confirmation form.
                        dialog.cancel();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // a missing session throws here and sends the user back to login
        try {
            if (MainActivity.Companion.getCurrentUser()
                    .equals(""))
            ;
        } catch (Exception e) {
            startActivity(new Intent(activity,
                    LoginActivity.class));
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
