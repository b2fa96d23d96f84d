/*
 * Reprints the vouchers of the last order on a loading screen, choosing between two paths. For the
 * upay, upay-global and forRun packages, when the current user is offline, the vouchers stored
 * locally are printed directly. Otherwise the last order's vouchers are downloaded (service id 7),
 * printed, and then all vouchers pending upload are sent (service id 8). Printing runs on
 * AsyncTask background threads. Every message goes through showSnackbar, which ends the activity
 * when the snackbar times out. finish cancels any download or upload that has not completed.
 */
package com.welmevan.ubsService.voucher.report;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.MyApplication;

import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Setting;
import app.billing.UploadVoucher;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.DownloadLastOrderVouchersTask;
import app.soap.PaymentRequestFactory;
import app.soap.UploadVouchersTask;
import app.util.AppConstants;
import app.util.ViewStyler;
import app.callback.TaskCallback;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class PrintLastPrintedVoucherReportActivity extends Activity implements View.OnClickListener {
    private final static String TAG = PrintLastPrintedVoucherReportActivity.class.getSimpleName();
    ReceiptPrinter printer = new ReceiptPrinter();
    private TextView statusView;
    /**
     * Download task created by startPrintTask. It is null on the offline path, and finish cancels
     * it while it is still pending or running.
     */
    DownloadLastOrderVouchersTask printTask;
    /**
     * Upload task created by startReportTask after printing. finish cancels it only while it is
     * still pending or running.
     */
    UploadVouchersTask reportTask;
    static int requestCode = 102;

    @Override
    public void finish() {
        super.finish();
        try {
            if (printTask != null) {
                if (printTask.getStatus() == AsyncTask.Status.PENDING || printTask.getStatus() == AsyncTask.Status.RUNNING) {
                    printTask.cancel(true);
                    printTask = null;
                }
            }

            if (reportTask != null) {
                if (reportTask.getStatus() == AsyncTask.Status.PENDING || reportTask.getStatus() == AsyncTask.Status.RUNNING) {
                    reportTask.cancel(true);
                    reportTask = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each voucher, the product and denomination are looked up in the local database. The
     * denomination is found by product id and by value divided by 1000, so a stored 5000 looks up
     * denomination 5.0. The printed label is the denomination's English name. For forRun, the
     * selling price is appended in parentheses unless the product's local label is DATA (any
     * case); a null label gets no suffix. Every voucher prints under the "PIN RE-PRINT" heading.
     */
    private void printVouchers(ArrayList<Voucher> vouchers, TextView statusView) throws Exception {
        boolean result = false;
        for (Voucher voucher : vouchers) {
            VoucherDbHelper voucherDb = VoucherDbHelper.getInstance(this);
            Product product = voucherDb.getProductById(voucher.getProductId());
            Denomination denomination = voucherDb.getDenomination(voucher.getProductId() + "", voucher.getProductValue() / 1000.0);
            String productName = denomination.getEnglishName();
            voucher.setProductName(product.getProductLatinDesc());
            if (BrandConfig.resolvePackageName(this).equals(BrandConfig.forRunPackage)) {
                if (product.getLocalLabel() != null && !product.getLocalLabel().equalsIgnoreCase("DATA")) {
                    productName = productName + " (" + denomination.getSellingPrice() + ")" ;
                }
            }

            result = printer.printVoucher(statusView, product, voucher, this, "PIN RE-PRINT", true, true, true, productName, denomination.getId());
        }
        // Only the last voucher's print outcome picks the message. An empty list leaves result
        // false, so the failure text is shown, and its snackbar then closes the screen.
        String msgStr = this.getString(result ? R.string.printing_operation_finished : R.string.printing_failed);
        showSnackbar(statusView, msgStr);
    }

    /**
     * Intentionally empty, so the back key does nothing. The screen closes through the title-bar
     * back button or when a snackbar times out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        AppConstants.initDate = new Date();
        setContentView(R.layout.global_loading_activity);

        statusView = (TextView) findViewById(R.id.txt_loading_status);
        ProgressBar progress = (ProgressBar) findViewById(R.id.loading_progress);

        ImageView companyLogo = (ImageView) findViewById(R.id.imageView2);
        BrandConfig.loadDealerLogo(this, companyLogo);
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        try {
            Setting.getInstance(this);
            // Throwing sends control to the catch below, which hides the progress bar, shows the
            // message and lets the snackbar timeout finish the activity.
            if (!Setting.isReady()) {
                throw new Exception(this.getString(R.string.check_device_settings));
            }

            ArrayList<Voucher> vouchers = VoucherDbHelper.getInstance(this).getLastVouchers();
            // Drops the first returned voucher when it has no first PIN. A null or empty list
            // passes through unchanged.
            if ((vouchers != null && vouchers.size() > 0 && vouchers.get(0).getPin1() == null) || (vouchers != null && vouchers.size() > 0 && vouchers.get(0).getPin1() == null)) {
                vouchers.remove(0);
            }

            // These brands print the stored vouchers directly when the session user allows it, otherwise they are downloaded first
            if ((BrandConfig.resolvePackageName(this).equals(BrandConfig.upayPackage)
                    || BrandConfig.resolvePackageName(this).equals(BrandConfig.upayGlobalPackage)
                    || BrandConfig.resolvePackageName(this).equals(BrandConfig.forRunPackage))
                    && VoucherDbHelper.getInstance(this).getUser(MainActivity.Companion.requireCurrentUserFromContext(this)).isOffline()) {
                // The offline path prints only. It starts no download and no upload of pending
                // vouchers.
                new PrintVouchersTask(vouchers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
             } else {
                // On this path the list loaded above is not printed. What gets printed is whatever
                // the download returns.
                startPrintTask();
            }
        } catch (Exception e) {
            // Any failure from settings, the database or the brand and user lookup ends up here.
            // For example, if the current user lookup throws, its message is shown and the screen
            // closes after the snackbar times out.
            progress.setVisibility(View.GONE);
            statusView.setText(e.getMessage());
            e.printStackTrace();
            showSnackbar(statusView, e.getMessage());
        }
        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this.getApplicationContext());
    }

    private void startPrintTask() {
        // The callback hands a successful download to PrintAndReportTask, so printing and the
        // later upload run off the main thread. Download errors go to a snackbar, which finishes
        // the activity when it times out.
        printTask = new DownloadLastOrderVouchersTask(new TaskCallback() {

            @Override
            public void onSuccess(Object result, int serviceId) {
                try {
                    // The result is assumed to be a list of vouchers. A result of another type
                    // throws here and is reported through the snackbar.
                    ArrayList<Voucher> vouchers = (ArrayList<Voucher>) result;
                    new PrintAndReportTask(vouchers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackbar(statusView, e.getMessage());
                }
            }

            @Override
            public void onError(ErrorMessageInfo errorMessageInfo) {
                showSnackbar(statusView, errorMessageInfo.getMessage());
            }
        }, 7);

        printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this, PaymentRequestFactory.buildProfileRequest(ErrorResponses.getLocaleOverride(this)));
    }

    private void startReportTask(final TextView v) {
        // Takes a snapshot of the vouchers pending upload before the task starts. Only a
        // successful upload sets the uploaded flag to 1.
        final Vector<UploadVoucher> uploadList = VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0);

        reportTask = new UploadVouchersTask(new TaskCallback() {

            @Override
            public void onSuccess(Object result, int serviceId) {
                VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
            }

            @Override
            public void onError(ErrorMessageInfo errorMessageInfo) {
                showSnackbar(v, errorMessageInfo.getMessage());
            }
        }, 8);

        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this, PaymentRequestFactory.buildLoginCheckRequest(), uploadList);
    }

    /**
     * Every message ends the screen: when the snackbar times out, finish runs. A snackbar
     * dismissed in any other way, such as by a swipe or by being replaced, leaves the activity
     * open.
     */
    private void showSnackbar(final TextView v, String message) {
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
        Log.d(TAG, "showSnackbar---------->" + message);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar transientBottomBar) {

            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                //see Snackbar.Callback docs for event details

                if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                    finish();
                }
            }
        });
        snackbar.setAction(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Language setting.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Prints the given vouchers in the background and then starts the pending upload. Upload only
     * begins if printing threw nothing.
     */
    class PrintAndReportTask extends AsyncTask<String, String, String> {

        ArrayList<Voucher> vouchers;

        public PrintAndReportTask(ArrayList<Voucher> vouchers) {
            this.vouchers = vouchers;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                printVouchers(vouchers, statusView);
                startReportTask(statusView);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message becomes the task result. onPostExecute shows it on the UI
                // thread, and a null result means nothing to report.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                showSnackbar(statusView, error);
            }
        }
    }

    /**
     * Same as PrintAndReportTask but without the upload. It is used for the offline path.
     */
    class PrintVouchersTask extends AsyncTask<String, String, String> {
        ArrayList<Voucher> vouchers;

        public PrintVouchersTask(ArrayList<Voucher> vouchers) {
            this.vouchers = vouchers;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                printVouchers(vouchers, statusView);
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                showSnackbar(statusView, error);
            }
        }
    }


}
