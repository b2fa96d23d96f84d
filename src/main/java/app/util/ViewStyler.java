/*
 * Walks a view tree and restyles its widgets in place, visiting each group's children from last to
 * first and recursing into nested ViewGroups. applyTypefaceRecursively sets only
 * MyApplication.customTypeface on text-bearing views. applyThemeRecursively decides per view: when
 * the package from BrandConfig.resolvePackageName equals BrandConfig.quickPayPackage, it likewise
 * sets only the typeface. Otherwise it applies black text, hint and tint colours and a small
 * AppCompat text appearance.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MyApplication;

import app.brand.BrandConfig;

public class ViewStyler {

    /**
     * TextInputLayout is itself a ViewGroup and is tested first. The layout receives the typeface,
     * and its inner EditText is not visited by this method. Other ViewGroups are recursed into
     * before any leaf check.
     */
    public static void applyTypefaceRecursively(ViewGroup ll) {
        // loop throw all the child views
        for (int i = ll.getChildCount() - 1; i >= 0; i--) {
            // TextInputEditText, EditText, CheckBox, RadioButton and Button all extend TextView.
            // Every branch after the ViewGroup test therefore does the same thing: it sets the
            // typeface.
            View o = ll.getChildAt(i);
            // type check
            if (o instanceof TextInputLayout) {
                ((TextInputLayout) o).setTypeface(MyApplication.customTypeface);

            } else if (o instanceof ViewGroup) {
                // check inner views
                applyTypefaceRecursively((ViewGroup) o);

            } else if (o instanceof TextInputEditText) {
                ((TextInputEditText) o).setTypeface(MyApplication.customTypeface);

            } else if (o instanceof EditText) {
                ((EditText) o).setTypeface(MyApplication.customTypeface);

            } else if (o instanceof CheckBox
                    || o instanceof RadioButton
                    || o instanceof Button
                    || o instanceof TextView) {
                // set the custom font to text view
                ((TextView) o).setTypeface(MyApplication.customTypeface);
            }
        }

    }

    /**
     * Each styled branch resolves the package name again for its view and calls equals on the
     * result. resolvePackageName must therefore return a non-null name.
     */
    public static void applyThemeRecursively(ViewGroup ll, Context context) {
        // loop throw all the child views
        for (int i = ll.getChildCount() - 1; i >= 0; i--) {
            // TextInputLayout is matched before the generic ViewGroup branch. In the non-special
            // case its inner field is styled through getEditText. In the special case only the
            // layout's typeface is set and its children are not visited.
            View o = ll.getChildAt(i);


            //TextInputLayout
            if (o instanceof TextInputLayout) {
                // special is true for the package in BrandConfig.quickPayPackage. That package
                // leaves colours untouched and only gets the custom typeface.
                boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                // Sets the helper, hint, prefix and suffix text and the box stroke to black and
                // the error text to red. It also applies a small AppCompat appearance to the hint,
                // error, helper and placeholder text.
                if (!special) {
                    ((TextInputLayout) o).setHelperTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));
                    ((TextInputLayout) o).setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));
                    ((TextInputLayout) o).setErrorTextColor(ColorStateList.valueOf(context.getColor(R.color.red)));
                    ((TextInputLayout) o).setPrefixTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));
                    ((TextInputLayout) o).setPrefixTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));
                    ((TextInputLayout) o).setSuffixTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));
                    ((TextInputLayout) o).setHintTextColor(ColorStateList.valueOf(context.getColor(R.color.black)));

                    ((TextInputLayout) o).setBoxStrokeColor(context.getColor(R.color.black));
                    ((TextInputLayout) o).setHintTextAppearance(R.style.TextAppearance_AppCompat_Small);
                    ((TextInputLayout) o).setErrorTextAppearance(R.style.TextAppearance_AppCompat_Small);
                    ((TextInputLayout) o).setHelperTextTextAppearance(R.style.TextAppearance_AppCompat_Small);
                    ((TextInputLayout) o).setPlaceholderTextAppearance(R.style.TextAppearance_AppCompat_Small);

                    // getEditText returns null when the layout holds no EditText, so the inner
                    // field is styled only when it exists.
                    if (((TextInputLayout) o).getEditText() != null) {
                        ((TextInputLayout) o).getEditText().setTextColor(context.getColor(R.color.black));
                        ((TextInputLayout) o).getEditText().setTextAppearance(R.style.TextAppearance_AppCompat_Small);
                    }

                } else {
                    ((TextInputLayout) o).setTypeface(MyApplication.customTypeface);
                }

            } else if (o instanceof ViewGroup) {
                // check inner views
                applyThemeRecursively((ViewGroup) o, context);

            } else if (o instanceof TextInputEditText) {
                // TextInputEditText is tested before EditText so it matches first, although both
                // branches apply the same styling.
                boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                if (!special) {
                    ((TextInputEditText) o).setTextColor(context.getColor(R.color.black));
                    ((TextInputEditText) o).setHintTextColor(context.getColor(R.color.black));
                    ((TextInputEditText) o).setHighlightColor(context.getColor(R.color.black));

                } else {
                    ((TextInputEditText) o).setTypeface(MyApplication.customTypeface);
                }

            } else if (o instanceof EditText) {
                boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                if (!special) {
                    ((EditText) o).setTextColor(context.getColor(R.color.black));
                    ((EditText) o).setHintTextColor(context.getColor(R.color.black));
                    ((EditText) o).setHighlightColor(context.getColor(R.color.black));

                } else {
                    ((EditText) o).setTypeface(MyApplication.customTypeface);
                }
            } else {
                //CheckBox
                if (o instanceof CheckBox) {
                    // CheckBox and RadioButton are both Button subclasses, so they must be tested
                    // before Button. They get a black button tint as well as black text.
                    boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                    // The appearance is set before the colour because a text appearance can carry
                    // its own colour. The later setTextColor call decides the final colour.
                    if (!special) {
                        ((TextView) o).setTextAppearance(R.style.TextAppearance_AppCompat_Small);
                        ((CheckBox) o).setButtonTintList(ColorStateList.valueOf(context.getColor(R.color.black)));
                        ((TextView) o).setTextColor(context.getColor(R.color.black));

                    } else {
                        ((TextView) o).setTypeface(MyApplication.customTypeface);
                    }
                }

                //RadioButton
                else if (o instanceof RadioButton) {
                    boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                    if (!special) {
                        ((TextView) o).setTextAppearance(R.style.TextAppearance_AppCompat_Small);
                        ((RadioButton) o).setButtonTintList(ColorStateList.valueOf(context.getColor(R.color.black)));
                        ((TextView) o).setTextColor(context.getColor(R.color.black));

                    } else {
                        ((TextView) o).setTypeface(MyApplication.customTypeface);
                    }
                }

                //Button
                else if (o instanceof Button) {
                    // Buttons get white text over the small appearance, whereas the other styled
                    // widgets get black text.
                    boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                    if (!special) {
                        ((TextView) o).setTextAppearance(R.style.TextAppearance_AppCompat_Small);
                        ((Button) o).setTextColor(context.getColor(R.color.white));

                    } else {
                        ((TextView) o).setTypeface(MyApplication.customTypeface);
                    }
                }

                //TextView
                else if (o instanceof TextView) {
                    // Plain TextViews get only the small appearance. Their text colour is whatever
                    // that appearance sets, or stays unchanged if it sets none.
                    boolean special = BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage);

                    if (!special) {
                        ((TextView) o).setTextAppearance(R.style.TextAppearance_AppCompat_Small);

                    } else {
                        ((TextView) o).setTypeface(MyApplication.customTypeface);
                    }
                }
            }
        }
    }

}
