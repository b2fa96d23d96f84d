/*
 * Confirms the chosen amount and lets the user pick how the voucher is delivered. The print button
 * submits the order from here with delivery type "1" through MakeOrderWithReferenceTask. Send-to
 * ("2") and direct recharge ("3") instead store the type and go on to TransferInfoFragment to
 * collect a number. The task reports back through the TaskCallback methods: onSuccess turns the
 * returned Order into a result screen or an error on the form, and onError shows the status and
 * message. Between submit and callback the form panel is hidden and the progress layout shown.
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

import app.async.MakeOrderWithReferenceTask;
import app.billing.ErrorMessageInfo;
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

import java.util.Date;

public class DranotoOptionsFragment extends Fragment implements View.OnClickListener, TaskCallback {

    public static final String TAG = DranotoOptionsFragment.class.getSimpleName();
    private TextView amountView;
    private TextView vendorView;
    private TextView productView;
    private FrameLayout inquiryPanel;
    private FrameLayout progressLayout;
    private TextView messageView;
    private FragmentActivity activity;
    /**
     * Captured once when the fragment is created, so every order this instance submits carries the
     * same date, including retries after an error.
     */
    private Date date = new Date();

    private void bindViews(View v) {
        amountView = (TextView) v.findViewById(R.id.lbl_amount);
        vendorView = (TextView) v.findViewById(R.id.lbl_vendor);
        productView = (TextView) v.findViewById(R.id.lbl_product);

        messageView = (TextView) v.findViewById(R.id.txtMessage);
        Button confirmButton = (Button) v.findViewById(R.id.btn_confirm_back);
        Button print = (Button) v.findViewById(R.id.btn_print);
        Button sendTo = (Button) v.findViewById(R.id.btn_send_to);
        Button directRecharge = (Button) v.findViewById(R.id.btn_direct_recharge);

        progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
        inquiryPanel = (FrameLayout) v.findViewById(R.id.panel_inquiry);

        print.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendTo.setOnClickListener(this);
        directRecharge.setOnClickListener(this);
    }

    /**
     * AMOUNT comes from the denomination list; the other two keys are read from whatever arguments
     * reached this screen.
     */
    private void populateDetails() {
        vendorView.setText(getArguments().getString("EVD_SELECTED_VENDOR_NAME"));
        productView.setText(getArguments().getString("productName"));
        amountView.setText(getArguments().getString("AMOUNT"));
    }

    /**
     * Swaps the form for the progress view; the outcome arrives in onSuccess or onError.
     */
    private void submitPayment(String deliveryType) {
        Setting.getInstance(activity);
        // The currency is taken from the stored settings, not from the arguments.
        String currency = Setting.getInstance(activity).getDefaultCurrency();
        String amount = getArguments().getString("AMOUNT");
        String productId = getArguments().getString("productId");


        inquiryPanel.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Request code 1 is the only code onSuccess handles; a different code would leave the
        // progress view showing.
        new MakeOrderWithReferenceTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, PaymentRequestFactory.buildDeliveryRequest(date,
                deliveryType, currency, ErrorResponses.getLocaleOverride(activity), amount, productId));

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
        final View v = inflater.inflate(R.layout.evd_confirm_request_with_options, container, false);
        activity.setTitle(getString(R.string.dranoto_confirm));
        bindViews(v);
        populateDetails();
        return v;
    }


    @Override
    public void onClick(View v) {

        // Only print submits directly; the other two delivery types need a recipient number first,
        // so they go through the info screen with their type code.
        if (v.getId() == R.id.btn_print) {
            submitPayment("1");
        } else if (v.getId() == R.id.btn_direct_recharge) {
            openDeliveryFragment("3");
        } else if (v.getId() == R.id.btn_send_to) {
            openDeliveryFragment("2");
        } else if (v.getId() == R.id.btn_confirm_back || v.getId() == R.id.btn_title_bar_back) {
            // getFragmentManager is null once the fragment is detached, so back does nothing then.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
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
     * The type and a readable label are written into the same argument bundle that is passed on,
     * so the amount and product keys go with it; a type other than "2" or "3" gets no label.
     */
    private void openDeliveryFragment(String type) {
        Bundle requestExtras = getArguments();
        requestExtras.putString("EVD_DELIVERY_TYPE", type);
        if (type.equals("3")) {
            requestExtras.putString("EVD_DELIVERY_TYPE_DESC", getString(R.string.direct_recharge));
        } else if (type.equals("2")) {
            requestExtras.putString("EVD_DELIVERY_TYPE_DESC", getString(R.string.send_to));
        }
        Fragment fragment = new TransferInfoFragment();
        fragment.setArguments(requestExtras);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(TransferInfoFragment.TAG)
                .commit();
    }

    /**
     * Pops every back stack entry from index 1 upward, then pushes the result screen, so back from
     * the result lands on entry 0 rather than on this form or the list. For example, with entries
     * 0, 1 and 2, entries 1 and 2 go and the result becomes the new entry 1. With fewer than two
     * entries getBackStackEntryAt throws; the catch prints it and no result screen appears, but
     * the form is already visible again.
     */
    private void showResultFragment(Fragment fragment) {
        try {
            inquiryPanel.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.popBackStack(getFragmentManager().getBackStackEntryAt(1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(OperationResultFragment.TAG)
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Restores the form and leaves the message on it, so the user can pick another option and try
     * again.
     */
    private void showError(String message) {
        inquiryPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        messageView.setText(message);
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

    /**
     * A null fragment manager means the fragment was detached while the task ran, so the result is
     * dropped. Status "0" leads to OperationResultFragment, and "20" starts a reload in
     * SyncActivity and leads to RequestResultFragment. Any other status keeps the user on the form
     * with the server message.
     */
    @Override
    public void onSuccess(Object data, int arg1) {
        if (getFragmentManager() == null) {
            return;
        }
        if (data != null) {
            if (arg1 == 1) {
                Order order = (Order) data;

                // Each branch sets fragment, extras and one key/value pair, which are put together
                // after the branches; the error branch returns before that.
                Fragment fragment;
                Bundle extras;
                String key;
                String value;

                if (order.getStatus().equalsIgnoreCase("0")) {
                    MessageUtil.showMessage(getView(), getString(R.string.operation_done_successfuly1) + getString(R.string.waiting_zain_feedback), Toast.LENGTH_SHORT);
                    fragment = new OperationResultFragment();
                    extras = new Bundle();
                    extras.putString("MESSAGE", getString(R.string.operation_done_successfuly1));
                    // The order timestamp serves as the order id shown on the result screen.
                    extras.putString("ORDER_ID", "" + order.getTimestamp());
                    key = "AMOUNT_TO_PAY";
                    value = order.getAmount() + "";
                } else if (order.getStatus().equalsIgnoreCase("20")) {
                    Intent i = new Intent(activity, SyncActivity.class);
                    i.putExtra("mode", "RELOAD");
                    startActivity(i);
                    MessageUtil.showMessage(getView(), order.getMessage(), Toast.LENGTH_SHORT);
                    fragment = new RequestResultFragment();
                    extras = new Bundle();
                    key = "MESSAGE";
                    value = order.getMessage();
                } else {
                    MessageUtil.showMessage(getView(), order.getMessage(), Toast.LENGTH_SHORT);
                    showError(order.getMessage());
                    return;
                }
                extras.putString(key, value);
                fragment.setArguments(extras);
                showResultFragment(fragment);
            }
        }
    }

    /**
     * Status and message are joined as, for example, "(404) Not found", and shown both as a short
     * message and on the form.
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
}
