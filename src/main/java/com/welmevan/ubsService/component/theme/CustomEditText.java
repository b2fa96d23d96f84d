/*
 * A Material text input whose text and hint both take the brand dialog background color. The color
 * is set in every constructor after super applies the XML attributes, so layout values for
 * textColor and textColorHint are overridden and the text and hint always share one color.
 */
package com.welmevan.ubsService.component.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import app.brand.BrandConfig;

public class CustomEditText extends TextInputEditText {
    public CustomEditText(Context context) {
        super(context);

        setTextColor(BrandConfig.getDialogBackgroundColor(context));
        setHintTextColor(BrandConfig.getDialogBackgroundColor(context));
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(BrandConfig.getDialogBackgroundColor(context));
        setHintTextColor(BrandConfig.getDialogBackgroundColor(context));
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(BrandConfig.getDialogBackgroundColor(context));
        setHintTextColor(BrandConfig.getDialogBackgroundColor(context));
    }
}
