/*
 * Lets the user pick a date range and fetches a sales details report for one vendor, showing the
 * rows in a list. The vendor name and id come from the launching intent's extras. Touching a date
 * field opens DatePickerFragment, whose listener writes the chosen text back through setDate.
 * Tapping search validates both fields, shows a progress dialog and runs a fresh
 * SalesReportDetailsTask, which calls back onSuccess with the rows or onError with the failure.
 * Both callbacks replace the list through updateList, and onSaveInstanceState stores the dates and
 * the current rows.
 */
package com.welmevan.ubsService.voucher.report;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.brand.BrandConfig;

import app.util.MessageUtil;

import app.util.StringUtils;

import app.callback.TaskCallback;

import app.adapter.DatePickerFragment;

import java.util.ArrayList;
import java.util.Date;

import app.billing.ErrorMessageInfo;
import app.billing.ParcelableStrings;

import app.crypto.ErrorResponses;

import adapter.ReportAdapter;

import app.soap.SalesReportDetailsTask;
import app.soap.PaymentRequestFactory;

public class SalesReportForSalesDetailsResultActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,TaskCallback
{

    public static final String TAG = SalesReportForSalesDetailsResultActivity.class
            .getSimpleName();

    private ListView listView;
    private ReportAdapter adapter;

    private EditText fromDateField;
    private EditText toDateField;
    private ImageButton searchButton;

    private SalesReportDetailsTask reportTask;

    /**
     * Rows shown by the list. The list starts empty and is replaced, not changed in place, by
     * updateList.
     */
    private ArrayList<ParcelableStrings> items = new ArrayList<ParcelableStrings>();

