package com.gardazo.helper.printer;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs with a Bluetooth device through the device class's own methods.
 */
public class BluetoothPairing {

	/** Sets the PIN the device is paired with. */
	public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
		Method setPin = btClass.getMethod("setPin", byte[].class);
		return (Boolean) setPin.invoke(device, (Object) pin.getBytes());
	}

	/** Starts pairing with the device. */
	public static boolean pair(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(device);
	}
}
