// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter.connection.bluetooth.
// BluetoothConnections): the bonded devices of the default Bluetooth adapter.
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothConnections {

    public BluetoothConnections() {
    }

    /** null when there is no Bluetooth adapter or no bonded device list. */
    @SuppressLint("MissingPermission")
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return null;
        }
        BluetoothConnection[] list = new BluetoothConnection[devices.size()];
        int i = 0;
        for (BluetoothDevice device : devices) {
            list[i++] = new BluetoothConnection(device);
        }
        return list;
    }
}
