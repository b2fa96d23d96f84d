package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.QuickSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README's start command runs it: the stand-in backend on loopback, the
 * app's server settings pointed at it, then the launcher. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherEndsOnTheLoginScreen() throws Exception {
        try (Session session = Session.started()) {
            for (Activity shown : session.host.started) {
                System.out.println("== " + shown.getClass().getSimpleName() + ": " + Host.visibleTexts(shown));
            }
            assertTrue(session.host.started.get(0).isFinishing());
            assertEquals(LoginActivity.class, session.host.started.get(1).getClass());
            // a terminal that is not activated yet goes on from the login screen to its activation
            assertEquals(QuickSettingActivity.class, session.top.getClass());
        }
    }
}
