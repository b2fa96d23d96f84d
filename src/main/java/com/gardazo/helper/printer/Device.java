/*
 * Plain holder for a Bluetooth device's name and address.
 */
package com.gardazo.helper.printer;

public class Device {
	public String deviceName = null;
	public String deviceAddress = null;
}
