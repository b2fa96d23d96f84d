/*
 * Shows an order chosen on earlier screens and, on confirm, sends it to the server. The labels are
 * filled from the fragment arguments. Confirm builds a request with PaymentRequestFactory and runs
 * it on MakeOrderTask. While the task runs, the progress layout replaces the inquiry panel. The
 * task reports back through onSuccess or onError. Status "0" or "20" leads to showResult, which
 * trims the back stack and opens OrderResultFragment with the order details; any other status or
 * an error shows its message on this screen. onAttach must run first, because onCreateView,
 * submitInquiry and showResult all use the stored activity.
 */
package app.ixnozo;

import android.app.Activity;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

import java.util.ArrayList;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.crypto.ErrorResponses;
import app.merchant.sync.MakeOrderTask;
import app.soap.PaymentRequestFactory;
import app.callback.TaskCallback;
import app.util.MessageUtil;

public class IxnoZoConfirmFragment extends Fragment implements View.OnClickListener, TaskCallback {
    public static final String TAG = IxnoZoConfirmFragment.class.getSimpleName();
    /**
     * Host activity, cast in onAttach and used for system services, the title and the support
     * FragmentManager.
     */
    private FragmentActivity activity;
    private Button backButton, confirmButton;
    private TextView denominationLabel, merchantLabel, cardCountLabel, vendorLabel, cardProductLabel;
    /**
     * A new task is created on each confirm tap, since an AsyncTask instance can be executed only
     * once.
     */
    private MakeOrderTask inquiryTask;
    private TextView messageText;
    /**
     * Every toggle in this class sets these two in opposite ways, so the progress view stands in
     * for the panel while a request runs.
     */
    private FrameLayout progressLayout, inquiryPanel;
    private TextView progressStatus;

