package com.tapadoo.alerter;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the com.tapadoo.alerter library (Alerter), which is not served from any reachable
 * repository. It keeps the builder calls the app makes and shows the alert's title and text as a
 * long Toast on the given activity; icon and colour settings are accepted and ignored.
 */
public class Alerter {

    private final Activity activity;
    private CharSequence title = "";
    private CharSequence text = "";

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public Alerter setTitle(int titleResId) {
        return setTitle(activity.getString(titleResId));
    }

    public Alerter setText(CharSequence text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public Alerter setText(int textResId) {
        return setText(activity.getString(textResId));
    }

    public Alerter setIcon(int iconResId) {
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        return this;
    }

    public Alerter setIconColorFilter(int color) {
        return this;
    }

    public Alerter show() {
        String message = title.length() > 0 ? title + "\n" + text : text.toString();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        return this;
    }
}
