/*
 * Lists the balances of the merchant whose id arrives in the SUB_DEALER_MERCHANT_ID argument.
 * onCreateView binds the views and starts a BalanceInquiryTask with task id 2, showing the
 * progress layout in place of the panel. The task reports through onSuccess or onError, and both
 * switch the two layouts back. On success, each BalanceInquiry becomes a disabled radio button in
 * balancesGroup, so the list can only be read. The request is sent on every view creation.
 */
package app.ixnozo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.BalanceInquiry;
import app.billing.ErrorMessageInfo;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.merchant.sync.BalanceInquiryTask;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import java.util.ArrayList;

public class IxnoZoBalanceFragment extends Fragment implements TaskCallback, View.OnClickListener {
    public static final String TAG = IxnoZoBalanceFragment.class.getSimpleName();
    public MyApplication app;
    BalanceInquiryTask balanceTask;

    private FrameLayout progressLayout;
    private FrameLayout panelInquiry;
    private FragmentActivity activity;
	private RadioGroup balancesGroup;



    private void initViews(View v) {
        panelInquiry = (FrameLayout) v.findViewById(R.id.panel_inquiry);
        progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
        balancesGroup = (RadioGroup) v.findViewById(R.id.balances_button);
        // Disabling the group alone does not disable its children, which is why each added button
        // is also disabled.
        balancesGroup.setEnabled(false);
    }

    private void loadBalances() {
        // Progress stays visible until a callback for task 2 or an error arrives; a success with
        // any other task id leaves it showing.
        progressLayout.setVisibility(View.VISIBLE);
        panelInquiry.setVisibility(View.GONE);

        // Task id 2 is the id onSuccess matches. The merchant id comes from the
        // SUB_DEALER_MERCHANT_ID argument, so the arguments must be set.
        balanceTask = new BalanceInquiryTask(this, 2);
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
            // AsyncTasks on the default serial executor.
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    activity, PaymentRequestFactory.buildSelectedMerchantRequest(getArguments().getString("SUB_DEALER_MERCHANT_ID"),ErrorResponses.getLocaleOverride(activity)));
    }

    private void addBalanceButtons(ArrayList<BalanceInquiry> data) {

        // One LayoutParams object with margins of 30 px on the left, top and right is shared by
        // every button.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 30, 0);

        for (int i = 0; i < data.size(); i++) {

            RadioButton rdbtn = new RadioButton(getContext());
            rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            // Each button's tag holds the account id, and its text joins balance and type, so a
            // balance of 150.00 on type X reads "150.00 @ X".
            BalanceInquiry bi = (BalanceInquiry) data.get(i);

            rdbtn.setEnabled(false);
            // generateViewId gives each button a unique id, which the RadioGroup needs to track
            // its children.
            rdbtn.setId(View.generateViewId());
            rdbtn.setTag(bi.getAccountId());
            rdbtn.setText(bi.getCurrentBalance() + " @ " + bi.getAccountType());
            rdbtn.setLayoutParams(params);
            balancesGroup.addView(rdbtn);

        }




    }

    @Override
    public void onSuccess(Object obj, int taskId) {
        // A null fragment manager means the fragment is no longer attached, so late results are
        // dropped.
        if (getFragmentManager() == null)
            return;

        if (taskId == 2) {
            // balance inquiry
                 addBalanceButtons((ArrayList<BalanceInquiry>)obj);

   
    		progressLayout.setVisibility(View.GONE);
    		panelInquiry.setVisibility(View.VISIBLE);


        }

    }

    @Override
    public void onError(ErrorMessageInfo errorMsgInfo) {

            // The layouts are switched back before the attachment check; only the message is
            // skipped when the fragment is detached.
            progressLayout.setVisibility(View.GONE);
            panelInquiry.setVisibility(View.VISIBLE);

        if (getFragmentManager() == null)
            return;

        // Status and message are joined as "(status) message", so status 500 with message Timeout
        // shows "(500) Timeout".
        MessageUtil.showMessage(getView(),
                "(" + errorMsgInfo.getStatus() + ") "
                        + errorMsgInfo.getMessage(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        } 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.sub_dealer_merchant_balance_inquiry, container, false);

        activity.setTitle(getString(R.string.merchant_balance_inquiry));

        initViews(v);

        // A restored fragment keeps no balances, so it requests them again.
        loadBalances();

        // Assigned after the inquiry has started; no code in this class reads it.
        app = (MyApplication) activity.getApplicationContext();


        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }
}