    /**
     * Must run after inflation and before showOrderDetails, which writes to the labels found here.
     */
    private void bindViews(View v) {
        denominationLabel = v.findViewById(R.id.lbl_denomination);
        merchantLabel = v.findViewById(R.id.txt_merchant);
        cardCountLabel = v.findViewById(R.id.lbl_confirm_num_of_cards);
        vendorLabel = v.findViewById(R.id.lbl_vendor);
        cardProductLabel = v.findViewById(R.id.lbl_card_product);
        messageText = v.findViewById(R.id.txtMessage);
        backButton = v.findViewById(R.id.btn_confirm_back);
        confirmButton = v.findViewById(R.id.btn_confirm);
        progressLayout = v.findViewById(R.id.progress_layout);
        progressStatus = v.findViewById(R.id.lbl_progress_status);

        inquiryPanel = v.findViewById(R.id.panel_inquiry);

        // listeners
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The keys, including the VOCUHER spelling, must match the ones NumOfCardsFragment puts in the
     * bundle; a missing key gives null, which a TextView shows as empty text.
     */
    private void showOrderDetails() {
        denominationLabel.setText(getArguments().getString("cardType"));
        merchantLabel.setText(getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
        cardCountLabel.setText(getArguments().getString("numOfCards"));
        vendorLabel.setText(getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
        cardProductLabel.setText(getArguments().getString("productName"));
    }

    private void onConfirmClicked() {
        submitInquiry();
    }

    /**
     * Called from onStart; when no view has focus the keyboard is left as it is.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * When Setting is not ready, a message is shown and nothing is sent. Otherwise the panel is
     * swapped for the progress view before the task starts. It stays that way until showResult,
     * showError or onError makes the panel visible again.
     */
    private void submitInquiry() {
        // The returned instance is unused; only the call, made before the static isReady check, is
        // kept.
        Setting.getInstance(activity);
        if (!Setting.isReady()) {
            try {
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
                MessageUtil.showMessage(getView(), getString(R.string.check_device_settings), 0);
            }
            return;
        }

        ArrayList<ServiceRequest> inquiryRequest;

        // NumOfCardsFragment stores every value as a string. The "" + productId below turns a
        // missing id into the text "null" rather than a null reference.
        String denom = getArguments().getString("cardType");
        String productId = getArguments().getString("productId");
        String noOfCards = getArguments().getString("numOfCards");
        String merchantID = getArguments().getString("SUB_DEALER_MERCHANT_ID");
        String merchantTerminalId = getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID");


        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setProgressText(getString(R.string.in_progress));

        // The locale override from ErrorResponses is part of the request list, which goes to the
        // task unchanged together with the activity.
        inquiryRequest = PaymentRequestFactory.buildSelectedTerminalRequest("" + productId, denom, noOfCards, merchantID, merchantTerminalId, ErrorResponses.getLocaleOverride(activity));

        // Request code 1 is the value onSuccess checks, so the two must change together.
        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queueing it
        // behind them.
        inquiryTask = new MakeOrderTask(this, 1);
        inquiryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, inquiryRequest);
    }

    /**
     * Restores the panel, then builds the result screen's arguments. Popping inclusive to back
     * stack entry 1 removes that entry and everything above it, so there must be at least two
     * entries or getBackStackEntryAt(1) throws. Example: with [A, B, C, D], the pop leaves [A] and
     * the result screen becomes the second entry.
     */
    private void showResult(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        setProgressText("");

        Fragment f = new OrderResultFragment();
        Bundle b = new Bundle();

        // OrderResultFragment reads MESSAGE, numOfCards, productName and cardType; the merchant
        // keys are passed along with them.
        b.putString("MESSAGE", message);
        b.putString("cardType", getArguments().getString("cardType"));
        b.putString("numOfCards", getArguments().getString("numOfCards"));
        String x = getArguments().getString("productId");
        x = getArguments().getString("cardType");

        b.putString("productName", getArguments().getString("productName"));

        b.putString("SUB_DEALER_MERCHANT_NAME", getArguments().getString("SUB_DEALER_MERCHANT_NAME"));
        b.putString("SUB_DEALER_MERCHANT_ID", getArguments().getString("SUB_DEALER_MERCHANT_ID"));
        b.putString("SUB_DEALER_MERCHANT_TERMINAL_ID", getArguments().getString("SUB_DEALER_MERCHANT_TERMINAL_ID"));
        f.setArguments(b);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(OrderResultFragment.TAG).commit();
    }

    private void setProgressText(String msg) {
        progressStatus.setText(msg);
    }

    /**
     * Unlike showResult, this leaves the progress text as it was; messageText keeps the message
     * until the next error replaces it.
     */
    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        messageText.setText(message);
    }

    @Override
    public void onSuccess(Object result, int resultCode) {
        if (getFragmentManager() == null) return;
        if (result == null) return;

        // Only request code 1, the code submitInquiry passes, is handled, and only then is the
        // result cast to Order.
        if (resultCode == 1) {
            Order newOrder = (Order) result;
            String msg = null;
            // Status "0" shows the shared success text and also passes it on to the result screen.
            if (newOrder.getStatus().equalsIgnoreCase("0")) {
                MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1), 0);
                msg = getString(R.string.operation_done_successfuly1);

            } else if (newOrder.getStatus().equalsIgnoreCase("20")) {
                // Status "20" starts SyncActivity in RELOAD mode and then still continues to the
                // result screen, carrying the server's message.
                Intent intent = new Intent(activity, SyncActivity.class);
                intent.putExtra("mode", "RELOAD");
                startActivity(intent);
                MessageUtil.showMessage(getView(), (newOrder.getMessage()), 0);
                msg = newOrder.getMessage();
            } else {
                // Any other status keeps the user on this screen with the server's message and
                // skips showResult.
                MessageUtil.showMessage(getView(), newOrder.getMessage(), 0);
                showError(newOrder.getMessage());
                return;
            }

            showResult(msg);

        }
    }

    @Override
    public void onError(ErrorMessageInfo errorMessage) {
        // Same detach guard as onSuccess, since getView() and the views are not usable once
        // detached.
        if (getFragmentManager() == null) return;
        // Formats the text as "(status) message"; for example, status 3 with message "Failed"
        // gives "(3) Failed".
        MessageUtil.showMessage(getView(), "(" + errorMessage.getStatus() + ") " + errorMessage.getMessage(), 0);

        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        showError("(" + errorMessage.getStatus() + ") " + errorMessage.getMessage());
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the host before super.onAttach; the cast throws ClassCastException if the host is
        // not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Confirm sends the order. Back pops only the top entry, and popBackStackImmediate
        // restores the previous screen before onClick returns.
        if (v.getId() == R.id.btn_confirm) {
            onConfirmClicked();
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ixnozo_confirm_order, container, false);
        // The title is set on the host each time the view is created, and bindViews must find the
        // labels before showOrderDetails fills them.
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(rootView);
        showOrderDetails();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, and only whether the call throws matters, not its result. Starting
        // LoginActivity does not finish the host, so this screen stays behind it.
        try {
            // throws when there is no session, which opens the login screen
            MainActivity.Companion.getSessionToken().equals("");
        } catch (Exception ex) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            startActivity(loginIntent);
            ex.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, any open soft keyboard is hidden using the focused view's
        // window token.
        hideKeyboard();
    }
}
