// Stand-in for the ZCS terminal SDK's com.zcs.sdk.BaseSysDevice: the power and UART calls
// MainActivity makes. The device is always powered on and answers 0 (success).
package com.zcs.sdk;

public class BaseSysDevice {

    private boolean powered = true;
    private int curSpeed = 460800;

    BaseSysDevice() {
    }

    /** Fills ver[0] with the firmware version; 0 when the device answers (it is powered on). */
    public int getFirmwareVer(String[] ver) {
        if (!powered) {
            return -1;
        }
        if (ver != null && ver.length > 0) {
            ver[0] = "STANDIN-1.0";
        }
        return 0;
    }

    public int sysPowerOn() {
        powered = true;
        return 0;
    }

    public int sysPowerOff() {
        powered = false;
        return 0;
    }

    public int setUartSpeed(int speed) {
        curSpeed = speed;
        return 0;
    }

    public int sdkInit() {
        return 0;
    }

    public int getCurSpeed() {
        return curSpeed;
    }

    public int setDeviceBaudRate() {
        return 0;
    }
}
