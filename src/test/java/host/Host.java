package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The part of Android that the app's code leaves to its host under Robolectric: starting each
 * activity that another one asks for, letting the main thread run while background tasks work,
 * and reading what the screen shows.
 */
public final class Host {
    public final List<Activity> started = new ArrayList<>();
    /** Intents for other apps (dialler, browser, installer ...), which this host only records. */
    public final List<Intent> external = new ArrayList<>();

    /** Starts the activity, then every activity that the started ones ask for; returns the last. */
    public Activity launch(Intent intent) throws Exception {
        Activity activity = start(intent);
        return follow(activity);
    }

    /** Starts the activities that the given one (and those after it) asked for; returns the top one. */
    public Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                external.add(next);
            } else {
                activity = start(next);
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        started.add(controller.get());
        return controller.get();
    }

    /** Creates the content providers of the app's manifest, as Android does before the app starts. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (IllegalStateException once) {
                // ML Kit's context lives once per process: an earlier test in this JVM made it
            }
        }
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void allowRequestedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // the system's permission dialog, which this host answers itself
            shadowOf(activity).getNextStartedActivity();
            int[] granted = new int[request.requestedPermissions.length];
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Runs the main thread until the condition holds, giving background tasks up to 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(25);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen in MainActivity's content frame, once the main looper is idle. */
    public static Fragment current(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a drawer item the way the navigation view passes it on. */
    public static void nav(Activity main, int item) {
        drawer(main).performIdentifierAction(item, 0);
        idle();
    }

    public static Menu drawer(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
    }

    /** Taps the grid cell whose view id is the given one (menu keys' hash codes, product or denomination ids). */
    public static void tapCell(View root, int gridId, int cellId) {
        GridView grid = root.findViewById(gridId);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (cell.getId() == cellId) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + cellId);
    }

    /** The texts of the shown text views (labels, fields, buttons), top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                texts.add(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
