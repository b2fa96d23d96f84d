/*
 * Handles one order selected by ORDER_ID. It downloads the order's vouchers (service id 7) and
 * then, on a worker thread, either reprints them or marks them sold and collects their serial and
 * PIN text. After a non-empty download it uploads the vouchers pending upload (service id 8). The
 * OPERATION_TYPE extra chooses the mode, and every method that reads it needs it to be present. In
 * clipboard mode, finish copies the collected serials to the clipboard and returns both texts to
 * the caller. Snackbar timeouts finish the activity, and onPause cancels any download or upload
 * that has not completed.
 */
package com.welmevan.ubsService.voucher.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.welmevan.ubsService.MyApplication;

import app.locale.LocaleHelper;

import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.Product;
import app.billing.Setting;
import app.billing.UploadVoucher;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.crypto.ErrorResponses;
import app.receipt.printer.ReceiptPrinter;
import app.soap.DownloadOrderVouchersTask;
import app.soap.PaymentRequestFactory;
import app.soap.UploadVouchersTask;
import app.util.AppConstants;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import app.callback.TaskCallback;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class PrintSelectedVoucherActivity extends Activity implements View.OnClickListener {
    private final static String TAG = PrintSelectedVoucherActivity.class.getSimpleName();
    private ReceiptPrinter printer = new ReceiptPrinter();
    /**
     * Filled by printVouchers on the worker thread in non-print mode and read by finish. It is
     * also used to tell whether anything was collected.
     */
    private StringBuilder serialBuilder = new StringBuilder();
    /**
     * PIN-only text collected alongside the serials and returned as PIN_STRING.
     */
    private StringBuilder pinBuilder = new StringBuilder();
    private TextView statusView;
    private DownloadOrderVouchersTask printTask;
    private UploadVouchersTask reportTask;
    static int requestCode = 102;

    @Override
    public void finish() {
        // Requires the OPERATION_TYPE extra: if there are no extras or no such key, this line
        // throws. When no serial text was collected, no result is set, so the caller receives the
        // default cancelled result.
        if (getIntent().getExtras().getString("OPERATION_TYPE").equals("OPERATION_TYPE_CLIPBOARD")) {
            if (StringUtils.hasText(serialBuilder)) {
                MessageUtil.copyToClipboard(statusView, serialBuilder.toString(), this);
                Intent intent = new Intent();
                intent.putExtra("PINS_WITH_SERIAL_STRING", serialBuilder.toString());
                intent.putExtra("PIN_STRING", pinBuilder.toString());
                setResult(RESULT_OK, intent);
            }
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so that pressing back still copies and returns any collected text.
        finish();
    }

    /**
     * Uses the same lookups as the last-voucher reprint. The denomination is found by value
     * divided by 1000, for example 10000 becomes 10.0, and forRun appends the selling price unless
     * the local label is DATA. Each voucher is then either printed or marked sold and appended to
     * the builders, depending on OPERATION_TYPE.
     */
    private void printVouchers(ArrayList<Voucher> vouchers, TextView statusView) throws Exception {
        boolean result = false;
        for (Voucher voucher : vouchers) {
            VoucherDbHelper voucherDb = VoucherDbHelper.getInstance(this);
            Product product = voucherDb.getProductById(voucher.getProductId());
            // Voucher value convert to denomination value
            Denomination denomination = voucherDb.getDenomination(voucher.getProductId() + "", voucher.getProductValue() / 1000.0);

            String productName = denomination.getEnglishName();

            voucher.setProductName(product.getProductLatinDesc());
            if (BrandConfig.resolvePackageName(this).equals(BrandConfig.forRunPackage)) {
                if (product.getLocalLabel() != null && !product.getLocalLabel().equalsIgnoreCase("DATA")) {
                    productName = productName + " (" + denomination.getSellingPrice() + ")";
                }
            }

            if (this.getIntent().getExtras().getString("OPERATION_TYPE").equals("OPERATION_TYPE_PRINT")) {
                // The same as the manual reprinting on Last Vouchers, so same code and branches are used here, even if order is selected.
                result = printer.printVoucher(statusView, product, voucher, this, "PIN RE-PRINT", true, true, true, productName, denomination.getId());
                // The message reflects this voucher alone. Each printed voucher posts its own
                // snackbar, and the first one to time out finishes the activity.
                final String msgStr = this.getString(result ? R.string.printing_operation_finished : R.string.printing_failed);

                // Posted to the view because this method runs on the worker thread started in
                // onCreate.
                statusView.post(new Runnable() {
                    @Override
                    public void run() {
                        showSnackbar(statusView, msgStr);
                    }
                });
            } else {
                // Taken for any OPERATION_TYPE other than OPERATION_TYPE_PRINT, including the
                // clipboard mode. Each voucher is marked sold with 5 before its details are
                // appended.
                VoucherDbHelper.getInstance(this).markVoucherSold(voucher, 5);

                // Collect the serial and pin details that are handed back when the activity finishes
                MessageUtil.appendVoucherDetails(voucher, product, this, serialBuilder, pinBuilder);
            }
        }
    }

    /**
     * Upload errors are only logged and never raise a snackbar, so a failed upload does not close
     * the screen. It runs through execute rather than the thread pool.
     */
    private void startReportTask(final TextView v) {
        final Vector<UploadVoucher> uploadList = VoucherDbHelper.getInstance(null).getVouchersPendingUpload(0);

        reportTask = new UploadVouchersTask(new TaskCallback() {

            @Override
            public void onSuccess(Object result, int serviceId) {
                VoucherDbHelper.getInstance(null).updateUploadedFlag(1);
            }

            @Override
            public void onError(ErrorMessageInfo errorMessageInfo) {
                Log.d(TAG, errorMessageInfo.toString());
            }
        }, 8);

        reportTask.execute(this, PaymentRequestFactory.buildLoginCheckRequest(), uploadList);
    }


    private void showSnackbar(final TextView v, String message) {
        // Closes the screen when the snackbar times out. In clipboard mode that finish is what
        // delivers the collected text to the caller.
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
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
     * Empty, so clicks delivered to this listener have no effect.
     */
    @Override
    public void onClick(View v) {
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
            if (!Setting.isReady()) {
                throw new Exception(this.getString(R.string.check_device_settings));
            }

            // Read without a null check; a missing extras bundle throws into the catch below.
            final String orderId = this.getIntent().getExtras().getString("ORDER_ID");

            printTask = new DownloadOrderVouchersTask(new TaskCallback() {

                @Override
                public void onSuccess(Object resultData, int serviceId) {

                    try {
                        // Printing and database work run on a separate thread. Snackbars raised
                        // from it are posted to the view.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final ArrayList<Voucher> vouchers = (ArrayList<Voucher>) resultData;
                                    // An empty download prints nothing and starts no upload. In
                                    // print mode no snackbar is raised either, so nothing on this
                                    // path finishes the activity.
                                    if (vouchers.size() > 0) {
                                        printVouchers(vouchers, statusView);
                                        startReportTask(statusView);
                                    }

                                    // In clipboard mode the outcome depends on whether any serial
                                    // text was gathered: for example, an empty order leaves the
                                    // builder empty and shows no_data_found.
                                    if (PrintSelectedVoucherActivity.this.getIntent().getExtras().getString("OPERATION_TYPE").equals("OPERATION_TYPE_CLIPBOARD")) {
                                        statusView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (StringUtils.isNotEmpty(serialBuilder.toString())) {
                                                    showSnackbar(statusView, getString(R.string.operation_done));
                                                } else {
                                                    showSnackbar(statusView, getString(R.string.no_data_found));
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    statusView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSnackbar(statusView, e.getMessage());
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackbar(statusView, e.getMessage());
                    }
                }

                @Override
                public void onError(ErrorMessageInfo errorMessageInfo) {
                    // Every download error is shown as no_data_found, not as the message in
                    // errorMessageInfo.
                    showSnackbar(statusView, getString(R.string.no_data_found));
                }
            }, 7);

            // Runs through execute, so it uses AsyncTask's default executor rather than the thread
            // pool used by the last-voucher screen.
            printTask.execute(this, PaymentRequestFactory.buildOrderRequest(orderId, ErrorResponses.getLocaleOverride(this)));
        } catch (Exception e) {
            // Reached when settings are not ready or the request cannot be built or started. The
            // message stays on screen and the snackbar closes the activity when it times out.
            progress.setVisibility(View.GONE);
            statusView.setText(e.getMessage());
            e.printStackTrace();

            showSnackbar(statusView, e.getMessage());
        }
        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (printTask != null) {
                if (printTask.getStatus() == AsyncTask.Status.PENDING || printTask.getStatus() == AsyncTask.Status.RUNNING) {
                    printTask.cancel(true);
                }
            }

            if (reportTask != null) {
                if (reportTask.getStatus() == AsyncTask.Status.PENDING || reportTask.getStatus() == AsyncTask.Status.RUNNING) {
                    reportTask.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
