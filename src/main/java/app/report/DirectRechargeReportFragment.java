/*
 * Shows the user's direct recharge transactions in a list and fetches them as soon as the view is
 * built. onCreateView inflates the layout, styles the table header, sets the screen title and
 * calls initViews. initViews binds an empty adapter, creates the progress dialog and starts a
 * DirectChargingOrdersTask. The task reports back through the TaskCallback methods: onSuccess
 * shows the returned records, and onError shows the error text and an empty list; both dismiss the
 * dialog.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;

import adapter.ReportAdapter;
import app.async.DirectChargingOrdersTask;
import app.billing.ErrorMessageInfo;
import app.billing.TransactionRecord;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;

import java.util.ArrayList;

public class DirectRechargeReportFragment extends Fragment implements TaskCallback {
    public static final String TAG = DirectRechargeReportFragment.class.getSimpleName();
    private ProgressDialog progressDialog;
    private FragmentActivity activity;
    /**
     * Starts empty so the adapter built in initViews has a list before the task answers; showList
     * later replaces the whole reference rather than adding to it.
     */
    private ArrayList<TransactionRecord> items = new ArrayList<TransactionRecord>();
    private ListView listView;
    private ReportAdapter adapter;


    private void initViews(View root) {
        listView = root.findViewById(android.R.id.list);
        adapter = new ReportAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // The dialog has to exist before loadData runs, because showProgress calls methods on it
        // straight away.
        progressDialog = new ProgressDialog(getActivity(), BrandConfig.getDialogThemeResId(getActivity()));

        loadData();
    }

    private void showList(ArrayList<TransactionRecord> items) {
        Log.d(TAG, "List of data ---->" + items);
        // Each result gets a fresh adapter over the new list instead of changing the old list in
        // place.
        this.items = items;
        adapter = new ReportAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void loadData() {
        showProgress();

        // The request code 2 is handed back by the task as the code argument of onSuccess, and
        // must match the check there or results are not shown.
        DirectChargingOrdersTask loadTask = new DirectChargingOrdersTask(this, 2);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the default serial executor; the request carries the locale override read from the
        // activity.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity(),
                PaymentRequestFactory.buildNotificationRequest(ErrorResponses.getLocaleOverride(getActivity())));
    }

    @Override
    public void onSuccess(Object response,
                          int code) {
        Log.d(TAG, " onServiceSuccess------>" + response);

        // A null FragmentManager means the fragment is no longer attached, so a late result must
        // not touch its views or dialog.
        if (getFragmentManager() == null)
            return;

        if (code == 2) {
            showList((ArrayList<TransactionRecord>) response);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(ErrorMessageInfo errorInfo) {
        Log.d(TAG, " ErrorMessageInfo------>" + errorInfo);

        if (getFragmentManager() == null)
            return;

        progressDialog.dismiss();
        // The status is put in brackets after the text, so the message "Failed" with status 500 is
        // shown as "Failed(500)".
        MessageUtil.showMessage(this.getView(),
                errorInfo.getMessage() + "(" + errorInfo.getStatus() + ")",
                0);

        // Showing an empty list clears any rows left from an earlier load.
        showList(new ArrayList<TransactionRecord>());
    }

    public void showProgress() {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setProgressStyle(2);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Background counter; it does not update the dialog.
        new Thread() {
            public void run() {
                int of = 0;
                while (of < 100) {
                    try {
                        sleep(200);
                        of += 5;
                    } catch (InterruptedException e) {
                        Log.d(TAG, e.getMessage());
                    }
                }

            }
        }.start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; the stored reference is used by
        // onCreateView, which runs after onAttach.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle state) {
        super.onCreateView(inflater, container, state);

        View root = inflater.inflate(R.layout.evd_direct_recharge_report_list_activity, container, false);

        // setBackground exists only from API 16, so older devices take the setBackgroundDrawable
        // branch with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.findViewById(R.id.evd_direct_recharge_report_table_hdr).setBackground(BrandConfig.getReportTableHeaderBorder(this.getContext()));
        } else {
            root.findViewById(R.id.evd_direct_recharge_report_table_hdr).setBackgroundDrawable(BrandConfig.getReportTableHeaderBorder(this.getContext()));
        }

        this.activity.setTitle(getString(R.string.direct_recharge_report));

        // initViews also starts the load, so the report is fetched again each time the view is
        // created.
        initViews(root);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

}
