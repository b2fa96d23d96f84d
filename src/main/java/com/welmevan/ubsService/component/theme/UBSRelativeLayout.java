/*
 * A RelativeLayout that sets the brand page background and hides the soft keyboard on each touch
 * event before normal interception. The one-argument constructor, used when the view is built in
 * code, sets no background. Such an instance keeps the default background, unlike one inflated
 * from XML.
 */
package com.welmevan.ubsService.component.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import app.brand.BrandConfig;

import app.util.AppUtils;

public class UBSRelativeLayout extends RelativeLayout {
    public UBSRelativeLayout(Context context) {
        super(context);
    }

    public UBSRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs );
        int sdk = android.os.Build.VERSION.SDK_INT;
        Drawable drawable = BrandConfig.getLimitlessPageBackground(context);
        // setBackground exists from API 16. Older devices take the else branch and use
        // setBackgroundDrawable; on API 15, for example, the else branch runs.
        if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }

    public UBSRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle );
        int sdk = android.os.Build.VERSION.SDK_INT;
        Drawable drawable = BrandConfig.getLimitlessPageBackground(context);
        if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }

    /**
     * This constructor needs API 21, so its API 16 check always picks setBackground.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UBSRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int sdk = android.os.Build.VERSION.SDK_INT;
        Drawable drawable = BrandConfig.getLimitlessPageBackground(context);
        if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The keyboard is hidden first; returning the super result keeps RelativeLayout's own rules
     * for which view gets the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppUtils.hideKeyboard(getContext());
        return super.onInterceptTouchEvent(ev);
    }
}
