/*
 * Startup screen with no layout. It applies the saved locale, loads the Setting instance and
 * forwards to the first real screen, then always finishes itself, even when that work throws.
 * Under the umjo package, a device with no selected dealer id goes to DealerSelectionActivity;
 * every other case goes to LoginActivity.
 */
package com.welmevan.ubsService;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.Setting;
import app.brand.BrandConfig;
import app.util.StringUtils;

public class SplashScreenActivity extends AppCompatActivity {
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyLocale(this.getApplicationContext(), MyApplication.getSavedLocale(this));

        try {
            final String packageName = BrandConfig.resolvePackageName(this);
            Setting.loadInstance(this);

            final Intent intent;
             if (packageName.equals(BrandConfig.umjoPackage)) {
                if (!StringUtils.isNotEmpty(BrandConfig.getSelectedDealerId(this))) {
                    intent = new Intent(getApplicationContext(), DealerSelectionActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
            }

             startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }
}
