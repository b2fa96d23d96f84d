/*
 * Sets up process-wide language and font state at startup. onCreate stores the application
 * context, reads a saved language code from private preferences (Arabic by default) and passes it
 * to applyLocale. applyLocale makes that code the default Locale and the resource configuration.
 * For one brand package it also installs a Calligraphy font interceptor in ViewPump and loads a
 * matching Typeface. Startup then disables HTTP keep-alive and logs when external storage is not
 * mounted.
 */
package com.welmevan.ubsService;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import app.brand.BrandConfig;
import io.github.inflationx.viewpump.ViewPump;
import app.util.AppConstants;

import com.welmevan.quickPay.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Set in onCreate before applyLocale is called, because applyLocale loads its fonts from this
     * context's assets.
     */
    private static Context appContext;
    /**
     * Stays null unless the package matches the brand and the language is en, ar or ckb.
     */
    public static Typeface customTypeface;

    public MyApplication() {}

    private void initialize() {

    }

    /**
     * Reads the same preferences file and key as onCreate, returning the Arabic code when nothing
     * is stored.
     */
    public static String getSavedLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        return prefs.getString("lang_locale_override", AppConstants.arabicLanguageCode);
    }

    /**
     * Static synchronized, so concurrent calls take turns on the class lock while changing the
     * default Locale, ViewPump and the typeface.
     */
    public synchronized static void applyLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        // Any other language code, or any other package, updates only the locale and leaves fonts
        // untouched.
        String packageName = BrandConfig.resolvePackageName(context);
        if (lang.equals("en")){
            if(packageName.equals(BrandConfig.quickPayPackage)) {
                ViewPump.init(ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("arabic_a_nefel_adeti_qelew.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                        .build()
                );
                customTypeface = Typeface.createFromAsset(appContext.getAssets(), "arabic_a_nefel_adeti_qelew.ttf");
            }
        }else if (lang.equals("ar")){
            if(packageName.equals(BrandConfig.quickPayPackage)) {
                ViewPump.init(ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("arabic_a_nefel_adeti_qelew.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                        .build()
                );
                customTypeface = Typeface.createFromAsset(appContext.getAssets(), "arabic_a_nefel_adeti_qelew.ttf");
            }
        }else if (lang.equals("ckb")){
            // For example, ckb on the brand package selects NRT-Reg.ttf, while en and ar both
            // select the same Arabic font.
            if(packageName.equals(BrandConfig.quickPayPackage)) {
                ViewPump.init(ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("NRT-Reg.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                        .build()
                );
                customTypeface = Typeface.createFromAsset(appContext.getAssets(), "NRT-Reg.ttf");
            }

        }
        configuration.locale = locale;
        // Pushes the locale into the resources of the passed context, so later string lookups
        // through it use the new language.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

    }

    @Override
    public void onCreate() {
        try {
            // Must be assigned before applyLocale, which reads it.
            appContext = getApplicationContext();
            SharedPreferences prefs = getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
            String lang = prefs.getString("lang_locale_override", AppConstants.arabicLanguageCode);
            applyLocale(this, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
        	// Disables persistent connections for the JVM's HTTP client in this process.
        	System.setProperty("http.keepAlive", "false");
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        super.onCreate();
        try {
            // The result is only logged. Nothing else depends on whether storage is mounted.
            String ext_state = Environment.getExternalStorageState();
            if (!ext_state.equals(Environment.MEDIA_MOUNTED)) {
                Log.d("MyApp","No SDCARD");
            }
        } catch (Exception e) {
            Log.d("MyApp",e.getMessage());
        }
        initialize();
    }
}
