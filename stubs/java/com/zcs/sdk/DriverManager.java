// Stand-in for the ZCS smart-POS terminal SDK (com.zcs.sdk, a vendor jar that no registry serves):
// only the members the app calls. It hands out one built-in printer and one system device.
package com.zcs.sdk;

public class DriverManager {

    private static DriverManager instance;

    private final Printer printer = new Printer();
    private final BaseSysDevice baseSysDevice = new BaseSysDevice();

    private DriverManager() {
    }

    public static synchronized DriverManager getInstance() {
        if (instance == null) {
            instance = new DriverManager();
        }
        return instance;
    }

    public Printer getPrinter() {
        return printer;
    }

    public BaseSysDevice getBaseSysDevice() {
        return baseSysDevice;
    }
}
