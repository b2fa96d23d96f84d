/*
 * Picks a Bluetooth printer by extending the ESC/POS library's device listing. getList narrows the
 * listed devices to likely printers. findPreferredDevice orders them so the one named like the
 * last successful connection is tried first, then returns the first that connects. The static
 * lastDeviceName is the only state kept between calls, and only a successful connect changes it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnections;

public class BluetoothPrinterFinder extends BluetoothConnections {
    static String lastDeviceName;

    private static boolean isPrinterDevice(BluetoothDevice bluetoothDevice) {
        final int interfaceRawOutHex = 0x00040680;

        // Masks the hash code of the device's BluetoothClass with a fixed bit pattern. The device
        // is accepted when the result equals a fixed constant.
        if ((bluetoothDevice.getBluetoothClass().hashCode() & interfaceRawOutHex) == 263808)
            return true;
        else
            return false;
    }

    // To obtain the most appropriate device to be returned, this method always looks for the lastDeviceName!
    public static BluetoothConnection findPreferredDevice() {
        BluetoothPrinterFinder bluetoothPrinterFinder = new BluetoothPrinterFinder();
        // Calls the filtered override below, so only printer-like devices are reordered.
        BluetoothConnection[] matchingDeviceObjects = bluetoothPrinterFinder.getList();

        // If no devices with printable class-of-device were found, then exit
        if (((matchingDeviceObjects == null) || (matchingDeviceObjects.length <= 0)))
            return null;

        // Create a new list
        BluetoothConnection[] newList = new BluetoothConnection[matchingDeviceObjects.length];

        // Putting last used device always on top

        int j = 0;
        // Matches are packed from the front with j and all other devices from the back with k, so
        // non-matching devices end up in reverse order. For example, devices A, B, C with
        // lastDeviceName B become B, C, A. Each device fills exactly one slot.
        int k = matchingDeviceObjects.length - 1;
        try {
            for (int i = 0; i < matchingDeviceObjects.length; i++) {
                BluetoothConnection bluetoothDeviceObject = matchingDeviceObjects[i];
                String currentDeviceName = bluetoothDeviceObject.getDevice().getName();

                // When lastDeviceName is set, a device with a null name throws here. The catch
                // then keeps the original filtered order.
                if ((lastDeviceName != null) && (currentDeviceName.equals(lastDeviceName)))
                    newList[j++] = bluetoothDeviceObject;
                else
                    newList[k--] = bluetoothDeviceObject;
            }
            matchingDeviceObjects = newList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the first device that connects
        for (BluetoothConnection currentDevice : matchingDeviceObjects) {
            {
                try {
                    BluetoothConnection connectedDevice = currentDevice.connect();
                    // The connected device's name is remembered so the next call tries it first. A
                    // failed connect is logged and the next candidate is tried; null is returned
                    // when none connect.
                    lastDeviceName = connectedDevice.getDevice().getName();

                    return connectedDevice;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public BluetoothConnection[] getList() {
        // The base list is filtered into an array of full length, and the accepted prefix is then
        // copied into an array of exact size. When nothing qualifies, the result is an empty array
        // rather than null.
        BluetoothConnection[] deviceObjects = super.getList();
        if (deviceObjects == null)
            return null;
        BluetoothConnection[] filteredDeviceObject = new BluetoothConnection[deviceObjects.length];
        int j = 0;

        for (BluetoothConnection bluetoothDeviceObject : deviceObjects) {
            BluetoothDevice bluetoothDevice = bluetoothDeviceObject.getDevice();
            boolean addToFilteredList = true;
            int majorDeviceClass = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
            int mDeviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();

            // If the class-hash test throws, addToFilteredList keeps its initial true, so the
            // device is accepted.
            try {
                addToFilteredList = BluetoothPrinterFinder.isPrinterDevice(bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A device is kept when any one test passes: the imaging major class with one of two
            // specific device-class values, a name containing print in any case, an uncategorized
            // major class, or the class-hash test. Each kept device is wrapped in a fresh
            // BluetoothConnection.
            if ((majorDeviceClass == BluetoothClass.Device.Major.IMAGING && (mDeviceClass == 1664 || mDeviceClass == 1536)) || (bluetoothDevice.getName() != null && bluetoothDevice.getName().toLowerCase().contains("print")) || majorDeviceClass == BluetoothClass.Device.Major.UNCATEGORIZED || addToFilteredList)
                filteredDeviceObject[j++] = new BluetoothConnection(bluetoothDevice);
        }

        deviceObjects = new BluetoothConnection[j];
        System.arraycopy(filteredDeviceObject, 0, deviceObjects, 0, j);

        return deviceObjects;

    }
}
