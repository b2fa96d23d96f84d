/*
 * Prints a reconciliation report and then closes immediately. It either reuses a voucher list
 * already held in the static field or loads the product sales summary from the local database.
 * When device settings are not ready, no records exist or any exception occurs, a short message is
 * shown instead. finish is called on every path.
 */
package com.welmevan.ubsService.voucher.report;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;

import app.billing.Setting;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.receipt.printer.ReceiptPrinter;
import app.util.MessageUtil;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class PrintLocaReconciliationReportActivity extends Activity implements View.OnClickListener {
    /**
     * Shared across launches. It is only overwritten when the intent does not ask for the cached
     * list, so a cached launch prints whatever this field holds.
     */
    public static ArrayList<Voucher> vouchers;
    private final static String TAG = PrintLocaReconciliationReportActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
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
        setContentView(R.layout.global_loading_activity);
        ImageView companyLogo = (ImageView) findViewById(R.id.imageView2);
        BrandConfig.loadDealerLogo(this, companyLogo);
        View statusView = findViewById(R.id.txt_loading_status);

        try {
            Setting.getInstance(this);
            if (Setting.isReady()) {
                String useCachedList = getIntent().getStringExtra("USE_CASHE_DATA_LIST");
                // Only the exact string "true" selects the cached list. A missing, empty or
                // differently cased extra reloads from the database.
                boolean printForLastPrintedVouchers = StringUtils.isNotEmpty(useCachedList) && useCachedList.equals("true");

                if (!printForLastPrintedVouchers) {
                    vouchers = VoucherDbHelper.getInstance(this).getProductSalesSummary(false);
                }

                if (vouchers != null && vouchers.size() > 0) {
                    new ReceiptPrinter().printReconciliationReport(statusView, vouchers, this);
                } else {
                    MessageUtil.showMessage(statusView, this.getString(R.string.no_available_records_for_printing), Snackbar.LENGTH_SHORT);
                }

                finish();
            } else {
                MessageUtil.showMessage(statusView, this.getString(R.string.check_device_settings), Snackbar.LENGTH_SHORT);
                finish();
            }

        } catch (Exception e) {
            // Every exception, including database errors, is reported with the printer connection
            // failure text.
            MessageUtil.showMessage(statusView, this.getString(R.string.printer_conn_fail_msg), Snackbar.LENGTH_SHORT);
            finish();
        }
    }
}
