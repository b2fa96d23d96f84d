/*
 * Collects an agent id and PIN, checks both fields, then starts USSDService and places a call that
 * dials a USSD string built from the two values. initViews binds the form and makes this fragment
 * the listener for both buttons. onClick runs submit for the send button and pops the back stack
 * for cancel or a back button. The activity cached in onAttach is read by onCreateView for the
 * title and by onResume to raise the keyboard on the id field, so attachment must come before
 * both. outputText is static, so it holds the view of whichever instance was created last.
 */
package app.ixnozo;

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

import app.util.MessageUtil;
import app.util.StringUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.voucher.service.USSDService;

public class AgentUssdFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AgentUssdFragment.class.getSimpleName();
    private FragmentActivity activity;
    private EditText agentIdInput;
    public static TextView outputText;
    private Button cancelButton, sendButton;
    private TextInputLayout agentIdLayout, agentPinLayout;
    private EditText agentPinInput;


    /**
     * onClick matches the send and cancel buttons by reference against these fields, so this must
     * run before any click can arrive.
     */
    private void initViews(View v) {
        agentIdInput = (EditText) v.findViewById(R.id.agent_id);
        outputText = (TextView) v.findViewById(R.id.txt_output);
        agentPinLayout = (TextInputLayout) v.findViewById(R.id.agent_pin_layout);
        agentIdLayout = (TextInputLayout) v.findViewById(R.id.agent_id_layout);
        agentPinInput = (EditText) v.findViewById(R.id.agent_pin);
        sendButton = (Button) v.findViewById(R.id.btn_send);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    private void showHeader(View v) {
    }

    /**
     * The id and PIN sit between fixed segments. The final '#' is URI-encoded because a raw '#' in
     * a tel: URI would be read as a fragment separator and cut the code short. For id 55 and PIN
     * 1234 the number becomes *139*102*55*1234*2*%23. ACTION_CALL dials at once instead of opening
     * the dialer, so it needs the call permission.
     */
    private void dialUssd(String agent_id, String agent_pin, String newIntent, String custMobile) {
        String ussdCode = "*139*102*" + agent_id + "*" + agent_pin + "*2*" + Uri.encode("#");
        Intent ussdIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + ussdCode));
        getActivity().startActivity(ussdIntent);
    }


    /**
     * Each field is checked on its own, so both layouts can show their errors in one pass.
     * allValid only ever moves from true to false.
     */
    private void submit() {
        try {
            boolean allValid = true;
            if (StringUtils.validateInput(agentIdInput, getString(R.string.please_enter_correct_input),
                    agentIdLayout)) {
                // A non-numeric id makes the Integer constructor throw NumberFormatException,
                // which the catch below turns into the generic message. A numeric id of 0 or less
                // gets an inline error on the layout instead.
                if (agentIdInput.getText().toString().length() > 0 && new Integer(agentIdInput.getText().toString()) <= 0) {
                    agentIdLayout.setError(getString(R.string.please_enter_correct_input));
                    allValid = false;
                } else {
                    agentIdLayout.setError("");
                }
            } else {
                allValid = false;
            }

            if (StringUtils.validateInput(agentPinInput, getString(R.string.please_enter_correct_input),
                    agentPinLayout)) {
                // The PIN is only checked for presence, not for length or digits, so any non-empty
                // text is dialed as typed.
                if (agentPinInput.getText().toString().length() >= 1) {
                    agentPinLayout.setError("");
                } else {
                    agentPinLayout.setError(getString(R.string.please_enter_correct_input));
                    allValid = false;
                }
            } else {
                allValid = false;
            }
            if (allValid) {
                getActivity().startService(new Intent(getActivity(), USSDService.class));
                String newIntent = "";
                dialUssd(agentIdInput.getText().toString(), agentPinInput.getText().toString(), newIntent, "");

            }

        } catch (Exception e) {
            // Reached for any exception in validation or dialing, including a parse failure or a
            // refused call, so each failure shows the same input message.
            MessageUtil.showMessage(getView(), getString(R.string.please_enter_correct_input), 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Send is matched by reference and the back buttons by id. Cancel pops this fragment just
        // as the back buttons do.
        if (v == sendButton) {
            submit();
        } else if (v.getId() == R.id.btn_cards_back || v.getId() == R.id.btn_title_bar_back || v == cancelButton) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.check_balance_ussd_activity, container, false);
        activity.setTitle(getString(R.string.du_check_balance));
        initViews(v);
        showHeader(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // SHOW_IMPLICIT is only a request that the system may ignore. Exceptions are logged so
        // that resuming never fails here.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(agentIdInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
