/*
 * Lets the user pick a start and end date and then loads the sales report for that period. Unlike
 * a screen that loads on open, the list stays empty until the search button is pressed. Touching
 * either date field opens a DatePickerFragment tagged with a caller code of 1 or 2; the shared
 * listener passes the picked date to setDate, which writes it into the matching field. search
 * checks that both fields are filled, shows the progress dialog and runs a SalesReportTask. The
 * task answers through the TaskCallback methods onSuccess and onError, which dismiss the dialog
 * and replace the list.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;

import adapter.SalesReportAdapter;
import app.async.SalesReportTask;
import app.billing.ErrorMessageInfo;
import app.billing.SalesReport;
import app.brand.BrandConfig;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.adapter.DatePickerFragment;
import app.soap.PaymentRequestFactory;
import app.util.MessageUtil;
import app.util.StringUtils;

import java.util.ArrayList;

public class SalesReportFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, TaskCallback {
    public static final String TAG = SalesReportFragment.class.getSimpleName();
    private ProgressDialog progressDialog;
    private FragmentActivity activity;
    private EditText fromDateEdit;
    private EditText toDateEdit;
    private ImageButton searchButton;
    /**
     * Replaced by a new task on every search, because an AsyncTask instance can be executed only
     * once.
     */
    private SalesReportTask loadTask;

    private ListView listView;
    private SalesReportAdapter adapter;


    /**
     * Replaced as a whole by showList, and saved into the state bundle under "LIST".
     */
    private ArrayList<SalesReport> items = new ArrayList<SalesReport>();

    private void initViews(View root) {
        listView = root.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        adapter = new SalesReportAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        fromDateEdit = root.findViewById(R.id.txt_from_date);
        toDateEdit = root.findViewById(R.id.txt_to_date);
        // The date fields cannot be focused or clicked, so no keyboard appears and their text is
        // set only through the picker that onTouch opens.
        fromDateEdit.setOnTouchListener(this);
        fromDateEdit.setClickable(false);
        fromDateEdit.setFocusable(false);
        fromDateEdit.setFocusableInTouchMode(false);
        toDateEdit.setOnTouchListener(this);
        toDateEdit.setClickable(false);
        toDateEdit.setFocusable(false);
        toDateEdit.setFocusableInTouchMode(false);

        searchButton = root.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        // This instance is only a placeholder; search always builds a fresh task before executing.
        loadTask = new SalesReportTask(this, 2);
        progressDialog = new ProgressDialog(getActivity(), BrandConfig.getDialogThemeResId(getActivity()));
    }

    private void showList(ArrayList<SalesReport> items) {
        Log.d(TAG, "List of data ---->" + items);
        this.items = items;
        adapter = new SalesReportAdapter(getActivity(), this.items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private boolean validateDates() {
        // Because && short-circuits, the end date is checked only when the start date passes; both
        // checks use the same message resource.
        return (StringUtils.validateNotEmpty(fromDateEdit, getString(R.string.date_not_available)) &&
                StringUtils.validateNotEmpty(toDateEdit, getString(R.string.date_not_available)));
    }

    private void search() {
        // With either date missing nothing is sent and no dialog is shown.
        if (!validateDates())
            return;

        showProgress();
        loadTask = new SalesReportTask(this, 2);
        // The two dates are sent as the text the picker wrote into the fields, with the locale
        // override read from the activity.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity(),
                PaymentRequestFactory.buildPeriodRequest(fromDateEdit.getText().toString(),
                        toDateEdit.getText().toString(),
                        ErrorResponses.getLocaleOverride(getActivity())));
    }

    /**
     * The caller code says which field gets the date: 1 is the start date and 2 is the end date;
     * any other value, such as the 0 that onTouch keeps for an unknown view, changes nothing.
     */
    private void setDate(String date, int caller) {
        switch (caller) {
            case 1:
                fromDateEdit.setText(date);
                break;

            case 2:
                toDateEdit.setText(date);
                break;
        }
    }

    @Override
    public void onSuccess(Object response,
                          int code) {
        Log.d(TAG, " onServiceSuccess------>" + response);

        // A null FragmentManager means the fragment is detached, so a late result must not touch
        // its views or dialog.
        if (getFragmentManager() == null)
            return;

        // Only results tagged with the request code 2 given to SalesReportTask are shown.
        if (code == 2) {
            showList((ArrayList<SalesReport>) response);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(ErrorMessageInfo errorInfo) {
        Log.d(TAG, " ErrorMessageInfo------>" + errorInfo);

        if (getFragmentManager() == null)
            return;

        progressDialog.dismiss();
        MessageUtil.showMessage(this.getView(),
                errorInfo.getMessage() + "(" + errorInfo.getStatus() + ")",
                0);

        // The empty list clears the rows of any earlier search.
        showList(new ArrayList<SalesReport>());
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

    /**
     * Built once when the fragment is constructed and handed to every picker that onTouch opens.
     */
    private DatePickerFragment.DatePickerListener datePickListener = new DatePickerFragment.DatePickerListener() {
        @Override
        public void onDateSelected(String date, int caller) {
            setDate(date, caller);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; onCreateView uses the stored
        // reference to set the title.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The search button is the only view that registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.btn_search:
                search();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle state) {
        super.onCreateView(inflater, container, state);

        View root = inflater.inflate(R.layout.evd_sales_report_list_activity, container, false);

        // setBackground exists only from API 16, so older devices take the setBackgroundDrawable
        // branch with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.findViewById(R.id.border_report_table_header_id).setBackground(BrandConfig.getReportTableHeaderBorder(this.getContext()));
        } else {
            root.findViewById(R.id.border_report_table_header_id).setBackgroundDrawable(BrandConfig.getReportTableHeaderBorder(this.getContext()));
        }

        this.activity.setTitle(getString(R.string.sales_report_report));

        initViews(root);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Both dates and the current rows are written to the bundle under "FROM_DATE", "TO_DATE"
        // and "LIST"; putParcelableArrayList requires SalesReport to be Parcelable.
        state.putString("FROM_DATE", fromDateEdit.getText().toString());
        state.putString("TO_DATE", toDateEdit.getText().toString());

        state.putParcelableArrayList("LIST", items);
    }

    @Override
    public boolean onTouch(View v,
                           MotionEvent event) {
        // Only ACTION_DOWN opens a picker, so one touch gesture opens one dialog rather than one
        // for each move or up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int requestCode = 0;

            if (v.getId() == R.id.txt_from_date)
                requestCode = 1;
            else if (v.getId() == R.id.txt_to_date)
                requestCode = 2;

            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setListener(datePickListener);
            datePickerFragment.setCaller(requestCode);
            // The dialog is shown through the activity's framework FragmentManager, not the
            // support one, under the tag "datePicker".
            datePickerFragment.show(getActivity().getFragmentManager(), "datePicker");
        }

        // Returning false leaves the touch event unconsumed.
        return false;
    }
}
