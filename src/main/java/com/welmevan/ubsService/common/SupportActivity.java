/*
 * Shows the brand's support contacts: three phone numbers that open the dialer when tapped, and an
 * email line drawn on the bar color. A cancel button finishes the activity. As in AboutUs, the
 * base context is wrapped and the saved locale is applied before the layout is inflated, and the
 * brand theme is applied to the root view last.
 */
package com.welmevan.ubsService.common;

import app.locale.LocaleHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.brand.BrandConfig;

import app.util.ViewStyler;

public class SupportActivity extends Activity{

    public void closeScreen(){
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this));

        setContentView(R.layout.support_activity);
        TextView line1 = (TextView)findViewById(R.id.line1);
        TextView line2 = (TextView)findViewById(R.id.line2);
        TextView line3 = (TextView)findViewById(R.id.line3);
        TextView line4 = (TextView)findViewById(R.id.line4);

        line1.setText(BrandConfig.getSupportPhone(this));
        line2.setText(BrandConfig.getSupportMobile(this));
        line3.setText(BrandConfig.getSupportHotline(this));
        line4.setText(BrandConfig.getSupportEmail(this));
        // Only the email line gets this background, and this code gives it no click listener.
        line4.setBackgroundColor(getResources().getColor(R.color.barDarkColor));

        // dialListener is an instance field initialized when the object is built, before onCreate
        // runs, so it is non-null here.
        line1.setOnClickListener(dialListener);
        line2.setOnClickListener(dialListener);
        line3.setOnClickListener(dialListener);

        Button cancel= (Button)findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }});

        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this);
        ViewStyler.applyThemeRecursively((ViewGroup)findViewById(R.id.mainScreenID),getApplicationContext());

    }

    /**
     * Shared by the three phone lines and reads the number from the tapped view's current text, so
     * it must only be set on TextViews. For example, the text 123 becomes tel:123. ACTION_DIAL
     * just opens the dialer with the number filled in and places no call.
     */
    View.OnClickListener dialListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Uri number = Uri.parse("tel:" + ((TextView)v).getText().toString());
            Intent dial = new Intent(Intent.ACTION_DIAL, number);
            try {
                startActivity(dial);
            } catch (SecurityException s){
                // A SecurityException from startActivity becomes a generic toast instead of
                // crashing the screen.
                Toast.makeText(getApplication(), "An error occurred", Toast.LENGTH_LONG).show();
            }
        }
    };
}
