/*
 * A LinearLayout that sets the brand page background in every constructor. It hides the soft
 * keyboard on each touch event it sees before deferring to LinearLayout's normal interception, so
 * child views still get their events.
 */
package com.welmevan.ubsService.component.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.brand.BrandConfig;

import app.util.AppUtils;

public class UBSLinearLayout extends LinearLayout {
    public UBSLinearLayout(Context context) {
        super(context);
        setBackgroundDrawable(BrandConfig.getLimitlessPageBackground(context));
    }

    public UBSLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(BrandConfig.getLimitlessPageBackground(context));
    }

    public UBSLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundDrawable(BrandConfig.getLimitlessPageBackground(context));
    }

    /**
     * LinearLayout's four-argument super constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UBSLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setBackgroundDrawable(BrandConfig.getLimitlessPageBackground(context));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppUtils.hideKeyboard(getContext());
        return super.onInterceptTouchEvent(ev);
    }
}
