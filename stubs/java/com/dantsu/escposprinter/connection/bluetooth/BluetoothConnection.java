// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter.connection.bluetooth.
// BluetoothConnection): one bonded Bluetooth device; connect opens no socket here.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;

public class BluetoothConnection extends DeviceConnection {

    private final BluetoothDevice device;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (device == null) {
            throw new EscPosConnectionException("Bluetooth device is not connected.");
        }
        if (!isConnected()) {
            outputStream = new ByteArrayOutputStream();
        }
        return this;
    }
}
