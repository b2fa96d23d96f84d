/*
 * Confirms a balance transfer authorised by a salesman's user code and password, sends it, and
 * then moves on to a result screen. The fragment arguments carry "USER_CODE", "PASSWORD", "AMOUNT"
 * and, when the OTP setting is on, "TRANS_ID". populateDetails shows the code, a fixed password
 * mask and the formatted amount, and starts a five-minute countdown for the activation code.
 * Confirm runs validateInput, and submitTransfer starts TransferBalanceBySalesmanTask. The task
 * reports back through onSuccess, which moves on via showResult or shows the error, or through
 * onError. otpTimer is cancelled by the back button and by showResult.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import app.billing.Order;
import app.billing.Setting;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.soap.TransferBalanceBySalesmanTask;
import app.callback.TaskCallback;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Listens to the confirm and back buttons and receives the transfer task's outcome; there is no
 * local passcode step.
 */
public class TransferConfirmFragment extends Fragment implements
        OnClickListener, TaskCallback {

    // UI handlers
    private TextView userText, passwordText, balanceText, messageText;
    private Button confirmButton;
    private FrameLayout progressLayout, inquiryPanel;

    public static final String TAG = TransferConfirmFragment.class
            .getSimpleName();

    private FragmentActivity activity;

    /**
     * Set from the "TRANS_ID" argument only when the OTP setting is on; otherwise "" is sent.
     */
    private String transId = "";
    private TextInputLayout otpLayout;
    private TextView otpMessage;
    /**
     * Non-null only while a countdown runs; the back button, showResult and populateDetails cancel
     * it and set it to null.
     */
    private CountDownTimer otpTimer;

    /**
     * Must run before populateDetails, which writes into these views.
     */
    private void bindViews(View view) {
        userText = view.findViewById(R.id.txt_salesman_user);
        passwordText = view.findViewById(R.id.txt_salesman_password);
        balanceText = view
                .findViewById(R.id.lbl_confirm_balance_to_transfer);
        messageText = view.findViewById(R.id.txtMessage);
        Button BackButton = view.findViewById(R.id.btn_confirm_back);
        confirmButton = view.findViewById(R.id.btn_confirm);
        progressLayout = view.findViewById(R.id.progress_layout);
        inquiryPanel = view.findViewById(R.id.panel_inquiry);
        progressLayout = view.findViewById(R.id.progress_layout);

        confirmButton.setOnClickListener(this);
        BackButton.setOnClickListener(this);

        // The OTP views start INVISIBLE, so they keep their layout space even when the setting is
        // off.
        otpLayout = view.findViewById(R.id.txt_otp_layout);
        otpLayout.setVisibility(View.INVISIBLE);
        otpMessage = view.findViewById(R.id.txt_otp_message);
        otpMessage.setVisibility(View.INVISIBLE);


    }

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
     * Both branches end in submitTransfer; OTP mode only adds the check that a code was typed, and
     * an empty code shows a toast and a required-field error instead.
     */
    private void validateInput() {

        if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance()) {
            if (!StringUtils.isNotEmpty(otpLayout.getEditText().getText().toString())) {
                Toast.makeText(getActivity(),
                        getString(R.string.plz_check_your_input),
                        Toast.LENGTH_LONG).show();
                StringUtils.setError(otpLayout,
                        getString(R.string.required_field));

            } else
                submitTransfer();
        } else
            submitTransfer();
    }

    private void submitTransfer() {
        Setting setting = Setting.getInstance(activity);
        // The credentials come from the arguments, not from the labels; passwordText only ever
        // shows a mask.
        String salesUser = getArguments().getString("USER_CODE");
        String salesPass = getArguments().getString("PASSWORD");

        String amount = getArguments().getString("AMOUNT");

        // Shows the progress view until onSuccess or onError puts the form back.
        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Stays empty when the OTP setting is off.
        String otp = "";
        if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance())
            otp = otpLayout.getEditText().getText().toString();

        // Passes id 1, though onSuccess here accepts any id.
        new TransferBalanceBySalesmanTask(this, 1).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildSalesmanRequest(salesUser, salesPass, ErrorResponses.getLocaleOverride(activity),
                        amount, transId, otp));

    }

    private void showResult(String result) {

        // Stops the countdown so it cannot keep updating otpMessage after this screen is replaced.
        try {
            if (otpTimer != null) {
                otpTimer.cancel();
                otpTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        Fragment contentFragment = new BalanceTransferForSalesmanResultFragment();
        // Builds a new bundle holding only "MESSAGE", "USER_CODE" and "AMOUNT"; "PASSWORD" and
        // "TRANS_ID" are not passed on.
        Bundle informationBundle = new Bundle();
        informationBundle.putString("MESSAGE", result);
        informationBundle.putString("USER_CODE", getArguments().getString(
                "USER_CODE"));
        informationBundle.putString("AMOUNT", getArguments()
                .getString("AMOUNT"));

        contentFragment.setArguments(informationBundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops entries from index 1 upward, inclusive, then adds the result screen; the back stack
        // must hold at least two entries.
        fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.content_frame, contentFragment)
                .addToBackStack(BalanceTransferForSalesmanResultFragment.TAG)
                .commit();


    }

    private void populateDetails() {
        userText.setText(getArguments().getString("USER_CODE"));
        // Shows eight asterisks whatever the length of the password.
        passwordText.setText("********");
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        // Parses and regroups with US separators, so "2500" becomes "2,500"; a missing or
        // non-numeric amount throws.
        balanceText.setText(formatter.format(Double.parseDouble(getArguments()
                .getString("AMOUNT"))));


        //region otp
        if (Setting.getInstance(getActivity()).getRequestOtpForTransferBalance()) {
            otpMessage.setVisibility(View.VISIBLE);
            otpLayout.setVisibility(View.VISIBLE);

            // Clears any earlier code so a stale value is not submitted with the new countdown.
            otpLayout.getEditText().setText("");

            transId = getArguments().getString("TRANS_ID");

            // Cancels any earlier timer so only one countdown updates otpMessage.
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
                    // Skips the tick once the fragment is detached, because getString would throw
                    // without a context.
                    if (getContext() != null) {
                        // The number shown is always the fixed "XXXXXXXXXX". The time is mm:ss, so
                        // 61000 ms is shown as "01:01".
                        otpMessage.setText(getString(R.string.enter_recived_activation_code, "XXXXXXXXXX", String.format("%02d",
                                (millisUntilFinished / 1000) / 60) + ":"
                                + String.format("%02d",
                                (millisUntilFinished / 1000) % 60)));
                    }
                }

                public void onFinish() {
                    // Shows the expiry message and hides the code field with INVISIBLE.
                    MessageUtil.showMessage(otpMessage, getString(R.string.activation_code_expired), 0);

                    otpMessage.setText(getString(R.string.activation_code_expired));
                    otpLayout.setVisibility(View.INVISIBLE);
                }

            }.start();
        }
        //endregion


    }

    private void showError(String result) {

        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageText.setText(result);

    }

    @Override
    public void onSuccess(Object result, int id) {
        // Ignores callbacks that arrive after the fragment has been detached.
        if (getFragmentManager() == null)
            return;
        // Any non-null result is cast to Order whatever its id; a null result does nothing.
        if (result != null) {
            Order order = (Order) result;
            String message;
            // Status "0" takes the success path: the receipt is printed and the flow moves to the
            // result screen.
            if (order.getStatus().equalsIgnoreCase("0")) {
                MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), 0);


                try {
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                    // Prints the user code and the US-formatted amount as shown; a failure is
                    // reported but does not stop navigation.
                    receiptPrinter.print(getView(), activity, userText.getText().toString(), balanceText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(getView(), e.getMessage(), 0);
                }

                message = getString(R.string.operation_done_successfuly1);
            } else if (order.getStatus().equalsIgnoreCase("20")) {

                // Status "20" opens SyncActivity in "RELOAD" mode and still shows the result with
                // the server's message.
                Intent intent = new Intent(activity,
                        SyncActivity.class);
                intent.putExtra("mode", "RELOAD");
                startActivity(intent);

                MessageUtil.showMessage(getView(), order.getMessage(), 0);
                message = order.getMessage();


            } else {
                // Any other status leaves the user on the form with the message; the return skips
                // showResult.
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
        // Formats the failure as "(status) message", for example "(401) Denied", and shows it both
        // through MessageUtil and in messageText.
        MessageUtil.showMessage(getView(), "(" + msg.getStatus() + ") " + msg.getMessage(), 0);
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + msg.getStatus() + ") " + msg.getMessage());

    }

    @Override
    public void onAttach(Activity activity) {
        // showResult needs a FragmentActivity for getSupportFragmentManager; the cast throws for
        // any other Activity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            validateInput();
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            // Cancels the countdown before popping, so it stops writing to this fragment's views.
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
        View view = inflater.inflate(R.layout.confirm_tranfer_for_sales_request,
                container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));

        // bindViews must come before populateDetails, and the theme is applied after both so it
        // covers the filled views.
        bindViews(view);
        populateDetails();

        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity().getApplicationContext());

        return view;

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
