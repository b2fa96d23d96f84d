package ixlavik.esc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RadioButton;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bluetooth printer test screen: its connection state, its test print and its image commands. */
@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {

    @Test
    public void printsTheTestPageWhileConnectedAndShowsADroppedConnection() throws Exception {
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        try {
            RadioButton connected = activity.findViewById(R.id.rb_never);
            PrinterActivity.printer.setState(3);
            poll();
            assertTrue(connected.isChecked());
            activity.findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            PrinterActivity.printer.setState(0);
            poll();
            assertFalse(connected.isChecked());
        } finally {
            Field polling = PrinterActivity.class.getDeclaredField("polling");
            polling.setAccessible(true);
            polling.set(activity, false);
        }
    }

    @Test
    public void aWideImageWithAPartStripAtTheBottomBecomesWholeStrips() {
        byte[] commands = PrinterActivity.toEscPosBytes(Bitmap.createBitmap(1000, 30, Bitmap.Config.ARGB_8888));
        // ESC 3 0, then two strips of ESC * 33 nL nH, 3 bytes a column and a line feed
        assertEquals(10, commands[3 + 2 * (5 + 3 * 1000) + 1]);
    }

    /** Lets the screen's status poll (every 200 ms) post its check and runs it. */
    private static void poll() throws InterruptedException {
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
