package app.receipt.printer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.dantsu.escposprinter.EscPosPrinter;
import com.zcs.sdk.Printer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterTest {

    /** The app runs as the quickPay brand, so the facade prints on the terminal's built-in printer. */
    @Test
    public void testPageGoesToTheBuiltInPrinter() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        int before = Printer.PRINTED.size();
        assertTrue(new ReceiptPrinter().printTestPage(new View(context), context));
        assertTrue(Printer.PRINTED.size() > before);
        assertTrue(Printer.PRINTED.get(Printer.PRINTED.size() - 1).contains("TEST PAGE"));
    }

    /** The Bluetooth back end finds the bonded printer and prints ESC/POS formatted text on it. */
    @Test
    public void bluetoothPrinterPrintsFormattedText() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("BT Printer");
        Shadows.shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x040680)));
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        int before = EscPosPrinter.PRINTED.size();
        assertTrue(new ReceiptPrinter2().printTestPage(new View(context), context));
        assertTrue(EscPosPrinter.PRINTED.size() > before);
        assertTrue(EscPosPrinter.PRINTED.get(EscPosPrinter.PRINTED.size() - 1).contains("[C]TEST PAGE"));
    }
}
