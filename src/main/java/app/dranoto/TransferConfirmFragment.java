/*
 * Confirms a balance transfer of AMOUNT to MERCHANT_ID, both read from the arguments. Creating the
 * view starts a merchant lookup with request code 2. The confirm button sends the transfer with
 * request code 1, but only after that lookup has succeeded. Both tasks answer through onSuccess,
 * which tells them apart by request code, and through the shared onError. Each start hides the
 * form behind the progress layout, and each answer brings it back.
 */
package app.dranoto;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.async.MerchantInfoTask;
import app.async.TransferBalanceTask;
import app.billing.ErrorMessageInfo;
import app.billing.MerchantInfo;
import app.billing.Order;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

public class TransferConfirmFragment extends Fragment implements View.OnClickListener, TaskCallback {

    public static final String TAG = TransferConfirmFragment.class.getSimpleName();
    private TextView merchantView;
    private TextView balanceView;
    private FrameLayout inquiryPanel;
    private FrameLayout progressLayout;
    private Button confirmButton;
    private TextView messageView;
    private TextView progressStatusView;
    private FragmentActivity activity;
    private TextView merchantNameView;
    /**
     * Set to true only when the merchant lookup returns data, and never reset in this instance; it
     * gates the transfer.
     */
    boolean merchantChecked = false;

    private void bindViews(View v) {

        merchantView = (TextView) v.findViewById(R.id.txt_merchant);
        merchantNameView = (TextView) v.findViewById(R.id.txt_merchant_name);

        // The name stays blank until the lookup answers.
        merchantNameView.setText("");
        balanceView = (TextView) v.findViewById(R.id.lbl_confirm_balance_to_transfer);

        messageView = (TextView) v.findViewById(R.id.txtMessage);
        Button confirmBackButton = (Button) v.findViewById(R.id.btn_confirm_back);
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);

        progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
        progressStatusView = (TextView) v.findViewById(R.id.lbl_progress_status);
        inquiryPanel = (FrameLayout) v.findViewById(R.id.panel_inquiry);

        confirmButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);
    }

    private void populateDetails() {
        merchantView.setText(getArguments().getString("MERCHANT_ID"));
        balanceView.setText(getArguments().getString("AMOUNT"));
    }

    /**
     * Called from onCreateView, so the lookup repeats whenever the view is rebuilt, such as when
     * the user comes back through the back stack.
     */
    private void checkMerchant() {

        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Request code 2 must match the MerchantInfo branch of onSuccess.
        new MerchantInfoTask(this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity,
                PaymentRequestFactory.buildSelectedMerchantIdRequest(getArguments().getString("MERCHANT_ID"), ErrorResponses.getLocaleOverride(activity), getArguments().getString("AMOUNT")));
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
        final View v = inflater.inflate(R.layout.evd_confirm_tranfer_request, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(v);
        populateDetails();
        checkMerchant();
        return v;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_confirm) {
            // Without a successful lookup, confirm only shows the current message again, which
            // after a failed lookup is the "(status) message" text set by onError.
            if (merchantChecked) {
                confirmTransfer();
            } else {
                showError(messageView.getText().toString());
            }

        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    private void hideKeyboard() {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Confirm goes straight to sendTransfer; the merchant check happens in onClick before this.
     */
    private void confirmTransfer() {
        sendTransfer();
    }

    /**
     * The result comes back with request code 1 and is handled in onSuccess.
     */
    private void sendTransfer() {
        Setting.getInstance(activity);
        String merchantId = getArguments().getString("MERCHANT_ID");
        String amount = getArguments().getString("AMOUNT");

        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Request code 1 must match the Order branch of onSuccess.
        new TransferBalanceTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, PaymentRequestFactory.buildMerchantAmountRequest(merchantId, ErrorResponses.getLocaleOverride(activity), amount));

    }

    /**
     * Builds the result screen from the message and the original merchant id and amount. It then
     * clears the back stack from entry 1 upward before pushing the result, so back from the result
     * skips the transfer screens. For example, with entries 0 to 3, entries 1 to 3 are popped and
     * the result becomes entry 1. getBackStackEntryAt(1) throws when the stack holds fewer than
     * two entries, and nothing here catches it.
     */
    private void showSuccess(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", message);
        bundle.putString("MERCHANT_ID", getArguments().getString("MERCHANT_ID"));
        bundle.putString("AMOUNT", getArguments().getString("AMOUNT"));
        Fragment fragment = new TransferResultFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = activity.getSupportFragmentManager();
        fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(TransferResultFragment.TAG)
                .commit();
    }

    /**
     * Brings the form back with the message so the user can retry or go back.
     */
    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        messageView.setText(message);
    }

    /**
     * A null fragment manager means the fragment was detached while a task ran, so the answer is
     * dropped.
     */
    @Override
    public void onSuccess(Object data, int arg1) {
        if (getFragmentManager() == null) {
            return;
        }
        if (data != null) {
            if (arg1 == 1) {
                Order order = (Order) data;

                // Status "0" and "20" both reach the result screen; "20" also starts SyncActivity
                // in RELOAD mode and passes on the server message instead of the standard success
                // text. Any other status stays on the form.
                if (order.getStatus().equalsIgnoreCase("0")) {
                    MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), Toast.LENGTH_SHORT);
                    showSuccess(getString(R.string.operation_done_successfuly1));
                } else if (order.getStatus().equalsIgnoreCase("20")) {

                    Intent i = new Intent(activity, SyncActivity.class);
                    i.putExtra("mode", "RELOAD");
                    startActivity(i);
                    MessageUtil.showMessage(getView(), order.getMessage(), Toast.LENGTH_SHORT);
                    showSuccess(order.getMessage());
                } else {
                    MessageUtil.showMessage(getView(), order.getMessage(), Toast.LENGTH_SHORT);
                    showError(order.getMessage());
                }
            } else if (arg1 == 2) {
                // Only a non-null lookup result reaches here, and it opens the transfer path in
                // onClick.
                merchantChecked = true;
                MerchantInfo merchantInfo = (MerchantInfo) data;
                merchantNameView.setText(merchantInfo.getLatinName());
                inquiryPanel.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serves both request codes; after a failed lookup merchantChecked stays false, so confirm
     * keeps showing this error instead of sending.
     */
    @Override
    public void onError(ErrorMessageInfo errorInfo) {
        if (getFragmentManager() == null) {
            return;
        }
        MessageUtil.showMessage(getView(), "(" + errorInfo.getStatus() + ") " + errorInfo.getMessage(), Toast.LENGTH_SHORT);
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + errorInfo.getStatus() + ") " + errorInfo.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // throws when no session is loaded, which sends the user to the login screen
            MainActivity.Companion.getSessionToken().equals("");
        } catch (Exception ex) {
            startActivity(new Intent(activity, LoginActivity.class));
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideKeyboard();
    }
}
