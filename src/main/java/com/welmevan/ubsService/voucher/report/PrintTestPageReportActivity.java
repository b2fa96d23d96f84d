/*
 * Shows a loading screen, prints a test page on a background thread and reports the result.
 * onCreate applies the saved locale and brand theme, then starts PrintTask. The task calls
 * ReceiptPrinter with the status text view and turns its boolean, or any exception, into a
 * finished or failed message. onPostExecute hands that message to showSnackbar, which closes the
 * activity once the snackbar times out.
 */
package com.welmevan.ubsService.voucher.report;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.brand.BrandConfig;

import app.util.ViewStyler;

import app.util.AppConstants;

import app.receipt.printer.ReceiptPrinter;

import java.util.Date;

public class PrintTestPageReportActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PrintTestPageReportActivity.class.getSimpleName();

    private TextView statusText;

    static int requestCode = 102;

    /**
     * Anchors the snackbar to the status text, so that view must be set before this runs. Both
     * result paths end here: the task finishing, or the task failing to start.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(statusText, message, Snackbar.LENGTH_SHORT);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Close the screen once the message has timed out
                if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                    finish();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }

        });
        snackbar.setAction(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snackbar.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so resources
        // resolve in the chosen language; onCreate also applies the saved locale.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_title_bar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        // Records the current time in the shared AppConstants.initDate field before printing
        // starts.
        AppConstants.initDate = new Date();
        setContentView(R.layout.global_loading_activity);
        statusText = (TextView) findViewById(R.id.txt_loading_status);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        ImageView mainTitleBar = (ImageView) findViewById(R.id.imageView2);
        BrandConfig.loadDealerLogo(this, mainTitleBar);
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);

        try
        {

            // Runs on the thread pool executor, so this task does not queue behind other
            // AsyncTasks on the default serial executor.
            new PrintTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e)
        {
            // Reached only if starting the task throws: the progress bar is hidden, and the
            // exception message is shown both in the status text and as a snackbar.
            progressBar.setVisibility(View.GONE);
            statusText.setText(e.getMessage());
            e.printStackTrace();
            showSnackbar(e.getMessage());
        }

        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this);

    }


    /**
     * Prints the test page in the background and reports the outcome.
     */
    class PrintTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... response) {
            String result ="";
            try {
                ReceiptPrinter printer = new ReceiptPrinter();
                // Passes the status view and this activity to the printer. True yields the
                // finished string, and false or any exception yields the failed string, so the
                // result is never empty.
                if (printer.printTestPage(findViewById(R.id.txt_loading_status), PrintTestPageReportActivity.this))
                    result = getString(R.string.printing_operation_finished);
                else
                    result = getString(R.string.printing_failed);
            } catch (Exception e) {
                e.printStackTrace();
                result = getString(R.string.printing_failed);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread, so showing the snackbar here is allowed; its timeout then
            // finishes the activity.
            showSnackbar(response);

        }

    }
}
