/*
 * Static helpers for an Android app: loading images from files under the app's data directory with
 * scaling and fallbacks, a spinning loading animation, hiding the soft keyboard, checking
 * connectivity, turning SOAP error codes into messages, and opening the store page. Two static
 * strings act as caches. loadAppVersion fills appVersionName from package info and, through
 * collectDeviceInfo, fills deviceInfo. getAppVersionName and getDeviceInfo only return these
 * cached values, so loadAppVersion must run first or both return empty strings.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import app.billing.ErrorMessageInfo;
import app.brand.BrandConfig;

import org.ksoap2.serialization.SoapObject;

public class AppUtils {
    private static final String logTag = "f";
    public static String appVersionName = "";
    public static String deviceInfo = "";

    /**
     * Stops whatever animation is running on the view, such as the one started by
     * startLoadingAnimation.
     */
    public static void clearLoadingAnimation(Context context, ImageView view) {
        view.clearAnimation();
    }

    /**
     * Loads the clockwise_loading animation and forces infinite repeats, so it spins until
     * clearLoadingAnimation is called on the same view.
     */
    public static void startLoadingAnimation(Context context, ImageView view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clockwise_loading);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    /**
     * Returns the version cached by loadAppVersion. When StringUtils reports it empty, the field
     * is reset to an empty string instead of the package manager being queried.
     */
    public static String getAppVersionName() {
        try {
            if (StringUtils.isNotEmpty(appVersionName)) {
                return appVersionName;
            } else
                appVersionName = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * Asks MainActivity's companion for the current user. An empty value or an exception gives an
     * empty string, so callers get text rather than null.
     */
    public static String getActivityUserName() {
        String activityUserName = "";
        try {
            activityUserName = (StringUtils.isNotEmpty(MainActivity.Companion.getCurrentUser()) ? MainActivity.Companion.getCurrentUser() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activityUserName;
    }

    /**
     * Builds the store listing URL from this context's package name, with an English language
     * parameter.
     */
    private static String buildPlayStoreUrl(Context context) {
        return String.format("http://play.google.com/store/apps/details?id=%s&hl=en", context.getPackageName());
    }

    /**
     * Produces the suffix appended to deviceInfo. Free bytes on the data partition are divided by
     * 1024 twice with integer division: for example, 3,221,225,472 bytes gives 3072. On an
     * exception the suffix holds NA instead of a number.
     */
    private static String getStorageInfo() {
        String strInternalStorage;
        try {
            long freeMemory = Environment.getDataDirectory().getFreeSpace();
            long freeSpaceInMB = (freeMemory / 1024) / 1024;

            strInternalStorage = ",SpaceInMB:" + freeSpaceInMB;

        } catch (Exception e) {
            e.printStackTrace();

            strInternalStorage = ",SpaceInMB:" + "NA";
        }
        return strInternalStorage;
    }

    /**
     * Decodes fileName from a folder under the app's data directory and scales it to width by
     * height without filtering. It returns null when either name is null or empty, the file is
     * missing, or decoding fails.
     */
    public static Bitmap loadScaledBitmapFromFile(String fileName, String folderName, Context context, int width, int height) {
        Bitmap bitmap = null;
        try {
            boolean found = false;
            if (folderName != null && folderName.length() > 0 && fileName != null && fileName.length() > 0) {

                String path = null;
                try {
                    // The data directory comes from the package named by
                    // BrandConfig.resolvePackageName. If that lookup fails, path stays null and
                    // concatenation puts the text null at the start of the path. folderName is
                    // appended with no separator, so it must begin with one.
                    PackageInfo pi = context.getPackageManager().getPackageInfo(BrandConfig.resolvePackageName(context), 0);
                    path = pi.applicationInfo.dataDir;
                } catch (Exception e) {
                }

                File file = new File(path + folderName, fileName);
                if (file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A bitmap that decodes to zero bytes is treated the same as a missing file.
                    if ((bitmap != null) && (bitmap.getByteCount() != 0)) {
                        found = true;
                    }

                }
            }
            if (found) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }

        } catch (OutOfMemoryError e) {
            // When memory runs out, a garbage collection is requested. The bitmap decoded so far
            // is returned, which may be unscaled or null.
            System.gc();
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Works like loadScaledBitmapFromFile, but scales defaultBitmap when the file can't be used,
     * and scales with filtering. If memory runs out, it returns the raw decoded file bitmap
     * instead of any scaled result, and that may be null.
     */
    public static Bitmap loadBitmapWithFallback(String fileName, String folderName, Context context, Bitmap defaultBitmap, int width, int height) {
        boolean found = false;
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;

        try {
            if (folderName != null && folderName.length() > 0 && fileName != null && fileName.length() > 0) {

                String path = null;
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(BrandConfig.resolvePackageName(context), 0);
                    path = pi.applicationInfo.dataDir;
                } catch (Exception e) {
                }

                File file = new File(path + folderName, fileName);
                if (file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if ((bitmap != null) && (bitmap.getByteCount() != 0)) {
                        found = true;
                    }

                }
            }

            if (!found) {
                scaledBitmap = Bitmap.createScaledBitmap(defaultBitmap, width, height, true);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();

            scaledBitmap = bitmap;
        }
        return scaledBitmap;
    }

    /**
     * A Fragment variant that resolves the data directory through the fragment's activity. When no
     * usable file is found, it decodes the drawable resId from the fragment's resources instead.
     * Any Exception returns the unscaled bitmap. For example, if decodeResource yields null,
     * scaling throws and the method returns null.
     */
    public static Bitmap loadBitmapFromFragment(String fileName, String folderName, Fragment fragment, int resId, int width, int height) {
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        try {
            boolean found = false;
            if (folderName != null && folderName.length() > 0 && fileName != null && fileName.length() > 0) {

                String path = null;
                try {
                    // If the fragment has no activity, this line throws. The inner catch then
                    // leaves path null, so the resource fallback is used.
                    PackageInfo pi = fragment.getActivity().getPackageManager().getPackageInfo(BrandConfig.resolvePackageName(fragment.getActivity()), 0);
                    path = pi.applicationInfo.dataDir;
                } catch (Exception e) {
                }

                File file = new File(path + folderName, fileName);
                if (file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if ((bitmap != null) && (bitmap.getByteCount() != 0)) {
                        found = true;
                    }

                }
            }
            Log.d(logTag, "found--- " + found);

            if (!found) {
                bitmap = BitmapFactory.decodeResource(fragment.getResources(), resId);
            }

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception e) {
            Log.d(logTag, "getImage--- " + e);
            scaledBitmap = bitmap;
        }
        return scaledBitmap;
    }

    /**
     * The input method manager needs a window token, so the keyboard is hidden only when some view
     * in the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The context must be an Activity; any other context type makes the cast throw
     * ClassCastException.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the string built by collectDeviceInfo. It is an empty string if that has not run yet
     * or it failed.
     */
    public static String getDeviceInfo() {
        try {
            if (StringUtils.isNotEmpty(deviceInfo))
                return deviceInfo;
            else {
                deviceInfo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * Sets the message on errorMessageInfo. Code 111, compared ignoring case, uses the
     * user_pwd_not_valid string resource. Any other code uses the response's message property, and
     * code 26 first opens the store listing as well.
     */
    public static void handleSoapError(ErrorMessageInfo errorMessageInfo, SoapObject response, Context context, String errorCode) {
        String errorMessage;
        if (errorCode.equalsIgnoreCase("111")) {
            errorMessage = context.getString(R.string.user_pwd_not_valid);
        } else {
            if (errorCode.equalsIgnoreCase("26")) {
                openPlayStore(context);
            }
            errorMessage = response.getPrimitivePropertySafelyAsString("message");
        }

        errorMessageInfo.setMessage(errorMessage);
    }

    /**
     * A network that is still connecting counts as available, and a missing ConnectivityManager
     * counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL from buildPlayStoreUrl and leaves the choice of
     * handler to the system.
     */
    public static void openPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(buildPlayStoreUrl(context))));
    }

    /**
     * Reads the version from this activity's own package, not the one BrandConfig resolves for
     * image paths, then builds deviceInfo. A null activity skips only the version step. Each step
     * catches its own exception, so a failure in one does not stop the other.
     */
    public static void loadAppVersion(Activity activity) {
        if (activity != null) {
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersionName = pInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            collectDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a string of the form "android : release_NAME_sdk=level" followed by the storage
     * suffix from getStorageInfo.
     */
    public static void collectDeviceInfo() {
        try {
            StringBuilder deviceVersionInfo = new StringBuilder();

            deviceVersionInfo.append("android : ").append(android.os.Build.VERSION.RELEASE);
            // Scans the public fields of Build.VERSION_CODES by reflection. Every field whose int
            // value equals the running SDK_INT adds one name segment, so zero or more segments
            // appear.
            final Field[] fields = android.os.Build.VERSION_CODES.class.getFields();
            for (final Field field : fields) {
                final String fieldName = field.getName();
                // For a static field the object passed to getInt is ignored, so any instance works
                // here.
                final int fieldValue = field.getInt(new Object());
                if (fieldValue == android.os.Build.VERSION.SDK_INT) {
                    deviceVersionInfo.append("_").append(fieldName).append("_").append("sdk=").append(fieldValue);
                }
            }
            deviceInfo = deviceVersionInfo.toString() + getStorageInfo();
        } catch (Exception e) {
            e.printStackTrace();
            // After any failure deviceInfo is left empty, and getDeviceInfo then returns that
            // empty string.
            deviceInfo = "";
        }
    }
}
