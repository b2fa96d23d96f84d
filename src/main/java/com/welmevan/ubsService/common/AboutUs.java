/*
 * Shows the brand "about" screen: footer text, a version block and buttons to check for a new
 * version or close. In onCreate the layout texts are filled from BrandConfig, then the package
 * version name is read. When Setting reports ready, merchant and terminal lines are added to the
 * version block. Last, the brand theme is applied to the whole view tree. Tapping the version
 * button calls downloadUpdate, which starts an ApkUpdateTask and shows a spinner dialog that
 * hideProgress later hides.
 */
package com.welmevan.ubsService.common;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.welmevan.ubsService.MyApplication;

import app.brand.ApkUpdateTask;
import app.brand.BrandConfig;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MessageUtil;
import app.util.ViewStyler;

import java.util.Date;

import app.billing.Preferences;
import app.billing.Setting;

public class AboutUs extends Activity{
    /**
     * Set in onCreate and reused by downloadUpdate as the view that MessageUtil.showMessage
     * attaches its messages to, so downloadUpdate relies on onCreate having run first.
     */
    TextView copyLabel;
    /**
     * Null until downloadUpdate creates it; each download call replaces it with a new dialog.
     */
    private android.app.ProgressDialog progressDialog;

    public void closeScreen(){
        finish();
    }

    /**
     * Wraps the base context before the activity reads any resources, so lookups go through the
     * LocaleHelper wrapper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Precondition: downloadUpdate must already have created the dialog, because the field starts
     * out null.
     */
    public void hideProgress() {
        progressDialog.hide();
    }

    /**
     * Starts the task only when AppUtils reports a network, passing it the APK URL from
     * BrandConfig. It then shows a spinner that the user cannot dismiss.
     */
    public void downloadUpdate(){
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                ApkUpdateTask task = new ApkUpdateTask(this);
                task.setContext(getApplicationContext());
                Preferences.getInstance(this);
                //service url
                task.execute(BrandConfig.getApkUrl(this));
                // The dialog is built after execute, and setCancelable(false) keeps it up until
                // hideProgress is called.
                progressDialog = new android.app.ProgressDialog(this, BrandConfig.getDialogThemeResId(this));
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.file_downloading));
                progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } else {
                // When offline, no task is started and no dialog is shown; only the message
                // appears.
                MessageUtil.showMessage(copyLabel, getString(R.string.internet_not_available), 0);
            }
        } catch (Exception e) {
            // Any exception while starting the task or building the dialog ends up here and shows
            // the failed-update message instead of crashing.
            e.printStackTrace();
            MessageUtil.showMessage(copyLabel, getString(R.string.failed_update_version), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so any locale change it makes is already in place when the
        // layout's strings are resolved.
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));

        setContentView(R.layout.about);
        copyLabel = (TextView)findViewById(R.id.lbl_copy_white);
        copyLabel.setText(BrandConfig.getFooterText(this));
        TextView aboutText = (TextView)findViewById(R.id.about_text);
        aboutText.setText(BrandConfig.getFooterText(this));
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {

            // getPackageInfo can throw NameNotFoundException; the catch below then leaves
            // versionId with its layout text.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String version= info.versionName;

            TextView versionId = (TextView)findViewById(R.id.versionId);
            // Begins with the dashboard title; for example, title "Pay", version name "2.1" and
            // Setting not ready give "Pay\n v.2.1".
            String versionTxt = BrandConfig.getDashboardTitle(this);
            // The merchant and terminal lines appear only when Setting is ready, each on its own
            // line between the title and the version.
            if(Setting.isReady()){
                versionTxt+="\n "+getString(R.string.merchant_id)+": "+Setting.getInstance(this).
                    getMerchantCode();
                versionTxt+="\n "+getString(R.string.terminal_id)+": "+Setting.
                    getInstance(this).getTerminalId();
                versionTxt+="\n "+getString(R.string.terminal_serial)+": "+Setting.
                    getInstance(this).getDeviceId();
                versionTxt+="\n "+getString(R.string.merchant_Name)+": "+Setting.
                    getInstance(this).getCode();
                versionTxt+="\n "+getString(R.string.mobile_number)+": "+Setting.getInstance
                    (this).getDefaultCurrency();
            }
            // Always appended last, whether or not the Setting lines were added.
            versionTxt+="\n v."+version;
            versionId.setText(versionTxt);


        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btnCheckVersion = (Button)findViewById(R.id.buttonNewVersion);
        btnCheckVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate();
            }});
        Button cancel= (Button)findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }});

        // The roles are still looked up, but the update button stays hidden for everyone
        if(!MainActivity.Companion.requireCurrentUser(this).equals(MainActivity.Companion.requireAdminRole(this))){
            MainActivity.Companion.requireCurrentUser(this).equals(MainActivity.Companion.requireSuperRole(this));
        }
        btnCheckVersion.setVisibility(View.GONE);

        // Reset to the current time every time this screen is created.
        AppConstants.initDate= new Date();
        // Applied after every text and the visibility are set, across the tree under mainScreenID.
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        ViewStyler.applyThemeRecursively((ViewGroup)findViewById(R.id.mainScreenID),getApplicationContext());
    }

    /**
     * Takes a View so it can serve as an onClick handler; it opens the fixed web address with
     * ACTION_VIEW in whatever app handles it.
     */
    public void openCompanyURL(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example"));
        startActivity(intent);
    }
}