    /**
     * Created once in initViews and reused for every search: showProgress shows it, and the task
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));

        setContentView(R.layout.sales_report_details_list_activity);

        // setBackground exists only from API 16, so older devices set the same header border with
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.border_report_table_header_id).setBackground(BrandConfig.getReportTableHeaderBorder(getApplicationContext()));
        } else {
            findViewById(R.id.border_report_table_header_id).setBackgroundDrawable(BrandConfig.getReportTableHeaderBorder(getApplicationContext()));
        }

        setTitle(getString(R.string.sales_report_report));

        initViews();

        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putString("FROM_DATE", fromDateField.getText()
                .toString());
        savedInstanceState.putString("TO_DATE", toDateField.getText()
                .toString());
        savedInstanceState.putParcelableArrayList("LIST", items);
    }

    public void onClick(View view)
    {
        // Only the search button is handled; other ids have no effect.
        switch (view.getId())
        {
            case R.id.btn_search:
                search();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {

        // Opens the picker on the press, not the release. The field id tells setDate which field
        // to fill: 1 for from, 2 for to, and 0 for any other view, which setDate ignores.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            int dateId = 0;

            if(view.getId() == R.id.txt_from_date)
                dateId = 1;
            else if(view.getId() == R.id.txt_to_date)
                dateId = 2;

            DatePickerFragment dateDailog = new DatePickerFragment();
            dateDailog.setListener(listener);
            dateDailog.setFieldId(dateId);
            dateDailog.show(getFragmentManager(), "datePicker");

        }

        // Returning false leaves the touch event unconsumed, so normal view handling still runs.
        return false;
    }

    private void initViews()
    {
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        adapter = new ReportAdapter(this, items);
        listView.setAdapter(adapter);

        fromDateField = (EditText) findViewById(R.id.txt_from_date);
        toDateField = (EditText) findViewById(R.id.txt_to_date);


        // The fields cannot take focus, so no keyboard opens; the date picker opened from onTouch
        // is the only way to set them.
        fromDateField.setOnTouchListener(this);
        fromDateField.setClickable(false);
        fromDateField.setFocusable(false);
        fromDateField.setFocusableInTouchMode(false);

        toDateField.setOnTouchListener(this);
        toDateField.setClickable(false);
        toDateField.setFocusable(false);
        toDateField.setFocusableInTouchMode(false);

        TextView screenTile = (TextView)findViewById(R.id.screenTitle);
        // Requires the launching intent to carry extras; the title appends the vendor name extra
        // after a dash.
        screenTile.setText(getString(R.string.sales_details_report) + " - " + getIntent().getExtras().getString("VOCUHER_SELECTED_VENDOR_NAME"));

        searchButton = (ImageButton)findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        // Default range: yesterday to today
        Date date = new Date();
        // Builds day/month/year with no zero padding. getMonth is zero-based and getYear counts
        // from 1900, so day 5 of month index 2 gives "5/3/" followed by the full year.
        String dateStr = date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
        toDateField.setText(dateStr);
        // Subtracts 86,400,000 ms (one day, which fits in an int) to get yesterday for the from
        // field.
        Date date1 = new Date(date.getTime() - 24 * 60 * 60 * 1000);
        dateStr = date1.getDate() + "/" + (date1.getMonth() + 1) + "/" + (date1.getYear() + 1900);
        fromDateField.setText(dateStr);

        // 2 is the module id that onSuccess switches on.
        reportTask = new SalesReportDetailsTask(this, 2 );
        progressDialog = new ProgressDialog(this, BrandConfig.getDialogThemeResId(this));

    }

    private void updateList(ArrayList<ParcelableStrings> newItems)
    {
        items = newItems;
        // Replaces the field rather than copying into the old list, so onSaveInstanceState saves
        // the new rows.
        adapter = new ReportAdapter(this, items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private boolean validateDates()
    {
        // Short-circuits: if the from field fails validation, the to field is not checked.
        return StringUtils.validateField(fromDateField,
                getString(R.string.date_not_available))
                && StringUtils.validateField(toDateField,
                getString(R.string.date_not_available));

    }

    private void search()
    {
        if (!validateDates())
            return;
        showProgress();

        try {

            // An AsyncTask instance can run only once, so each search builds a new one, replacing
            // the instance made in initViews.
            reportTask = new SalesReportDetailsTask(this, 2);
            // Passes this activity as the callback, plus a statement request built from both date
            // strings, the locale override and the vendor id extra.
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this,
                    PaymentRequestFactory.buildStatementRequest(fromDateField.getText().toString(),
                            toDateField.getText().toString(),
                            ErrorResponses.getLocaleOverride(this),
                            getIntent().getExtras().getString("VOCUHER_SELECTED_VENDOR")));
        }
        catch (Exception e)
        {
            // A failure to build or start the request is only printed.
            e.printStackTrace();
        }
    }

    private DatePickerFragment.DatePickerListener listener = new DatePickerFragment.DatePickerListener()
    {

        @Override
        public void onDateSelected(String dateStr, int id)
        {
            // Forwards the picker's text and the field id it was given to setDate.
            setDate(dateStr, id);
        }

    };

    private void setDate(String dateStr, int id)
    {
        // Ids other than 1 and 2 change nothing.
        switch (id)
        {
            case 1:
                fromDateField.setText(dateStr);
                break;
            case 2:
                toDateField.setText(dateStr);
                break;
        }
    }

    @Override
    public void onError(final ErrorMessageInfo error)
    {
        Log.d(TAG, " ErrorMessageInfo------>" + error);
        // Returns before touching the dialog or the list when there is no fragment manager.
        if(getFragmentManager() == null)
        {
            return;
        }
        progressDialog.dismiss();
        // Puts the numeric status in parentheses after the message, so a message "Timeout" with
        // status 500 reads "Timeout(500)". The list is then cleared.
        MessageUtil.showMessage(this.listView,error.getMessage() + "(" + error.getStatus() + ")",0);
        updateList(new ArrayList<>());
    }
    @Override
    public void onSuccess(Object result,int moduleID)
    {
        Log.d(TAG, " onServiceSuccess------>" + result);

        if(getFragmentManager() == null)
        {
            return;
        }

        // Handles only module id 2, the id this activity gives its task; the result is cast to the
        // row list without a check.
        switch (moduleID)
        {
            case 2: // Sales report
                updateList((ArrayList<ParcelableStrings>) result);
                progressDialog.dismiss();
                break;
         }// end of switch-case.
    }

    /**
     * Configures and shows the shared dialog, then starts a thread that sleeps 200 ms at a time,
     * adding 5 to incr after each sleep until it reaches 100. An interrupted sleep adds nothing,
     * so the loop continues.
     */
    public void showProgress()
    {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread()
        {

            public void run()
            {
                int incr = 0;
                while (incr < 100)
                {
                    try
                    {
                        // Sleep for 200 milliseconds.
                        sleep(200);
                        incr += 5;
                    }
                    catch (InterruptedException e)
                    {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
        }.start();
    }
}
