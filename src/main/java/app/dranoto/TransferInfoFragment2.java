/*
 * Collects a merchant ID and an amount for a balance transfer. It validates both on send and moves
 * to TransferConfirmFragment. Valid values are written into this fragment's own arguments bundle,
 * which is handed on as the next fragment's arguments. Anything the caller put there travels
 * forward with them. The confirm screen replaces the content frame and is added to the back stack,
 * so back returns to this form. On resume the soft keyboard is requested for the merchant ID
 * field.
 */
package app.dranoto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

import app.util.StringUtils;

public class TransferInfoFragment2 extends Fragment implements View.OnClickListener {

    public static final String TAG = TransferInfoFragment2.class.getSimpleName();

    /**
     * Captured in onAttach and used for the title, the keyboard service and the fragment
     * transaction.
     */
    private FragmentActivity activity;
    private TextInputLayout merchantIdLayout;
    private TextInputLayout amountLayout;
    private EditText merchantIdInput;


    private void bindViews(View v) {
        this.merchantIdLayout = (TextInputLayout) v.findViewById(R.id.merchant_id_layout);
        this.merchantIdInput = (EditText) v.findViewById(R.id.txt_merchant_id);
        this.amountLayout = (TextInputLayout) v.findViewById(R.id.amount_layout);
        Button cancelButton = (Button) v.findViewById(R.id.btn_cards_back);
        Button sendButton = (Button) v.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    private void setupOptions(View v) {
    }


    private void validateAndNext() {

        boolean isValid = true;

        // A failed required check marks the merchant ID field; a pass sets an empty error to clear
        // an earlier one.
        if (!StringUtils.checkRequired(this.merchantIdLayout.getEditText(), null)) {
            this.merchantIdLayout.setError(getString(R.string.plz_check_your_input));
            isValid = false;
        } else {
            this.merchantIdLayout.setError("");
        }

        // validateAmount receives the error text and the amount layout; when it returns false,
        // only isValid is cleared here.
        if (StringUtils.validateAmount(getString(R.string.plz_check_your_input), this.amountLayout)) {
            // Runs only after validateAmount accepted the text. It then rejects amounts below 0.1,
            // e.g. "0.05" fails while "0.1" passes.
            if (Double.parseDouble(this.amountLayout.getEditText().getText().toString()) < 0.1) {
                this.amountLayout.setError(getString(R.string.plz_check_your_input));
                isValid = false;
            }
        } else {
            isValid = false;
        }


        // Both checks run before this test, so errors on both fields show together.
        if (isValid) {
            // Requires the fragment to have been created with arguments; a null bundle throws at
            // the first putString.
            Bundle args = this.getArguments();
            args.putString("MERCHANT_ID", this.merchantIdLayout.getEditText().getText().toString());
            args.putString("AMOUNT", this.amountLayout.getEditText().getText().toString());
            Fragment evdPaymentInfo = new TransferConfirmFragment();
            evdPaymentInfo.setArguments(args);
            // Replacing rather than adding, with addToBackStack, lets back restore this form with
            // its entered values.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, evdPaymentInfo)
                    .addToBackStack(TransferConfirmFragment.TAG).commit();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_send) {
            this.validateAndNext();
        } else if ((v.getId() == R.id.btn_cards_back) || (v.getId() == R.id.btn_title_bar_back)) {
            this.getFragmentManager().popBackStackImmediate();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.evd_transfer_info_input_form, container, false);
        activity.setTitle(getString(R.string.balance_transfer));
        bindViews(v);
        setupOptions(v);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any failure to show the keyboard is printed and ignored, so the screen still
            // resumes.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.merchantIdInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
