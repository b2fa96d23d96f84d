/*
 * Shows the account's current balance with its date and time, fetched by a BalanceInquiryTask that
 * reports back through the TaskCallback methods. onCreateView binds views, then either starts the
 * task or redraws a balance restored from saved state; the task's success swaps the progress panel
 * for the inquiry panel. The balance last shown is kept in balanceInfo, which is what gets saved
 * on rotation and what the print button sends to ReceiptPrinter. Errors show the status and
 * message, then pop this fragment off the back stack.
 */
package app.dranoto;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import java.util.Date;

import app.async.BalanceInquiryTask;
import app.billing.BalanceInquiry;
import app.billing.ErrorMessageInfo;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.callback.TaskCallback;

public class BalanceInquiryFragment extends Fragment implements TaskCallback, View.OnClickListener {

    public static final String TAG = BalanceInquiryFragment.class.getSimpleName();

    /**
     * Assigned at the end of onCreateView, after loading may already have started, so it is null
     * before the first view is created.
     */
    public MyApplication app;
    private FragmentActivity activity;
    private FrameLayout inquiryPanel;
    private FrameLayout progressPanel;
    private TextView currentBalanceText;
    private TextView dateText;
    private TextView timeText;
    /**
     * Set only by showBalance; it stays null until a balance arrives, which makes print taps do
     * nothing and saves null state.
     */
    private BalanceInquiry balanceInfo;

    @Override
    public void onAttach(Activity act) {
        // onAttach runs before onCreateView, which relies on this field; a host that is not a
        // FragmentActivity fails here with ClassCastException.
        activity = (FragmentActivity) act;
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.evd_balance_inquiry_activity, container, false);
        activity.setTitle(getString(R.string.balance_inquiry));
        bindViews(view);
        // A fresh start, or a restore without a saved balance, loads from the network; otherwise
        // the parcelled balance under key "data", which must match onSaveInstanceState, is reused.
        if (savedInstanceState == null) {
            loadBalance();
        } else {
            BalanceInquiry inquiry = savedInstanceState.getParcelable("data");
            if (inquiry == null) {
                loadBalance();
            } else {
                showBalance(inquiry);
            }
        }
        this.app = (MyApplication) activity.getApplicationContext();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the task has not finished, this stores null, and the restore path in onCreateView
        // then loads again.
        outState.putParcelable("data", balanceInfo);
    }

    private void bindViews(View view) {
        currentBalanceText = view.findViewById(R.id.txt_current_balance);
        dateText = view.findViewById(R.id.txt_date);
        timeText = view.findViewById(R.id.txt_time);
        TextView lblDate = view.findViewById(R.id.lbl_date);
        inquiryPanel = view.findViewById(R.id.panel_inquiry);
        progressPanel = view.findViewById(R.id.progress_layout);
        Button btnPrint = view.findViewById(R.id.btn_print);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a balance arrives do nothing; print failures are logged and shown
                // instead of thrown.
                if (balanceInfo != null) {
                    try {
                        new ReceiptPrinter()
                            .printBalanceInquiry(getView(), activity, balanceInfo);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        MessageUtil.showMessage(getView(), e.getMessage(), -1);
                    }
                }
            }
        });
        // Any saved locale other than "en" enlarges the date label to 25sp.
        if (!MyApplication.getSavedLocale(activity).equals("en")) {
            lblDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
        TextView lblCurBal = view.findViewById(R.id.lbl_current_balance);
        lblCurBal.setText(BrandConfig.getCurrencySign(getContext()));
    }

    private void loadBalance() {
        // Progress stays visible and the balance panel hidden until onSuccess swaps them.
        progressPanel.setVisibility(View.VISIBLE);
        inquiryPanel.setVisibility(View.GONE);
        // Caller code 2 must match the check in onSuccess.
        BalanceInquiryTask task = new BalanceInquiryTask(this, 2);
        // The task receives two params: the host activity and a settings request built with the
        // locale override.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (new Object[]{activity, PaymentRequestFactory.buildSettingsRequest(ErrorResponses.getLocaleOverride(activity))}));
    }

    private void showBalance(BalanceInquiry balance) {
        if (balance != null) {
            this.balanceInfo = balance;
            currentBalanceText.setText(balance.getCurrentBalance());
            // getDate is parsed as epoch milliseconds, so the string must hold a whole number; a
            // non-numeric value throws NumberFormatException.
            Date datev = new Date(Long.parseLong(balance.getDate()));
            dateText.setText(StringUtils.formatDate(datev, false));
            timeText.setText(StringUtils.formatTime(datev));
        }
    }

    @Override
    public void onSuccess(Object result, int callerCode) {
        // A null fragment manager means the fragment is no longer attached, so late task results
        // are dropped.
        if (getFragmentManager() == null) {
            return;
        }
        if (callerCode == 2) { // inquiry
            // A null result leaves the text unchanged, yet the panels still switch, showing the
            // previous or empty values.
            showBalance((BalanceInquiry) result);
            progressPanel.setVisibility(View.GONE);
            inquiryPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(ErrorMessageInfo result) {
        if (getFragmentManager() == null) {
            return;
        }
        // Status 404 with message "Not found" reads as "(404) Not found".
        MessageUtil.showMessage(getView(), "(" + result.getStatus() + ") " + result.getMessage(),
            0);
        try {
            // Any error leaves the screen; an exception from popping is printed rather than
            // thrown.
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }
}
