package app.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import h0.a_2;
import h0.b_2;

/**
 * Narrows the base class's device list to likely printers, then tries the last connected device
 * first.
 */
public class BluetoothPrinterFinder extends b_2 {
    /**
     * Shared across calls so the next search tries the same device first. It is set only after a
     * successful connect.
     */
    static String lastDeviceName;

    private static boolean isPrinterDevice(BluetoothDevice bluetoothDevice) {
        final int interfaceRawOutHex = 0x00040680;

        // If this throws, the caller keeps its default of true, so the device stays in the list.
        if ((bluetoothDevice.getBluetoothClass().hashCode() & interfaceRawOutHex) == 263808)
            return true;
        else
            return false;
    }

    // To obtain the most appropriate device to be returned, this method always looks for the lastDeviceName!
    public static a_2 findPreferredDevice() {
        BluetoothPrinterFinder bluetoothPrinterFinder = new BluetoothPrinterFinder();
        a_2[] matchingDeviceObjects = bluetoothPrinterFinder.a();

        // If no devices with printable class-of-device were found, then exit
        if (((matchingDeviceObjects == null) || (matchingDeviceObjects.length <= 0)))
            return null;

        // Create a new list
        a_2[] newList = new a_2[matchingDeviceObjects.length];

        // Putting last used device always on top

        int j = 0;
        // Name matches fill newList from the front and all other devices fill it from the back,
        // reversing their order. Example: [A, B, last, C] becomes [last, C, B, A].
        int k = matchingDeviceObjects.length - 1;
        try {
            for (int i = 0; i < matchingDeviceObjects.length; i++) {
                a_2 bluetoothDeviceObject = matchingDeviceObjects[i];
                String currentDeviceName = bluetoothDeviceObject.i().getName();

                if ((lastDeviceName != null) && (currentDeviceName.equals(lastDeviceName)))
                    newList[j++] = bluetoothDeviceObject;
                else
                    newList[k--] = bluetoothDeviceObject;
            }
            // If a name lookup throws partway, this assignment is skipped and the original order
            // is used.
            matchingDeviceObjects = newList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the first device that connects
        for (a_2 currentDevice : matchingDeviceObjects) {
            {
                try {
                    // A failed connect is logged and the next device is tried. null is returned
                    // when none connects.
                    a_2 connectedDevice = currentDevice.a();
                    lastDeviceName = connectedDevice.i().getName();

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
    public a_2[] a() {
        a_2[] deviceObjects = super.a();
        if (deviceObjects == null)
            return null;
        a_2[] filteredDeviceObject = new a_2[deviceObjects.length];
        int j = 0;

        for (a_2 bluetoothDeviceObject : deviceObjects) {
            BluetoothDevice bluetoothDevice = bluetoothDeviceObject.i();
            boolean addToFilteredList = true;
            int majorDeviceClass = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
            int mDeviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();

            try {
                addToFilteredList = BluetoothPrinterFinder.isPrinterDevice(bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A device is kept if any one test passes, so every uncategorized device is kept.
            if ((majorDeviceClass == BluetoothClass.Device.Major.IMAGING && (mDeviceClass == 1664 || mDeviceClass == 1536)) || bluetoothDevice.getName().toLowerCase().contains("print") || majorDeviceClass == BluetoothClass.Device.Major.UNCATEGORIZED || addToFilteredList)
                filteredDeviceObject[j++] = new a_2(bluetoothDevice);
        }

        // Trims to the j devices kept. An empty result makes findPreferredDevice return null.
        deviceObjects = new a_2[j];
        System.arraycopy(filteredDeviceObject, 0, deviceObjects, 0, j);

        return deviceObjects;

    }
}
