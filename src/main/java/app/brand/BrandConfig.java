/*
 * Maps the running app's package, or a dealer package chosen at runtime, to brand-specific themes,
 * drawables, layouts, strings, contact details, database and service names, and download URLs.
 * Every getter calls resolvePackageName, which reads the installed package from PackageManager
 * once and keeps the answer in the static cachedPackageName, so later calls only return the cached
 * string. Each getter then walks an if/else chain over the five package fields and falls back to a
 * default when none matches. Dealer values such as name, logo, id, phone, email and package id
 * come from one private SharedPreferences file, and the dealer package id takes effect only if it
 * is stored before the first resolve.
 */
package app.brand;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;

import app.util.StringUtils;
import app.billing.Preferences;

/**
 * BrandConfig - Centralized brand configuration for multi-brand app support.
 * 
 * This class provides brand-specific settings such as themes, logos, 
 * resources, and configuration values based on the current app package name.
 */
public class BrandConfig {

    // Brand package identifiers
    public static String upayPackage       = "com.welmevan.upay";
    public static String upayGlobalPackage  = "com.welmevan.upayGlobal";
    public static String forRunPackage      = "com.welmevan.forRunApp";
    public static String quickPayPackage    = "com.welmevan.quickPay";
    /**
     * The brand fields are public, static and not final, and every getter compares against them
     * with equals, so reassigning one changes which package each branch matches across the whole
     * process.
     */
    public static String umjoPackage = "com.welmevan.upay.umjo";
    /**
     * Shared by every getter in the process. Once it holds a non-empty value, resolvePackageName
     * returns it without touching PackageManager, and after that only setCachedPackageName can
     * replace it.
     */
    private static String cachedPackageName;

    /**
     * Gets the current app package name.
     * 
     * @param context Application context
     * @return Current package name
     */
    public static String getInstalledPackageName(Context context) {
        // Unlike resolvePackageName, this queries PackageManager on every call, ignores the cache
        // and never applies the dealer package swap, so on the uPay build its result can differ
        // from the package the brand getters branch on.
        try {
            // Use PackageManager to obtain the installed package name.
            PackageManager pm = context.getPackageManager();
            PackageInfo pmInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return pmInfo.packageName;
        } catch (Exception ex) {
            // On failure, send the user back to the login screen.
            ex.printStackTrace();
            // On any failure the login screen is started and an empty string is returned, which
            // matches none of the brand fields.
            context.startActivity(new Intent(context, LoginActivity.class));
            return "";
        }
    }
    // ==================== THEME CONFIGURATIONS ====================

