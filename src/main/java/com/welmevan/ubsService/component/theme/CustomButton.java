/*
 * A button that sets the brand's white text color and button background in each constructor. Both
 * are set after super has read the XML attributes, so they override any textColor or background
 * that a layout gives.
 */
package com.welmevan.ubsService.component.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.brand.BrandConfig;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);

        setTextColor(BrandConfig.getWhiteColor(context));
        setBackgroundDrawable(BrandConfig.getButtonBackground(context));
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(BrandConfig.getWhiteColor(context));
        setBackgroundDrawable(BrandConfig.getButtonBackground(context));
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(BrandConfig.getWhiteColor(context));
        setBackgroundDrawable(BrandConfig.getButtonBackground(context));
    }
}
