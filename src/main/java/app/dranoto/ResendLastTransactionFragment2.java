/*
 * Shows the stored last transaction again and prints it. On view creation it shows a progress
 * overlay and starts a type-2 info task. Its result arrives in onSuccess, which prints the
 * receipt. If printing succeeds, it starts a type-1 voucher task, whose completion pops the
 * screen. A failed print or any onError also pops the screen. Both tasks report through the same
 * TaskCallback methods, told apart only by the integer task type. The host activity is captured in
 * onAttach, which must run before onCreateView because loadTransaction uses it.
 */
package app.dranoto;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.async.HrnTransInfoTask;
import app.async.HrnVoucherPrintingTask;
import app.billing.EVDTrans;
import app.billing.ErrorMessageInfo;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;

public class ResendLastTransactionFragment2 extends Fragment implements TaskCallback, View.OnClickListener {

    public static final String TAG = ResendLastTransactionFragment2.class.getSimpleName();
    public MyApplication app;

    /**
     * Set in onAttach and used by both async tasks as their context, so it must be non-null before
     * loadTransaction runs.
     */
    private FragmentActivity activity;
    /**
     * Visible while the info task runs and hidden only on type-2 success; on error the whole
     * screen is popped instead.
     */
    private FrameLayout progressLayout;


    private void bindViews(View v) {
        progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
    }


    private void loadTransaction() {
        progressLayout.setVisibility(View.VISIBLE);
        // Task type 2: last transaction info
        HrnTransInfoTask trans = new HrnTransInfoTask(this, 2, false);
        // Task type 2 here must match the type-2 branch in onSuccess, which casts the result to
        // EVDTrans.
        trans.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity, PaymentRequestFactory.buildOrderIdRequest(ErrorResponses.getLocaleOverride(activity), 0));
    }


    @Override
    public void onSuccess(Object object, int taskType) {
        // A null manager means the fragment is no longer attached when the task finishes, so no UI
        // work or navigation is attempted.
        if ((this.getFragmentManager() == null)) {
            return;
        }

        // Task type 1: voucher printing finished
        if (taskType == 1) {
            // Popping can throw, for example after the activity's state has been saved; the
            // exception is printed and swallowed so the callback never crashes.
            try {
                this.getFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        } else if (taskType != 2) {
            return;
        }

        progressLayout.setVisibility(View.GONE);
        MessageUtil.showMessage(this.getView(), getString(R.string.success_operation), Snackbar.LENGTH_LONG);
        // The cast holds only because the type-2 branch is reached solely by HrnTransInfoTask's
        // result.
        EVDTrans trans = (EVDTrans) object;
        ReceiptPrinter printer = new ReceiptPrinter();
        boolean isSuccess = printer.printTransaction(this.getView(), trans, getContext());

        // Only a successful print leads to the voucher task; a failed print leaves the screen at
        // once.
        if (isSuccess) {
            HrnVoucherPrintingTask dispense = new HrnVoucherPrintingTask(this, 1, false);
            // Passes type 1, so this task's completion lands in the pop branch above. The request
            // carries the printed transaction's amount.
            dispense.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity, PaymentRequestFactory.buildVoucherInfoRequest(ErrorResponses.getLocaleOverride(activity), trans.getAmount()));
        } else {
            try {
                this.getFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onError(ErrorMessageInfo err) {
        if ((this.getFragmentManager() == null)) {
            return;
        }

        // Shows the status in parentheses before the message, e.g. status 500 and "Timeout" give
        // "(500) Timeout".
        MessageUtil.showMessage(this.getView(), "(" + err.getStatus() + ") " + err.getMessage(), Snackbar.LENGTH_LONG);
        try {
            this.getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity; the cast throws ClassCastException otherwise.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_title_bar_back) {
            this.getFragmentManager().popBackStackImmediate();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.evd_resend_last_trans_activity, container, false);
        this.activity.setTitle(getString(R.string.resend_last_transaction));
        bindViews(v);
        // Runs on every view creation, so the request is sent again whenever the view is rebuilt.
        loadTransaction();
        app = (MyApplication)(this.activity).getApplicationContext();
        return v;
    }


}
