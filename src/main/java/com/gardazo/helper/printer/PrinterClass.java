package com.gardazo.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * What a printer connection offers: open and scan, connect, write raw ESC/POS bytes, print text
 * and images, and the state of the connection.
 */
public interface PrinterClass {

	/** GS FF: feeds the paper to the next black mark. */
	byte[] CMD_BLACK_LOCATION = new byte[] { 29, 12 };

	enum Alignment {
		ALIGN_LEFT, ALIGN_MIDDLE, ALIGN_RIGHT
	}

	/** Where the human readable text of a barcode is printed. */
	enum PrintLocation {
		NO_PRINT, PRINT_ABOVE, PRINT_BELOW, PRINT_ALL
	}

	boolean open(Context context);

	boolean close(Context context);

	boolean IsOpen();

	void scan();

	void stopScan();

	List<Device> getDeviceList();

	boolean connect(String addr);

	boolean disconnect();

	boolean synConnect(String addr, int time);

	boolean synDisconnect();

	int getState();

	void setState(int state);

	boolean write(byte[] buffer);

	boolean printText(String text);

	boolean printUnicode(String text);

	boolean printImage(Bitmap bmp);

	void appendText(String text, Alignment align);

	void appendText(String text, Alignment align, int style, int heigh);

	void setAlignment(Alignment align);

	void isEnableBarCode(boolean isenable);

	void setBarcodeHeigh(int heigh);

	void setHRILocation(PrintLocation hri);

	void setQRCodeErrorLevel(int level);

	void setQRCodeSize(int size);

	void moveNextBlackLocation();

	byte[] getPrinterStatus(long time);
}
