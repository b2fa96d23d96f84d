/*
 * Collects a top-up amount and a target mobile number, checks them along with the device's
 * configured sender id and terminal serial, and then places a USSD request through the phone
 * dialer. bindViews wires the send and cancel buttons to onClick, which sends the send button to
 * submit. submit runs every check so that each field shows its own error. Only when all checks
 * pass does it start USSDService and hand the values to dialUssd. The static outputView and
 * setOutput let code that has no reference to this fragment write text into the most recently
 * bound output view.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.voucher.service.USSDService;

import app.billing.Setting;
import app.util.MessageUtil;
import app.util.StringUtils;

public class DirectTopupFragment extends Fragment implements
        View.OnClickListener {
    public static final String TAG = DirectTopupFragment.class
            .getSimpleName();
    /**
     * Static, so setOutput works without an instance; it holds whichever view bindViews bound last
     * and stays null until the first bind.
     */
    public static TextView outputView;
    private EditText targetNumberInput, amountInput;
    private Button sendButton, cancelButton;
    /**
     * Stored in onAttach, and used for the title in onCreateView and for the keyboard service in
     * onResume.
     */
    private FragmentActivity activity;
    private TextInputLayout targetNumberLayout, amountLayout;

    private void bindViews(View view) {
        amountInput = (EditText) view.findViewById(R.id.txt_amount);
        outputView = (TextView) view.findViewById(R.id.txt_output);
        targetNumberInput = (EditText) view
                .findViewById(R.id.txt_target_number);

        amountLayout = (TextInputLayout) view.findViewById(R.id.txt_amount_layout);
        targetNumberLayout = (TextInputLayout) view.findViewById(R.id.txt_target_number_layout);

        sendButton = (Button) view.findViewById(R.id.btn_send);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupViews(View view) {

    }


    @SuppressWarnings("deprecation")
    private void dialUssd(String amount, String targetNumber, String printer,
                          String terminal) {
        // A fixed prefix is followed by printer, terminal, a fixed field, the amount and the
        // target number twice, all joined by '*'. The closing '#' is URI-encoded because a raw '#'
        // in a tel: URI would start a fragment and be cut off the dialed number.
        String ussdCode = "*139*" + "100" + "*" + printer + "*" + terminal + "*"
                + "1" + "*" + amount + "*" + targetNumber + "*" + targetNumber
                + Uri.encode("#");
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
        // throws SecurityException, which reaches the catch in submit.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + ussdCode));
        getActivity().startActivity(intent);
    }

    private void submit() {
        try {
            // Every check below runs even after an earlier one fails, so all invalid fields are
            // marked at once; only this flag decides whether to dial.
            boolean validate = true;


            String message;
            if (!StringUtils.validateRequired(amountInput,
                    getString(R.string.please_enter_the_amount), amountLayout)) {
                validate = false;
            } else {

                // new Integer throws NumberFormatException for text such as "12a" or values past
                // int range, which lands in the catch below. "0" and "-5" parse but fail the
                // greater-than-zero rule, while "50" clears the error.
                if ((amountInput.getText().toString().length()>0 && new Integer(amountInput
                        .getText().toString())<=0)) {
                    amountLayout.setError(getString(R.string.please_enter_correct_input));
                    validate = false;
                }
                else{
                    amountLayout.setError("");
                }

            }


            if (!StringUtils.validateRequired(targetNumberInput,
                    getString(R.string.please_enter_mobile), targetNumberLayout)) {
                validate = false;
            } else {
                // Only the length is checked: "12345" (5 characters) is rejected and "123456" is
                // accepted.
                if ((targetNumberInput.getText().toString().length()>=6)) {
                    targetNumberLayout.setError("");
                }
                else{
                    targetNumberLayout.setError(getString(R.string.please_enter_correct_input));
                    validate = false;
                }

            }


            // Both settings must be non-empty or no dial is attempted; their message is shown on
            // top of any field errors.
            String printerName = Setting.getInstance(getActivity())
                    .getSenderId();
            String terminalSerial = Setting.getInstance(getActivity())
                    .getTerminalSerial();

            if (!StringUtils.isNotEmpty(printerName)
                    || !StringUtils.isNotEmpty(terminalSerial)) {
                message = getString(R.string.pls_check_device_setting);
                MessageUtil.show(getView(), message, 0);
                validate = false;
            }
            if (validate) {

                // The service is started before dialUssd, so it has already been requested when
                // the call intent goes out.
                getActivity().startService(
                        new Intent(getActivity(), USSDService.class));
                dialUssd(amountInput.getText().toString(), targetNumberInput
                        .getText().toString(), printerName, terminalSerial);
            }

        } catch (Exception e) {
            // One catch covers both amount parse failures and startActivity failures, and shows
            // the same correct-input message for each.
            e.printStackTrace();
            MessageUtil.show(
                    getView(),
                    getString(R.string.please_enter_correct_input),
                    0);

        }

    }

    public static void setOutput(String text) {
        if (outputView != null)
            outputView.setText(text);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {

        // The send and cancel buttons are matched by identity and the two back buttons by id; any
        // other view does nothing.
        if (view == sendButton) {
            submit();
        } else if (view.getId() == R.id.btn_cards_back
                || view.getId() == R.id.btn_title_bar_back
                || view == cancelButton) {
            // Pops immediately, so this fragment is removed before the method returns.
            getFragmentManager().popBackStackImmediate();

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dranoto_ussd_activity,
                container, false);
        activity.setTitle(getString(R.string.direct_topup));

        bindViews(view);

        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Asks for the keyboard for the amount field each time the fragment resumes;
            // SHOW_IMPLICIT lets the system decline, and any failure is only logged.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
