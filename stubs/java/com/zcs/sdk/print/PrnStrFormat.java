// Stand-in for the ZCS terminal SDK's com.zcs.sdk.print.PrnStrFormat: the text format of one
// appended string.
package com.zcs.sdk.print;

import android.text.Layout;

public class PrnStrFormat {

    private PrnTextFont font = PrnTextFont.DEFAULT;
    private Layout.Alignment ali = Layout.Alignment.ALIGN_NORMAL;
    private int textSize = 24;
    private PrnTextStyle style = PrnTextStyle.NORMAL;

    public void setFont(PrnTextFont font) {
        this.font = font;
    }

    public PrnTextFont getFont() {
        return font;
    }

    public void setAli(Layout.Alignment ali) {
        this.ali = ali;
    }

    public Layout.Alignment getAli() {
        return ali;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setStyle(PrnTextStyle style) {
        this.style = style;
    }

    public PrnTextStyle getStyle() {
        return style;
    }
}
