/*
 * Sends a balance request notification for an amount the user enters and shows the outcome. The
 * send button runs sendReminder, which validates the amount and starts a background task; the task
 * answers through onSuccess or onError. Both paths can end in showSuccess, which shows a snackbar
 * and replaces this fragment with a result fragment carrying the message. Other errors stay on
 * this screen as a snackbar and message text.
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
import app.soap.BalanceRequestTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

public class SendReminderFragment extends Fragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = SendReminderFragment.class.getSimpleName();

    public MyApplication app;
    private FragmentActivity activity;

    private FrameLayout progressLayout;

    private FrameLayout panelInquiry;
    private TextInputLayout amountLayout;
    private TextView messageText;
    private Button sendButton;
    private TextView titleText;

    // just an empty constructor .. We need it
    public SendReminderFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void bindViews(final View rootView) {
        panelInquiry = rootView.findViewById(R.id.panel_inquiry);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        amountLayout = rootView.findViewById(R.id.amount_layout);
        messageText = rootView.findViewById(R.id.txt_message);
        titleText = rootView.findViewById(R.id.send_notifcation_title);
        // The title view gets the same string that onCreateView uses for the activity title.
        titleText.setText(getString(R.string.send_notifcation));
        sendButton = rootView.findViewById(R.id.btn_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReminder();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.dranoto_send_reminder_activity, container, false);
        activity.setTitle(getString(R.string.send_notifcation));

        bindViews(rootView);

        app = (MyApplication) activity.getApplicationContext();
        ViewStyler.applyThemeRecursively((ViewGroup)rootView, getActivity().getApplicationContext());

        return rootView;
    }

    private void sendReminder() {
        boolean valid = StringUtils.validateInput(getString(R.string.plz_check_your_input), amountLayout);

        if (valid) {
            // The text is parsed as typed, with no comma removal, so anything Double.parseDouble
            // can't read, such as text with a grouping comma, throws NumberFormatException.
            double balance = Double.parseDouble(amountLayout.getEditText().getText().toString());

            // Amounts below 0.1, zero and negatives included, set an error on the field and send
            // nothing.
            if (balance < 0.1) {
                amountLayout.setError(getString(R.string.plz_check_your_input));
                valid = false;
            }
        }

        if (valid) {
            progressLayout.setVisibility(View.VISIBLE);
            panelInquiry.setVisibility(View.GONE);

            BalanceRequestTask requestTask = new BalanceRequestTask(this, 2);
            // The request carries the fixed type BALANCE_REQUEST and the amount text. Request code
            // 2 goes to the task, but the callbacks here don't read it.
            requestTask.execute(activity, PaymentRequestFactory.buildMessageRequest(ErrorResponses.getLocaleOverride(activity), "BALANCE_REQUEST", amountLayout.getEditText().getText().toString()));
        }
    }

    private void showMessageFragment(String message) {
        try {
            Fragment frag = new ResultFragment();
            Bundle args = new Bundle();

            args.putString("MESSAGE", message);
            frag.setArguments(args);

            FragmentManager manager = activity.getSupportFragmentManager();
            // Pops the back-stack entry named TAG and everything above it, so going back from the
            // result screen skips this form.
            manager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // commit throws IllegalStateException if the activity has already saved its state. The
            // catch only logs it, which leaves this screen showing.
            manager.beginTransaction()
                    .replace(R.id.content_frame, frag)
                    .addToBackStack(ResultFragment.TAG)
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showSuccess() {
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);

        // The snackbar is attached to this fragment's view, shown just before the fragment is
        // replaced.
        MessageUtil.showSnackbar(getView(), getString(R.string.success_operation), Snackbar.LENGTH_LONG);

        showMessageFragment(getString(R.string.success_operation));
    }

    @Override
    public void onSuccess(Object output, int what) {
        // A null fragment manager means the fragment has been detached, so the result is ignored.
        if (this.getFragmentManager() == null) {
            return;
        }

        showSuccess();
    }

    @Override
    public void onError(ErrorMessageInfo errorMessageInfo) {
        progressLayout.setVisibility(View.GONE);
        panelInquiry.setVisibility(View.VISIBLE);
        if (this.getFragmentManager() == null) {
            return;
        }

        // A status of 0 is taken as success even though it arrived through onError, and leads to
        // the same result screen. The status is compared with equals, so a null status throws
        // NullPointerException.
        if (errorMessageInfo.getStatus().equals("0")) {
            showSuccess();
        } else {
            MessageUtil.showSnackbar(getView(), "(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage(), Snackbar.LENGTH_LONG);

            // The error text stays in the message view after the snackbar disappears.
            messageText.setText("(" + errorMessageInfo.getStatus() + ") " + errorMessageInfo.getMessage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for setTitle, the task and the fragment manager. A host that isn't a
        // FragmentActivity makes this cast throw ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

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
