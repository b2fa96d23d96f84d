package app.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.welmevan.ubsService.MyApplication;

import java.util.Locale;

/**
 * Wraps a base context in the language the user picked (the "lang_locale_override" preference,
 * Arabic when nothing is saved), so an activity that wraps its base context in attachBaseContext
 * inflates its layouts and strings in that language.
 */
public class LocaleHelper {

    public static Context wrap(Context context) {
        Locale locale = new Locale(MyApplication.getSavedLocale(context));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context context) {
        return wrap(context);
    }
}