    /**
     * Gets the theme style resource ID based on the current brand.
     * 
     * @param context Application context
     * @return Style resource ID
     */
    private static int getThemeStyle(Context context) {
        // Private and read only by applyTheme. Every brand except umjo, and any unknown package,
        // gets the same Qpay input layout style.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.style.Qpay_TextInputLayout;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.style.Qpay_TextInputLayout;
        } else if (resolvePackageName(context).equals(upayPackage)
         || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.style.Qpay_TextInputLayout;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.style.cardash_TextInputLayout;
        }
        return R.style.Qpay_TextInputLayout;
    }

    /**
     * Gets the menu cell background resource based on the current brand.
     * 
     * @param context Application context
     * @return Background resource ID
     */
    public static int getMenuCellBackground(Context context) {
        // The result is a color resource ID for quickPay but a drawable ID for the other brands,
        // so the caller must apply it as a resource reference, such as a background resource, and
        // not as a color value. Unknown packages get R.color.red.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.drawable.menu_cell;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.color.quick_pay_main_screen;
        } else if (resolvePackageName(context).equals(upayPackage)
        || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.drawable.menu_cell;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.drawable.menu_cell;
        }
        return R.color.red;
    }

    /**
     * Gets the overlay color based on the current brand.
     * 
     * @param context Application context
     * @return Color resource ID
     */
    public static int getOverlayColor(Context context) {
        // Returns the resolved color value from Resources.getColor rather than a resource ID, so
        // it can go straight to setBackgroundColor; every branch and the fallback yield
        // black_overlay.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        } else if (resolvePackageName(context).equals(upayPackage)
        || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        }
        return context.getResources().getColor(R.color.black_overlay);
    }

    /**
     * Gets the white color based on the current brand.
     * 
     * @param context Application context
     * @return Color resource ID
     */
    public static int getWhiteColor(Context context) {
        // Also a resolved color value; every branch and the fallback resolve R.color.white.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getColor(R.color.white);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getColor(R.color.white);
        } else if (resolvePackageName(context).equals(upayPackage)
        || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getColor(R.color.white);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getColor(R.color.white);
        }
        return context.getResources().getColor(R.color.white);
    }

    // ==================== LOGO AND DRAWABLE CONFIGURATIONS ====================

    /**
     * Gets the drawable resource ID for the brand logo.
     *
     * @param context Application context
     * @return Drawable resource ID
     */
    public static int getLogoResource(Context context) {
        // Returns 0 when the package matches no brand, so callers must treat 0 as meaning there is
        // no logo before using it as a resource ID.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.drawable.for_run;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.drawable.quickpay_logo;
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return R.drawable.limitless_local;
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.drawable.smartapp_limitless2;
        }else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.drawable.cardash_logo;
        }
        return 0;
    }

    /**
     * Gets the drawable resource ID for the brand icon.
     *
     * @param context Application context
     * @return Drawable resource ID
     */
    public static int getIconResource(Context context) {
        // Same chain as getLogoResource except quickPay, which gets list_default_icon instead of
        // its logo; unknown packages again give 0.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.drawable.for_run;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.drawable.list_default_icon;
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return R.drawable.limitless_local;
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.drawable.smartapp_limitless2;
        }else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.drawable.cardash_logo;
        }
        return 0;
    }

    /**
     * Returns the brand logo as a Drawable, or null for an unknown package; loadDealerLogo uses it
     * as the fallback image. It differs from getLogoDrawable in the quickPay, uPay and uPay Global
     * images.
     */
    public static Drawable getLogo(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.for_run);
        }else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_logo_3);
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_local);
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.smartapp_limitless2);
        }else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_logo);
        }

        return null;
    }
    /**
     * Gets the logo drawable based on the current brand.
     * 
     * @param context Application context
     * @return Drawable or null if not available
     */
    public static Drawable getLogoDrawable(Context context) {
        // Returns null for unknown packages. showQuickPayLogo calls it only after confirming the
        // resolved package is quickPay, so there it always yields quickpay_logo_6.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.for_run);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_logo_6);
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_logo_toolbar);
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_logo_toolbar2);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_logo);
        }
        return null;
    }

    /**
     * Gets the smaller logo drawable based on the current brand.
     * 
     * @param context Application context
     * @return Drawable or null if not available
     */
    public static Drawable getSmallLogo(Context context) {
        // Loads the same images that getLogoResource names, but as Drawables, and returns null
        // rather than 0 when no brand matches.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.for_run);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_logo);
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_local);
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.smartapp_limitless2);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_logo);
        }
        return null;
    }

    /**
     * Gets the toolbar logo color based on the current brand.
     * 
     * Note: This returns the toolbar color resource, not a drawable.
     * useful when you need to fetch color for toolbar.setBackgroundColor("use getColor()")
     * 
     * @param context Application context
     * @return Color resource ID for toolbar
     */
    public static int getToolbarColor(Context context) {
        // uPay and uPay Global share forRun's limitless_toolbar color, umjo gets
        // cardash_blue_soft, and unknown packages fall back to R.color.red.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.color.limitless_toolbar;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.color.quick_pay_main_screen;
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.color.limitless_toolbar;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.color.cardash_blue_soft;
        }
        return R.color.red;
    }

    // ==================== CONFIGURATION VALUES ====================

    /**
     * Gets the maximum input length based on the current brand.
     * 
     * @param context Application context
     * @return Maximum character length
     */
    public static int getInputMaxLength(Context context) {
        // All five brands allow 24 characters. -1 signals an unknown package, so callers must
        // check for it before using the value as a length limit.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return 24;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return 24;
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return 24;
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return 24;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return 24;
        }
        return -1;
    }

    /**
     * Gets the currency name based on the current brand.
     * 
     * @param context Application context
     * @return Currency name string
     */
    public static String getCurrencyName(Context context) {
        // forRun reads the qpay currency string and quickPay the arbeel one, while uPay, uPay
        // Global and umjo share the jod string. Unknown packages get an empty string.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getString(R.string.currency_name_qpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getString(R.string.currency_name_arbeel);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getString(R.string.currency_name_jod);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getString(R.string.currency_name_jod);
        }
        return "";
    }

    /**
     * Gets the currency sign/symbol based on the current brand.
     * 
     * @param context Application context
     * @return Currency sign string
     */
    public static String getCurrencySign(Context context) {
        // Follows the same brand grouping as getCurrencyName, so the name and sign always come
        // from matching resource pairs for a known brand.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getString(R.string.currency_name_sign_qpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getString(R.string.currency_name_sign_arbeel);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getString(R.string.currency_name_sign_jd);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getString(R.string.currency_name_sign_jd);
        }
        return "";
    }

    /**
     * Gets the phone prefix for the country based on the current brand.
     * 
     * @param context Application context
     * @return Phone prefix string (e.g., "+964")
     */
    public static String getPhonePrefix(Context context) {
        // Each prefix ends with a space, so a local number can be appended without a separator.
        // uPay, uPay Global and umjo share one prefix, and unknown packages get an empty string.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return "+966 ";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return "+964 ";
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return "+962 ";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return "+962 ";
        }
        return "";
    }

    /**
     * Gets the support phone number based on the current brand.
     * 
     * @param activity Current activity
     * @return Support phone number
     */
    public static String getSupportPhone(Activity activity) {
        // For umjo the number is the selected dealer's value from the shared preferences file.
        // When no dealer phone was stored the result is "-" rather than empty, so an emptiness
        // check alone does not detect a missing number.
        if (resolvePackageName(activity).equals(forRunPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(quickPayPackage)) {
            return "07000000001";
        } else if (resolvePackageName(activity).equals(upayPackage)
                || resolvePackageName(activity).equals(upayGlobalPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(umjoPackage)) {
            return activity.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).getString("SELECTED_DEALER_PHONE", "-");
        }

        return "";
    }

    /**
     * Gets the support mobile number based on the current brand.
     * 
     * @param activity Current activity
     * @return Support mobile number
     */
    public static String getSupportMobile(Activity activity) {
        // Only quickPay has a mobile number; every other brand, umjo included, and any unknown
        // package return an empty string.
        if (resolvePackageName(activity).equals(forRunPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(quickPayPackage)) {
            return "07000000002";
        } else if (resolvePackageName(activity).equals(upayPackage)
                || resolvePackageName(activity).equals(upayGlobalPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(umjoPackage)) {
            return "";
        }

        return "";
    }

    /**
     * Gets the support hotline number based on the current brand.
     * 
     * @param activity Current activity
     * @return Support hotline number
     */
    public static String getSupportHotline(Activity activity) {
        // As with the mobile number, only quickPay yields a hotline value and all other cases
        // return an empty string.
        if (resolvePackageName(activity).equals(forRunPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(quickPayPackage)) {
            return "07000000003";
        } else if (resolvePackageName(activity).equals(upayPackage)
                || resolvePackageName(activity).equals(upayGlobalPackage)) {
            return "";
        } else if (resolvePackageName(activity).equals(umjoPackage)) {
            return "";
        }

        return "";
    }

    /**
     * Gets the support email address based on the current brand.
     * 
     * @param activity Current activity
     * @return Support email address
     */
    public static String getSupportEmail(Activity activity) {
        // umjo reads the dealer email from preferences and falls back to "-" when none is stored.
        // The other brands return fixed addresses, and unknown packages get an empty string.
        if (resolvePackageName(activity).equals(forRunPackage)) {
            return "info@support-a.example";
        } else if (resolvePackageName(activity).equals(quickPayPackage)) {
            return "info@support-b.example";
        } else if (resolvePackageName(activity).equals(upayPackage)
        || resolvePackageName(activity).equals(upayGlobalPackage)) {
            return "info@support-c.example";
        }else if (resolvePackageName(activity).equals(umjoPackage)) {
            return activity.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).getString("SELECTED_DEALER_EMAIL", "-");
        }
            return "";
    }

    /**
     * Gets the copyright text based on the current brand.
     * 
     * @param activity Current activity
     * @return Copyright text
     */
    public static String getCopyrightText(Activity activity) {
        if (resolvePackageName(activity).equals(forRunPackage)) {
            return activity.getString(R.string.ubs_copyright);
        } else if (resolvePackageName(activity).equals(quickPayPackage)) {
            return activity.getString(R.string.arbeel_copyright);
        } else if (resolvePackageName(activity).equals(upayPackage)
                || resolvePackageName(activity).equals(upayGlobalPackage)) {
            return activity.getString(R.string.ubs_copyright);
        } else if (resolvePackageName(activity).equals(umjoPackage)) {
            return activity.getString(R.string.ubs_copyright);
        }

        return activity.getString(R.string.ubs_copyright);
    }

    // ==================== STRING RESOURCES ====================

    /**
     * Gets the app name based on the current brand.
     * 
     * @param context Application context
     * @return App name string
     */
    public static String getAppName(Context context) {
        // uPay and uPay Global share one app name here, whereas getDashboardTitle gives them
        // separate strings; unknown packages get an empty string.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getString(R.string.app_name_qpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getString(R.string.app_name_arbeel);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getString(R.string.app_name_upay);
        }else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getString(R.string.app_name_umjo);
        }
        return "";
    }

    /**
     * Gets the dashboard title based on the current brand.
     * 
     * @param context Application context
     * @return Dashboard title string
     */
    public static String getDashboardTitle(Context context) {
        // For umjo the title is the selected dealer's stored name, which is an empty string when
        // no dealer has been saved.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getString(R.string.dranoto_dashboard_qpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getString(R.string.dranoto_dashboard_arbeel);
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return context.getString(R.string.app_name_upay);
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getString(R.string.app_name_upay_global);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return getSelectedDealerName(context);
        }
        return "";
    }




    // ==================== LAYOUT RESOURCES ====================

    /**
     * Gets the main menu adapter layout resource based on the current brand.
     * 
     * @param context Application context
     * @return Layout resource ID
     */
    public static int getMainMenuAdapterLayout(Context context) {
        // Only quickPay uses the plain adapter layout; all other brands and the fallback use the
        // white-background variant.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.layout.evocuher_main_menu_adapter_whitebg;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.layout.evocuher_main_menu_adapter;
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.layout.evocuher_main_menu_adapter_whitebg;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.layout.evocuher_main_menu_adapter_whitebg;
        }

        return R.layout.evocuher_main_menu_adapter_whitebg;
    }

    // ==================== BACKGROUND GETTERS ====================
    /**
     * Gets the main page background drawable based on the current brand.
     * 
     * @param context Application context
     * @return Background drawable resource
     */
    public static Drawable getMainPageBackground(Context context) {
        // The uPay branch loads through Context.getDrawable, which applies the context's theme,
        // while the others use Resources.getDrawable. forRun, uPay and umjo share one background,
        // and unknown packages get zain_page_bg.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_main_page_list_bg);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_page_bg);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getDrawable(R.drawable.cardash_main_page_list_bg);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_main_page_list_bg);
        }

        return context.getResources().getDrawable(R.drawable.zain_page_bg);
    }

    /**
     * Gets the limitless/main page background drawable based on the current brand.
     * 
     * @param context Application context
     * @return Background drawable resource
     */
    public static Drawable getLimitlessPageBackground(Context context) {
        // forRun gets limitless_page_bg here, although getMainPageBackground gives it
        // cardash_main_page_list_bg, so the two getters are not interchangeable. umjo gets
        // cardash_page_bg.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_page_bg);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_page_bg);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getDrawable(R.drawable.limitless_page_bg);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_page_bg);
        }

        return context.getResources().getDrawable(R.drawable.zain_page_bg);
    }

    /**
     * Gets the login screen background drawable based on the current brand.
     * 
     * @param context Application context
     * @return Background drawable resource
     */
    public static Drawable getLoginBackground(Context context) {
        // Unlike the other background getters, this one falls back to quickPay's login background,
        // not to zain_page_bg, for an unknown package.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_page_bg);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.quickpay_page_bg_login);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.limitless_page_bg);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.cardash_page_bg);
        }

        return context.getResources().getDrawable(R.drawable.quickpay_page_bg_login);
    }

    // ==================== DRAWABLE  ====================

    /**
     * Gets the border drawable for report tables based on the current brand.
     * 
     * @param context Application context
     * @return Border drawable resource
     */
    public static Drawable getReportTableBorder(Context context) {
        // Every known brand gets the quickpay border, and only an unknown package falls back to
        // the plain border_report_table.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_quickpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_quickpay);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_quickpay);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_quickpay);
        }

        return context.getResources().getDrawable(R.drawable.border_report_table);
    }

    /**
     * Gets the header border drawable for report tables based on the current brand.
     * 
     * @param context Application context
     * @return Header border drawable resource
     */
    public static Drawable getReportTableHeaderBorder(Context context) {
        // Mirrors getReportTableBorder, so a table's header and body borders always come from the
        // same family for any package.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_header_quickpay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_header_quickpay);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_header_quickpay);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.border_report_table_header_quickpay);
        }

        return context.getResources().getDrawable(R.drawable.border_report_table_header);
    }

    // ==================== UI RESOURCES ====================

    /**
     * Gets the dialog theme style resource ID based on the current brand.
     * 
     * @param context Application context
     * @return Style resource ID for dialogs
     */
    public static int getDialogThemeResId(Context context) {
        // Only quickPay uses DialogTheme; every other brand, including an unknown package, gets
        // LimitlessDialogTheme.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.style.LimitlessDialogTheme;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.style.DialogTheme;
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.style.LimitlessDialogTheme;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.style.LimitlessDialogTheme;
        }

        return R.style.LimitlessDialogTheme;
    }

    /**
     * Gets the background color for loading dialogs based on the current brand.
     * 
     * @param context Application context
     * @return Color resource ID for dialog background
     */
    public static int getDialogBackgroundColor(Context context) {
        // Returns a resolved color value. quickPay dialogs get white, and all other cases get the
        // black overlay.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getColor(R.color.white);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getColor(R.color.black_overlay);
        }
        return context.getResources().getColor(R.color.black_overlay);
    }

    /**
     * Gets the denom item layout resource based on the current brand.
     * 
     * @param context Application context
     * @return Layout resource ID for denomination grid items
     */
    public static int getDenomItemLayout(Context context) {
        // Pairs with getMainMenuAdapterLayout: quickPay gets the plain grid item, and every other
        // case gets the white-background one.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return R.layout.row_grid_item_denom_whitebg;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return R.layout.row_grid_item_denom;
        } else if (resolvePackageName(context).equals(upayPackage)
        || resolvePackageName(context).equals(upayGlobalPackage)) {
            return R.layout.row_grid_item_denom_whitebg;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return R.layout.row_grid_item_denom_whitebg;
        }
        return R.layout.row_grid_item_denom_whitebg;
    }

    /**
     * Gets the button background drawable based on the current brand.
     * 
     * @param context Application context
     * @return Button background drawable resource
     */
    public static Drawable getButtonBackground(Context context) {
        // Each brand has its own button drawable and an unknown package gets the generic button;
        // the uPay branch again loads via Context.getDrawable.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return context.getResources().getDrawable(R.drawable.button_for_run);
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getResources().getDrawable(R.drawable.button_quickpay);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return context.getDrawable(R.drawable.button_limitless);
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return context.getResources().getDrawable(R.drawable.button_cardash);
        }

        return context.getResources().getDrawable(R.drawable.button);
    }

    // ==================== DATABASE AND SERVICE VALUES ====================
    /**
     * Gets the database name based on the current brand.
     * 
     * @param context Application context
     * @return Database name string
     */
    public static String getDatabaseName(Context context) {
        // The name selects the local database. For umjo it is "cardash" followed by the stored
        // dealer id, e.g. id "7" gives "cardash7", so each dealer has a separate database; with no
        // stored id it is just "cardash". Unknown packages get an empty string.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return "ForRun";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return "uPay";
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return "uPaydb";
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return "uPayGlobaldb";
        } else if (resolvePackageName(context).equals("com.welmevan.forRunAppxxx")) {
            return "ForRun";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return "cardash"+getSelectedDealerId (context);
        }

        return "";
    }

    /**
     * Gets the service code based on the current brand.
     * 
     * @param context Application context
     * @return Service code string
     */
    public static String getServiceCode(Context context) {
        // Each brand sends a fixed code, and uPay and uPay Global share one. Unknown packages get
        // null rather than an empty string, so callers must null-check the result.
        if (resolvePackageName(context).equals(forRunPackage)) {
            return "200210";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return "210220";
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return "200200";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return "300300";
        }

        return null;
    }

    /**
     * Each dealer reader returns an empty string when its key is absent. An empty name gives umjo
     * an empty dashboard title, and an empty logo makes loadDealerLogo skip the network load.
     */
    public static String getSelectedDealerName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        return prefs.getString("SELECTED_DEALER_NAME", "");
    } public static String getSelectedDealerLogo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        return prefs.getString("SELECTED_DEALER_LOGO", "");
    }
    /**
     * Unlike getDealerIdOrDefault, this falls back to an empty string rather than "1", and
     * getDatabaseName relies on it for the umjo name suffix.
     */
    public static String getSelectedDealerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);
        return prefs.getString("SELECTED_DEALER_ID", "");
    }

    /**
     * Only quickPay offers a third language entry. A new array is built on every call, so a caller
     * may modify its copy without affecting later calls.
     */
    public static String[] getLanguageNames(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return new String[]{"عربي", "English"};
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return new String[]{"عربي", "English", "\u06a9\u0648\u0631\u062f\u06cc"};
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return new String[]{"عربي", "English"};
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return new String[]{"عربي", "English"};
        }

        return new String[]{"عربي", "English"};
    }

    public static String getApkUrl(Context context) {
        String server = (Preferences.getInstance(context).getHttps() ? "https://" : "http://")
                + Preferences.getInstance(context).getServerIp() + ":" + Preferences.getInstance(context).getPort();
        if (resolvePackageName(context).equals(forRunPackage)) {
            return server + "/apk/apk/4run.apk";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return server + "/apk/apk/QPay.apk";
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return server + "/apk/apk/uPay.apk";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return server + "/apk/apk/uPayumJO.apk";
        }

        return "";
    }

    /**
     * Local file name for the APK fetched from getApkUrl, using the same brand grouping; unknown
     * packages get an empty string.
     */
    public static String getApkFileName(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return "ForRun_APP.apk";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return "quick_APP.apk";
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return "uPay_APP.apk";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return "cardash_APP.apk";
        }

        return "";
    }

    /**
     * Only quickPay reads its footer from the aboutus_text resource; the other brands return the
     * same fixed literal, and unknown packages get an empty string.
     */
    public static String getFooterText(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return "Powered By www.support-a.example";
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return context.getString(R.string.aboutus_text);
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return "Powered By www.support-a.example";
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return "Powered By www.support-a.example";
        }

        return "";
    }

    /**
     * True only when the resolved package equals quickPayPackage. Because resolvePackageName can
     * substitute a stored dealer package id on the uPay build, a uPay install whose stored dealer
     * package equals quickPayPackage also returns true.
     */
    public static boolean isQuickPayApp(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return false;
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return true;
        } else if (resolvePackageName(context).equals(upayPackage)) {
            return false;
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return false;
        } else if (resolvePackageName(context).equals(upayGlobalPackage)) {
            return false;
        }
        return false;
    }

    /**
     * Every branch returns the same single READ_PHONE_STATE permission in a newly built array.
     */
    public static String[] getRequiredPermissions(Context context) {
        if (resolvePackageName(context).equals(forRunPackage)) {
            return new String[]{ Manifest.permission.READ_PHONE_STATE};
        } else if (resolvePackageName(context).equals(quickPayPackage)) {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if (resolvePackageName(context).equals(upayPackage)
                || resolvePackageName(context).equals(upayGlobalPackage)) {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if (resolvePackageName(context).equals(umjoPackage)) {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public static void loadDealerLogo(Context context, ImageView imageView) {
        if ((resolvePackageName(context).equals(umjoPackage))) {
            String url = BrandConfig.getSelectedDealerLogo(context);
            if(StringUtils.isNotEmpty(url)){
                String protocol = Preferences.getInstance(context).getHttps() ? "https://" : "http://";
                String host = Preferences.getInstance(context).getServerIp() + ":" + Preferences.getInstance(context).getPort();
                String dir = "/uPay/";
                String imagePath = "dealersImages/";
                String imagefullUrltemp = protocol + host + dir + imagePath + url;
                url = imagefullUrltemp;
                // The return that follows keeps the fallback below from overwriting the image that
                // Picasso is loading.
                Picasso.get().load(url).into(imageView);
                return;
            }
        }
         imageView.setImageDrawable(BrandConfig.getLogo(context));
            return;
    }

    /**
     * Sets the context's theme to the style chosen by getThemeStyle. Any exception from setTheme
     * is printed and then ignored, leaving the current theme in place.
     */
    public static void applyTheme(View view, Context context) {


        try {
            context.setTheme(BrandConfig.getThemeStyle(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For quickPay, shows getLogoDrawable in the given view. For every other brand, hides the view
     * with GONE, so it also gives up its layout space.
     */
    public static void showQuickPayLogo(Context context, ImageView imgQPay) {
        if (BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage)) {
            imgQPay.setImageDrawable(BrandConfig.getLogoDrawable(context));
        } else {
            imgQPay.setVisibility(View.GONE);
        }

    }
    /**
     * Overrides the brand for the whole process. A non-empty name replaces the cache, empty input
     * leaves it unchanged, and the current cached value is returned either way. If this is called
     * before the first resolvePackageName, PackageManager is never queried.
     */
    public static String setCachedPackageName(Context context, String packageName) {
        try {
            if (StringUtils.isNotEmpty(packageName)) {
                cachedPackageName = packageName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return cachedPackageName;
    }

    /**
     * Resolves and caches the brand package. For the uPay build the selected
     * dealer's package id, if stored, takes the place of the installed package.
     */
    public static String resolvePackageName(Context context) {
        // Because of this early return, the first successful resolution is final for the process,
        // and a dealer package id saved later is ignored unless setCachedPackageName is called.
        try {
            if (StringUtils.isNotEmpty(cachedPackageName)) return cachedPackageName;
            PackageManager pm = context.getPackageManager();
            PackageInfo pmInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (pmInfo.packageName.equals(quickPayPackage)) {
                cachedPackageName = pmInfo.packageName;
            } else if (pmInfo.packageName.equals(forRunPackage)) {
                cachedPackageName = pmInfo.packageName;
            } else if (pmInfo.packageName.equals(upayPackage)) {
                // Only the uPay build consults the stored dealer package id. If one is stored,
                // e.g. equal to umjoPackage, every getter then follows the umjo branches even
                // though the installed package is still uPay.
                String dealerPackageId = context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).getString("SELECTED_DEALER_PackageId", "");
                if(StringUtils.isNotEmpty(dealerPackageId)) {
                    cachedPackageName = dealerPackageId;
                }else {
                    cachedPackageName = pmInfo.packageName;
                }
            } else if (pmInfo.packageName.equals(umjoPackage)) {
                cachedPackageName = pmInfo.packageName;
            } else if (pmInfo.packageName.equals(upayGlobalPackage)) {
                cachedPackageName = pmInfo.packageName;
            }
        } catch (Exception ex) {
            // On failure the login screen is started and the cache is returned unchanged; it is
            // still empty here, since a non-empty value would have returned earlier.
            ex.printStackTrace();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        // If the installed package matches none of the five fields, the cache is left unset, so
        // the next call queries PackageManager again.
        return cachedPackageName;
    }

    /**
     * Returns the stored dealer ID for the uPay, uPay Global and umjo brands
     * (defaulting to "1"); otherwise "1".
     * @param context Application context
     * @return Dealer ID
     */
    public static String getDealerIdOrDefault(Context context) {
        // SharedPreferences returns "1" only when the key is absent, so a stored empty string is
        // returned as it is. The check uses the resolved package, so on the uPay build a
        // substituted dealer package reads the stored id only if it equals one of these three
        // packages.
        String defaultId = "1";
        if (BrandConfig.resolvePackageName(context).equals(BrandConfig.umjoPackage) ||
                BrandConfig.resolvePackageName(context).equals(BrandConfig.upayPackage) ||
                BrandConfig.resolvePackageName(context).equals(BrandConfig.upayGlobalPackage)) {
            return context.getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE)
                    .getString("SELECTED_DEALER_ID", defaultId);
        }
        return defaultId;
    }
}
