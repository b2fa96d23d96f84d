/*
 * Shows an order's vendor, product, amount and phone number from the fragment arguments and, on
 * confirm, submits it through a MakeOrderTask whose result returns via the TaskCallback methods.
 * The arguments bundle must carry every key read here, including EVD_DELIVERY_TYPE and productId
 * for the request. Order status "0" and "20" both replace the flow with a RequestResultFragment,
 * with "20" first starting SyncActivity in RELOAD mode; any other status or a task error stays on
 * this screen and shows the message inline. onStart hides the keyboard and onResume checks for a
 * session.
 */
package app.dranoto;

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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.SyncActivity;

import java.util.ArrayList;

import app.async.MakeOrderTask;
import app.billing.ErrorMessageInfo;
import app.billing.ServiceRequest;
import app.billing.Order;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.callback.TaskCallback;

public class ConfirmRequestFragment extends Fragment implements View.OnClickListener, TaskCallback {

    public static final String TAG = ConfirmRequestFragment.class.getSimpleName();

    private FragmentActivity activity;
    private FrameLayout inquiryPanel;
    private FrameLayout progressPanel;
    private TextView amountText;
    private TextView msisdnText;
    private TextView vendorText;
    private TextView messageText;
    private TableRow msisdnRow;
    private Button confirmButton;
    private TextView productText;

    @Override
    public void onAttach(Activity act) {
        // onCreateView and the request methods use this field, so it must be set before them; a
        // host that is not a FragmentActivity fails here.
        activity = (FragmentActivity) act;
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.evd_confirm_request, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(view);
        showDetails();
        return view;
    }

    private void bindViews(View view) {
        msisdnRow = view.findViewById(R.id.msisdn_row);
        amountText = view.findViewById(R.id.lbl_amount);
        msisdnText = view.findViewById(R.id.lbl_msisdn);
        vendorText = view.findViewById(R.id.lbl_vendor);
        productText = view.findViewById(R.id.lbl_product);
        messageText = view.findViewById(R.id.txtMessage);
        Button btnBack = view.findViewById(R.id.btn_confirm_back);
        confirmButton = view.findViewById(R.id.btn_confirm);
        progressPanel = view.findViewById(R.id.progress_layout);
        inquiryPanel = view.findViewById(R.id.panel_inquiry);
        confirmButton.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void showDetails() {
        vendorText.setText(getArguments().getString("EVD_SELECTED_VENDOR_NAME"));
        productText.setText(getArguments().getString("productName"));
        amountText.setText(getArguments().getString("AMOUNT"));
        msisdnText.setText(getArguments().getString("MSISDN"));
        // The confirm button's label is the delivery type's description, while its click sends the
        // matching EVD_DELIVERY_TYPE.
        confirmButton.setText(getArguments().getString("EVD_DELIVERY_TYPE_DESC"));
    }

    private void submitRequest(String deliveryType) {
        String msisdn = getArguments().getString("MSISDN");
        String amount = getArguments().getString("AMOUNT");
        String productId = getArguments().getString("productId");
        // The details panel stays hidden behind the progress panel until showResult or showError
        // restores it.
        inquiryPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        // Caller code 1 must match the check in onSuccess.
        MakeOrderTask task = new MakeOrderTask(this, 1);
        ArrayList<ServiceRequest> request = PaymentRequestFactory
                .buildMsisdnDeliveryRequest(deliveryType, msisdn, ErrorResponses.getLocaleOverride(activity), amount, productId);
        // The task is given the activity and the request list as its two params, on the shared
        // thread pool.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, request);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showResult(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        Fragment fragment = new RequestResultFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", message);
        fragment.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        if (getFragmentManager() != null) {
            // Pops every entry from index 1 upward: with a stack [A, B, C, D], only [A] remains,
            // and the result is then pushed on top, so back from the result returns to A. Fewer
            // than two entries makes getBackStackEntryAt throw.
            fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction trx = fm.beginTransaction().replace(R.id.content_frame, fragment);
        trx.addToBackStack(RequestResultFragment.TAG).commit();
    }

    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        // Only the inline message changes; the order details stay on screen so confirm can be
        // pressed again.
        messageText.setText(message);
    }

    @Override
    public void onSuccess(Object result, int code) {
        if (getFragmentManager() == null) {
            return;
        }
        // Results for any other caller code, or a null result, are ignored and leave the progress
        // panel showing.
        if (result != null && code == 1) {
            Order order = (Order) result;
            //check order Status
            if (order.getStatus().equalsIgnoreCase("0")) {
                MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1),
                    0);
                showResult(getString(R.string.operation_done_successfuly1));
            }
            else if (order.getStatus().equalsIgnoreCase("20")) {
                // Status "20" starts SyncActivity with mode RELOAD before showing the server
                // message as the result.
                Intent intSync = new Intent(activity, SyncActivity.class);
                intSync.putExtra("mode", "RELOAD");
                startActivity(intSync);
                MessageUtil.showMessage(getView(), order.getMessage(), 0);
                showResult(order.getMessage());
            } else {
                // Any other status, such as "5", keeps this screen and shows the server message
                // both through MessageUtil and inline.
                MessageUtil.showMessage(getView(), order.getMessage(), 0);
                showError(order.getMessage());
            }
        }
    }

    @Override
    public void onError(ErrorMessageInfo result) {
        if (getFragmentManager() == null) {
            return;
        }
        // The same "(status) message" text goes to MessageUtil and to the inline message; the
        // screen stays for a retry.
        MessageUtil.showMessage(getView(), "(" + result.getStatus() + ") " + result.getMessage(),
            0);
        inquiryPanel.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        showError("(" + result.getStatus() + ") " + result.getMessage());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String deliveryType = getArguments().getString("EVD_DELIVERY_TYPE");
            submitRequest(deliveryType);
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dismisses the soft keyboard for whichever view in the activity has focus, if any.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // throws when there is no active session, which sends the user to the login screen
            MainActivity.Companion.getSessionToken().equals("");
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        }
    }
}
