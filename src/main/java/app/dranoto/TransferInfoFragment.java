/*
 * Collects the recipient number for the send-to and direct-recharge deliveries and passes it on to
 * ConfirmRequestFragment. The send button validates the input field. When it passes, MSISDN is
 * added to the argument bundle this screen received, so the delivery type, amount and product keys
 * travel with it. onResume asks the keyboard to open on the number field.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;

public class TransferInfoFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = TransferInfoFragment.class.getSimpleName();
    private TextInputLayout msisdnLayout;
    private FragmentActivity activity;

    private void bindViews(View v) {
        msisdnLayout = (TextInputLayout) v.findViewById(R.id.msisdn_layout);
        Button back = (Button) v.findViewById(R.id.btn_cards_back);
        Button sendButton = (Button) v.findViewById(R.id.btn_send);

        sendButton.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void setupExtras(View v) {
    }

    private void submitMsisdn() {
        // Navigation happens only when validateInput returns true for the number field; otherwise
        // the user stays on this screen.
        if (StringUtils.validateInput(getString(R.string.ten_digit_len), msisdnLayout)) {
            Bundle requestExtras = getArguments();
            // The received bundle itself is extended and passed on, so it carries everything set
            // by the earlier screens plus MSISDN.
            requestExtras.putString("MSISDN", msisdnLayout.getEditText().getText().toString());
            Fragment fragment = new ConfirmRequestFragment();
            fragment.setArguments(requestExtras);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(ConfirmRequestFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.evd_info_input_form, container, false);
        activity.setTitle(getString(R.string.trans_info));
        bindViews(v);
        setupExtras(v);
        return v;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_send) {
            submitMsisdn();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back) {

            // Back pops this screen at once, returning to the screen that opened it.
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; any failure is printed and
            // ignored so resuming goes on.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(msisdnLayout.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
