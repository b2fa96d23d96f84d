/*
 * Lets a salesman enter a user code, password and amount and submits a balance transfer through
 * TransferBalanceTask. The send button runs validateAndSubmit, which checks all three fields
 * before calling submitTransfer. submitTransfer hides the input panel, shows progress and executes
 * the task with a request built by PaymentRequestFactory. On success the entered values plus the
 * returned transaction id go to a new TransferConfirmFragment. On error the form comes back with
 * the status and message, shown in a Snackbar and in the message view.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.billing.ErrorMessageInfo;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.soap.TransferBalanceTask;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

public class SalesmanTransferFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = SalesmanTransferFragment.class.getSimpleName();

    private FragmentActivity activity;

    private TextInputLayout amountLayout;
    private TextInputLayout userCodeLayout;
    private TextInputLayout passwordLayout;


    private TextView messageView;
    private FrameLayout progressLayout;
    private FrameLayout inquiryPanel;


    private void bindViews(View root) {
        userCodeLayout = root.findViewById(R.id.salesman_user_layout);
        passwordLayout = root.findViewById(R.id.salesman_password_layout);

        amountLayout = root.findViewById(R.id.amount_layout);
        // Amounts are read with every comma stripped before parsing or sending, so text such as
        // 1,250.5 in this field becomes 1250.5.
        amountLayout.getEditText().addTextChangedListener(MessageUtil.createAmountWatcher(amountLayout.getEditText()));

        messageView = root.findViewById(R.id.txtMessage);
        inquiryPanel = root.findViewById(R.id.panel_inquiry);
        progressLayout = root.findViewById(R.id.progress_layout);

        Button cancel = root.findViewById(R.id.btn_cards_back);
        Button send = root.findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    private void configureViews(View view) {

    }


    private void submitTransfer() {
        // Input is hidden and progress shown before the task runs. Both callbacks are responsible
        // for what becomes visible afterwards.
        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        TransferBalanceTask task = new TransferBalanceTask(new TaskCallback() {
            @Override
            public void onSuccess(Object data, int transactionType) {
                // A null fragment manager means this fragment is detached by the time the result
                // arrives, so the result is dropped instead of touching views or starting a
                // transaction.
                if (getFragmentManager() == null) {
                    return;
                }

                // A fresh Bundle is used, so only these four keys reach TransferConfirmFragment.
                // The field values are read now, when the callback fires.
                Bundle args = new Bundle();

                args.putString("USER_CODE", userCodeLayout.getEditText().getText().toString());
                args.putString("PASSWORD", passwordLayout.getEditText().getText().toString());
                args.putString("AMOUNT", amountLayout.getEditText().getText().toString().replace(",",""));
                // The transaction id is whatever text data.toString() yields.
                args.putString("TRANS_ID", data.toString());

                Fragment f = new TransferConfirmFragment();
                f.setArguments(args);
                // commitAllowingStateLoss lets the switch happen even if the activity saved its
                // state while the request was pending, where commit would throw.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, f)
                        .addToBackStack(TransferConfirmFragment.TAG)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onError(ErrorMessageInfo messageInfo) {
                if (getFragmentManager() == null) {
                    return;
                }
                // The same "(status) message" text appears twice: briefly in a Snackbar and
                // persistently in messageView through showError.
                MessageUtil.showMessage(getView(), "(" + messageInfo.getStatus() + ") " + messageInfo.getMessage(), Snackbar.LENGTH_LONG);
                inquiryPanel.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                showError("(" + messageInfo.getStatus() + ") " + messageInfo.getMessage());
            }
        }, 2);

        // The request carries the user code, the password, the locale override and the comma-free
        // amount, in that argument order.
        task.execute(activity, PaymentRequestFactory.buildSalesmanLoginRequest(userCodeLayout.getEditText().getText().toString(), passwordLayout.getEditText().getText().toString(),  ErrorResponses.getLocaleOverride(activity),  amountLayout.getEditText().getText().toString().replace(",","")));
    }

    private void validateAndSubmit() {
        // Every field is checked even after one fails, so each invalid field shows its own error
        // at once. submitTransfer runs only when all of them pass.
        boolean allValid = true;
         if (StringUtils.validateTextInput(userCodeLayout.getEditText(), null)) {
            // An empty error clears the message left by an earlier failed attempt.
            userCodeLayout.setError("");
        } else {
            userCodeLayout.setError(getString(R.string.plz_check_your_input));
            allValid = false;
        }

        if (StringUtils.validateTextInput(passwordLayout.getEditText(), null)) {
            passwordLayout.setError("");
        } else {
            passwordLayout.setError(getString(R.string.plz_check_your_input));
            allValid = false;
        }



        // After passing validateAmountInput the amount must also be at least 0.1: 0.05 is rejected
        // with the input error, while 0.1 is accepted.
        if (StringUtils.validateAmountInput(getString(R.string.plz_check_your_input), amountLayout)) {
           double amount = Double.parseDouble(amountLayout.getEditText().getText().toString().replace(",",""));
            if (amount < 0.1d) {
                amountLayout.setError(getString(R.string.plz_check_your_input));
                allValid = false;
            }
        } else {
            allValid = false;
        }

        if (allValid) {
            submitTransfer();
        }
    }

    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageView.setText(message);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The title-bar back id is matched as well, so this listener gives it the same immediate
        // pop wherever it is set as that button's listener.
        if (v.getId() == R.id.btn_send) {
            validateAndSubmit();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.transfer_for_salesman_info_input_form, container, false);
        activity.setTitle(getString(R.string.sales_man_balance_transfer));

        bindViews(root);
        configureViews(root);
        ViewStyler.applyThemeRecursively((ViewGroup) root, getActivity().getApplicationContext());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing the keyboard is best effort; exceptions are printed and resume carries on.
            imgr.showSoftInput(userCodeLayout, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
