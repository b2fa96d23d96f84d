/*
 * Prints a sales and stock report and then closes immediately. It either reuses the voucher list
 * kept in the static field or loads the product sales summary from the local database. Settings
 * that are not ready end the screen early. An empty list shows a no-records message, and
 * exceptions show their own message.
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

public class PrintLocalSalesStockReportActivity extends Activity implements View.OnClickListener {
    /**
     * Static and kept between launches. A launch that asks for the cached list prints whatever a
     * previous launch or other code left here.
     */
    public static ArrayList<Voucher> vouchers;
    private final static String TAG = PrintLocalSalesStockReportActivity.class.getSimpleName();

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
        View statusView = findViewById(R.id.txt_loading_status);
        ImageView companyLogo = (ImageView) findViewById(R.id.imageView2);
        BrandConfig.loadDealerLogo(this, companyLogo);

        try {
            Setting.getInstance(this);
            if (!Setting.isReady()) {
                MessageUtil.showMessage(statusView, this.getString(R.string.check_device_settings), Snackbar.LENGTH_SHORT);
                finish();
                return;
            }

            String useCachedList = getIntent().getStringExtra("USE_CASHE_DATA_LIST");
            // Only the exact string "true" keeps the cached list; any other value reloads the
            // summary.
            boolean printForLastVouchers = StringUtils.isNotEmpty(useCachedList) && useCachedList.equals("true");
            if (!printForLastVouchers) {
                vouchers =   VoucherDbHelper.getInstance(this).getProductSalesSummary(false);
            }

            if (vouchers != null && vouchers.size() > 0) {
                new ReceiptPrinter().printSalesStockReport(statusView, vouchers, this);
            } else {
                MessageUtil.showMessage(statusView, this.getString(R.string.no_available_records_for_printing), Snackbar.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the reconciliation screen, the exception's own message is shown here.
            MessageUtil.showMessage(statusView, e.getMessage(), Snackbar.LENGTH_SHORT);
        }

        // Reached after a print, a no-records message or an error. Only the settings check returns
        // earlier.
        finish();
    }
}
