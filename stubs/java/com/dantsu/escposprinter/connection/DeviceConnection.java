// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter.connection.DeviceConnection):
// a printer connection that collects the bytes written to it.
package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;

public abstract class DeviceConnection {

    protected ByteArrayOutputStream outputStream;

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public DeviceConnection disconnect() {
        outputStream = null;
        return this;
    }

    public boolean isConnected() {
        return outputStream != null;
    }

    public void write(byte[] bytes) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Unable to send data to device.");
        }
        outputStream.write(bytes, 0, bytes.length);
    }
}
