package com.welmevan.ubsService;

import app.locale.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welmevan.quickPay.R;

import app.billing.Banner;
import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.Product;
import app.billing.SessionPreferences;
import app.brand.BrandConfig;
import app.brand.FileDownloader;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.soap.BannersListTask;
import app.soap.DenominationListTask;
import app.soap.GetDenominationListTask;
import app.soap.PaymentRequestFactory;
import app.soap.ProductListTask;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fills the local catalogue from the server: voucher products, denominations and banners, then
 * the EVD products and denominations, one request after the other. Product and vendor logos are
 * downloaded into the folders AppUtils loads them from. When everything succeeded LAST_SYNC_TIME
 * (millis as a String) and productImageVersion_&lt;dealer&gt; are written. Extras: mode "RELOAD"
 * (opened on top of other screens, so it just finishes at the end) and UPDATE_VENDOR_IMAGES
 * (download the logos again even when the files exist). Otherwise it goes on to MainActivity.
 */
public class SyncActivity extends AppCompatActivity implements TaskCallback {
    public static String TAG = SyncActivity.class.getSimpleName();
    private static final int STEP_PRODUCTS = 1;
    private static final int STEP_DENOMINATIONS = 2;
    private static final int STEP_BANNERS = 3;
    private static final int STEP_EVD_PRODUCTS = 4;
    private static final int STEP_EVD_DENOMINATIONS = 5;

    private TextView statusView;
    private boolean reload;
    private boolean updateImages;
    private boolean failed = false;
    private boolean requestsDone = false;
    private int pendingDownloads = 0;
    private int step;
    private final Set<String> requestedFiles = new HashSet<String>();

    private void runStep(int step) {
        this.step = step;
        String lang = ErrorResponses.getLocaleOverride(this);
        switch (step) {
            case STEP_PRODUCTS:
                statusView.setText(getString(R.string.sync_products));
                new ProductListTask(this, STEP_PRODUCTS).execute(this, PaymentRequestFactory.buildTerminalRequest(lang));
                break;
            case STEP_DENOMINATIONS:
                statusView.setText(getString(R.string.sync_denominations));
                new DenominationListTask(this, STEP_DENOMINATIONS).execute(this, PaymentRequestFactory.buildTerminalRequest(lang));
                break;
            case STEP_BANNERS:
                statusView.setText(getString(R.string.sync_banners));
                new BannersListTask(this, STEP_BANNERS).execute(this, PaymentRequestFactory.buildTerminalRequest(lang));
                break;
            case STEP_EVD_PRODUCTS:
                statusView.setText(getString(R.string.sync_evd_products));
                new app.async.ProductsListTask(this, STEP_EVD_PRODUCTS).execute(this, PaymentRequestFactory.buildSettingsRequest(lang));
                break;
            case STEP_EVD_DENOMINATIONS:
                statusView.setText(getString(R.string.sync_evd_denominations));
                new GetDenominationListTask(this, STEP_EVD_DENOMINATIONS).execute(this, PaymentRequestFactory.buildSettingsRequest(lang));
                break;
            default:
                requestsDone = true;
                statusView.setText(getString(R.string.sync_images));
                finishIfDone();
                break;
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        VoucherDbHelper db = VoucherDbHelper.getInstance(this);
        try {
            switch (requestCode) {
                case STEP_PRODUCTS: {
                    ArrayList<Product> products = (ArrayList<Product>) result;
                    db.replaceProducts(products);
                    String url = serverUrl(false);
                    for (Product product : products) {
                        downloadImage(url + "/uPay/productsImages/", product.getLogUrl(), ".products");
                        downloadImage(url + "/uPay/vendorsImages/", product.getVendorLogo(), ".vendors");
                        downloadImage(url + "/uPay/vendorsImages/", product.getVendorPrinterLogo(), ".vendors");
                    }
                    break;
                }
                case STEP_DENOMINATIONS:
                    db.replaceDenominations((ArrayList<Denomination>) result);
                    break;
                case STEP_BANNERS:
                    db.replaceBanners((ArrayList<Banner>) result);
                    break;
                case STEP_EVD_PRODUCTS: {
                    ArrayList<Product> products = (ArrayList<Product>) result;
                    db.replaceEvdProducts(products);
                    String url = serverUrl(true);
                    for (Product product : products) {
                        downloadImage(url + "/uPay/productsImages/", product.getLogUrl(), ".products");
                        downloadImage(url + "/uPay/vendorsImages/", product.getVendorLogo(), ".evdvendors");
                    }
                    break;
                }
                case STEP_EVD_DENOMINATIONS:
                    db.replaceEvdDenominations((ArrayList<Denomination>) result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        runStep(step + 1);
    }

    @Override
    public void onError(ErrorMessageInfo error) {
        failed = true;
        MessageUtil.showMessage(statusView, "(" + error.getStatus() + ") " + error.getMessage(), Toast.LENGTH_SHORT);
        runStep(step + 1);
    }

    /**
     * "http(s)://host:port" of the voucher server, or of the EVD server for evd.
     */
    private String serverUrl(boolean evd) {
        if (evd) {
            SessionPreferences p = SessionPreferences.getInstance(this);
            return (p.getHttps() ? "https://" : "http://") + p.getServerIp() + ":" + p.getPort();
        }
        Preferences p = Preferences.getInstance(this);
        return (p.getHttps() ? "https://" : "http://") + p.getServerIp() + ":" + p.getPort();
    }

    /**
     * Downloads baseUrl+fileName to &lt;dataDir&gt;/folder/fileName, unless the file is already
     * there and no image update was asked for.
     */
    private void downloadImage(String baseUrl, String fileName, String folder) {
        if (!StringUtils.isNotEmpty(fileName) || !requestedFiles.add(folder + "/" + fileName)) {
            return;
        }
        File file = new File(getApplicationInfo().dataDir + "/" + folder, fileName);
        if (file.isFile() && !updateImages) {
            return;
        }
        // FileDownloader writes name + suffix, and only for a non-empty suffix
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : "";
        String suffix = dot > 0 ? fileName.substring(dot) : fileName;
        pendingDownloads++;
        new FileDownloader(this) {
            @Override
            protected void onPostExecute(Object o) {
                pendingDownloads--;
                finishIfDone();
            }
        }.execute(baseUrl + fileName, folder, name, suffix);
    }

    private void finishIfDone() {
        if (!requestsDone || pendingDownloads > 0 || isFinishing()) {
            return;
        }
        if (!failed) {
            final SharedPreferences.Editor editor = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).edit();
            editor.putString("LAST_SYNC_TIME", "" + System.currentTimeMillis());
            editor.putLong("productImageVersion_" + BrandConfig.getDealerIdOrDefault(this), System.currentTimeMillis());
            editor.apply();
        }
        if (!reload) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));
        setContentView(R.layout.sync_activity);
        statusView = findViewById(R.id.txt_sync_status);
        reload = "RELOAD".equals(getIntent().getStringExtra("mode"));
        updateImages = getIntent().getBooleanExtra("UPDATE_VENDOR_IMAGES", false);

        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        ViewStyler.applyThemeRecursively((ViewGroup) findViewById(R.id.mainScreenID), getApplicationContext());

        runStep(STEP_PRODUCTS);
    }

    @Override
    public void onBackPressed() {
        // the sync runs to its end
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
}
