package app.ixnozo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.MessageUtil;
import app.util.StringUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.voucher.service.USSDService;

/**
 * USSD transfer form opened by IxnoZoMenuFragment with SUB_DEALER_OPERATION_TYPE
 * SUB_DEALER_TRANSFER_USSD. Built like AgentUssdFragment: agent id and pin, plus the amount and the
 * receiving number, dialled as operation 1 of the same agent code (AgentUssdFragment's balance
 * check is operation 2).
 */
public class UssdOperationFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = UssdOperationFragment.class.getSimpleName();
    private FragmentActivity activity;
    private EditText agentIdInput, agentPinInput, amountInput, msisdnInput;
    private TextInputLayout agentIdLayout, agentPinLayout, amountLayout, msisdnLayout;
    private Button cancelButton, sendButton;

    private void initViews(View v) {
        agentIdInput = (EditText) v.findViewById(R.id.agent_id);
        agentIdLayout = (TextInputLayout) v.findViewById(R.id.agent_id_layout);
        agentPinInput = (EditText) v.findViewById(R.id.agent_pin);
        agentPinLayout = (TextInputLayout) v.findViewById(R.id.agent_pin_layout);
        amountInput = (EditText) v.findViewById(R.id.amount_to_be_trans);
        amountLayout = (TextInputLayout) v.findViewById(R.id.amount_to_be_trans_layout);
        msisdnInput = (EditText) v.findViewById(R.id.txt_msisdn);
        msisdnLayout = (TextInputLayout) v.findViewById(R.id.msisdn_layout);
        sendButton = (Button) v.findViewById(R.id.btn_send);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void dialUssd(String agentId, String agentPin, String amount, String msisdn) {
        String ussdCode = "*139*102*" + agentId + "*" + agentPin + "*1*" + amount + "*" + msisdn + Uri.encode("#");
        Intent ussdIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode));
        getActivity().startActivity(ussdIntent);
    }

    private void submit() {
        try {
            boolean allValid = StringUtils.validateInput(agentIdInput, getString(R.string.please_enter_correct_input), agentIdLayout);
            allValid &= StringUtils.validateInput(agentPinInput, getString(R.string.please_enter_correct_input), agentPinLayout);
            allValid &= StringUtils.validateInput(amountInput, getString(R.string.please_enter_correct_input), amountLayout);
            allValid &= StringUtils.validateInput(msisdnInput, getString(R.string.please_enter_correct_input), msisdnLayout);
            if (allValid) {
                getActivity().startService(new Intent(getActivity(), USSDService.class));
                dialUssd(agentIdInput.getText().toString(), agentPinInput.getText().toString(),
                        amountInput.getText().toString(), msisdnInput.getText().toString());
            }
        } catch (Exception e) {
            MessageUtil.showMessage(getView(), getString(R.string.please_enter_correct_input), 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            submit();
        } else if (v == cancelButton) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ussd_transfer_activity, container, false);
        activity.setTitle(getString(R.string.balance_transfer));
        initViews(v);
        return v;
    }
}
