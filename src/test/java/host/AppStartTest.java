package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.QuickSettingActivity;
import com.welmevan.ubsService.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README's start command runs it: the stand-in backend on loopback, the
 * app's server settings pointed at it, then the launcher. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherEndsOnTheLoginScreen() throws Exception {
        try (Backend backend = new Backend()) {
            backend.pointAppAt(RuntimeEnvironment.getApplication());
            Host host = new Host();
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
            Activity top = host.launch(launch);
            for (Activity shown : host.started) {
                System.out.println("== " + shown.getClass().getSimpleName() + ": " + Host.visibleTexts(shown));
            }
            assertTrue(host.started.get(0).isFinishing());
            assertEquals(LoginActivity.class, host.started.get(1).getClass());
            // a terminal that is not activated yet goes on from the login screen to its activation
            assertEquals(QuickSettingActivity.class, top.getClass());
        }
    }
}
