/*
 * Lets the user enter an amount to cancel a balance transfer and sends it to the server in a
 * background task. The confirm button runs submitAmount, which validates the amount and, if it
 * passes, shows the progress layout and starts the task. The task reports back through onSuccess
 * or onError. On success the fragment removes itself from the back stack and shows a result
 * fragment in its place; on error the status and message appear in a snackbar and in the result
 * text.
 */
package app.voucher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.billing.ErrorMessageInfo;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.CancelBalanceTransferTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

public class CancelBalanceTransferFragment extends Fragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = CancelBalanceTransferFragment.class.getSimpleName();

    public MyApplication app;
    private FragmentActivity activity;

    private FrameLayout progressLayout;
    private FrameLayout panelInquiry;

    private TextInputLayout amountLayout;
    private TextView resultText;

    // just an empty constructor .. We need it
    public CancelBalanceTransferFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void bindViews(final View rootView) {
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.amount_layout);
        amountLayout.getEditText().addTextChangedListener(MessageUtil.createAmountWatcher(amountLayout.getEditText()));
        resultText = (TextView) rootView.findViewById(R.id.textView19);
        panelInquiry = (FrameLayout) rootView.findViewById(R.id.panel_inquiry);
        progressLayout = (FrameLayout) rootView.findViewById(R.id.progress_layout);
        final Button confirmBtn = (Button) rootView.findViewById(R.id.btn_confirm);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAmount();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.cancel_balance_transfer_activity, container, false);
        activity.setTitle(getString(R.string.cancel_balance_transfer));

        bindViews(rootView);

        app = (MyApplication) activity.getApplicationContext();
        ViewStyler.applyThemeRecursively((ViewGroup)rootView, activity.getApplicationContext());
        return rootView;
    }

    private void submitAmount() {
        boolean valid = StringUtils.validateInput(getString(R.string.plz_check_your_input), amountLayout);

        if (valid) {
            // Commas are removed before parsing, so 1,250.5 is read as 1250.5. Text that still
            // isn't a number makes parseDouble throw NumberFormatException.
            double balance = Double.parseDouble(amountLayout.getEditText().getText().toString().replace(",", ""));

            // Amounts below 0.1, zero and negatives included, are rejected with an error on the
            // field, and no request is sent.
            if (balance < 0.1) {
                amountLayout.setError(getString(R.string.plz_check_your_input));
                valid = false;
            }
        }

        if (valid) {
            progressLayout.setVisibility(View.VISIBLE);
            panelInquiry.setVisibility(View.GONE);

            // Request code 2 is passed to the task, and execute uses AsyncTask's default serial
            // executor.
            CancelBalanceTransferTask cancelTask = new CancelBalanceTransferTask(this, 2);
            // The amount is sent as the comma-free text rather than the parsed double.
            cancelTask.execute(activity, PaymentRequestFactory.buildAmountRequest(ErrorResponses.getLocaleOverride(activity), amountLayout.getEditText().getText().toString().replace(",", "")));
        }
    }

    @Override
    public void onSuccess(Object output, int what) {
        if (this.getFragmentManager() == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);
        resultText.setText(R.string.operation_done_successfuly1);

        Fragment frag = new BalanceTransferForSalesmanResultFragment();
        Bundle args = new Bundle();

        args.putString("MESSAGE", getString(R.string.operation_done_successfuly1));
        frag.setArguments(args);
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            try {
                // Pops the back-stack entry named TAG together with every entry above it, so going
                // back from the result screen doesn't return to this form. Each step has its own
                // try, so a failed pop still lets the replace run.
                manager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state. The cost is that the transaction can be lost if that state is
                // later restored.
                manager.beginTransaction().replace(R.id.content_frame, frag).addToBackStack(BalanceTransferForSalesmanResultFragment.TAG).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ErrorMessageInfo errorMessageInfo) {
        // The views are reset before the attachment check, so the spinner is hidden even if the
        // message is then dropped.
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);
        if (this.getFragmentManager() == null) {
            return;
        }
        MessageUtil.showSnackbar(getView(), "(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage(), Snackbar.LENGTH_LONG);
        // The same (status) message text stays on screen in the result view after the snackbar
        // disappears.
        resultText.setText("(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage());
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored for onCreateView and the task. A host that isn't a FragmentActivity makes this
        // cast throw ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    // the Title Bar back button
    @Override
    public void onClick(View v) {
        // which button is clicked
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }
}
