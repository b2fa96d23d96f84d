/*
 * Helpers that read colour values from theme attributes and mix them with alpha compositing, built
 * on MaterialAttributes and ColorUtils.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    @ColorInt
    public static int resolveColorAttr(@NonNull Context context, @AttrRes int attrRes, @ColorInt int fallbackColor) {
        // resolve gives null when the theme lacks the attribute, and then the fallback colour is
        // returned; otherwise the raw data field of the resolved value is used as the colour.
        TypedValue value = MaterialAttributes.resolve(context, attrRes);
        if (value != null) {
            return value.data;
        }
        return fallbackColor;
    }

    @ColorInt
    public static int resolveColorAttrByName(Context context, @AttrRes int fallbackAttr, String attrName) {
        // There is no fallback here: the OrThrow variants of MaterialAttributes throw when the
        // attribute cannot be resolved, and attrName is used in the error message.
        return MaterialAttributes.resolveOrThrow(context, fallbackAttr, attrName);
    }

    @ColorInt
    public static int getViewColorAttr(@NonNull View view, @AttrRes int attrRes) {
        return MaterialAttributes.resolveOrThrow(view, attrRes);
    }

    @ColorInt
    public static int resolveViewColorAttr(@NonNull View view, @AttrRes int attrRes, @ColorInt int fallbackColor) {
        return resolveColorAttr(view.getContext(), attrRes, fallbackColor);
    }

    @ColorInt
    public static int compositeColor(@ColorInt int backgroundColor, @ColorInt int foregroundColor) {
        // The parameters are swapped for ColorUtils, which takes the foreground first and draws it
        // over the background.
        return ColorUtils.compositeColors(foregroundColor, backgroundColor);
    }

    @ColorInt
    public static int blendWithAlpha(@ColorInt int baseColor, @ColorInt int alphaSourceColor,
                                     @FloatRange(from = 0f, to = 1f) float multiplier) {
        int alpha = Color.alpha(alphaSourceColor);
        // Only the overlay's alpha is scaled. For example, an overlay with alpha 200 and
        // multiplier 0.5 gets alpha 100 before it is composited over the base, and a multiplier of
        // 0 leaves the base colour unchanged.
        int tinted = ColorUtils.setAlphaComponent(alphaSourceColor, Math.round(alpha * multiplier));
        return compositeColor(baseColor, tinted);
    }

    @ColorInt
    public static int blendViewColors(@NonNull View view, @AttrRes int baseAttr,
                                      @AttrRes int overlayAttr, @FloatRange(from = 0f, to = 1f) float multiplier) {
        // Both attributes are resolved from the view's theme with no fallback, so a missing one
        // throws.
        return blendWithAlpha(
                getViewColorAttr(view, baseAttr),
                getViewColorAttr(view, overlayAttr),
                multiplier);
    }
}
