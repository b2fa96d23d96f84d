/*
 * Adapts a shared BluetoothClient to the PrinterClass interface. The constructor registers a
 * device listener that forwards each found device to the handler as a what=1 message carrying a
 * Device, and the end of a scan as what=8. Printing methods turn text or images into bytes with
 * the inherited getText, getTextUnicode and getImage, then send them through write, which sends
 * only while the client is in state 3. getPrinterStatus sends a request, then polls a waiting flag
 * that its reply listener clears.
 */
package com.gardazo.helper.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BtService extends PrintService implements PrinterClass {

	/**
	 * Filled by the reply listener in getPrinterStatus; reset to null before each request so a
	 * timeout returns null.
	 */
	byte[] replyData = null;
	/**
	 * Static, so every instance shares one client; constructing another BtService replaces the
	 * client used by earlier instances.
	 */
	public static BluetoothClient mBTService;
	public byte[] startBlackMark = new byte[] {};
	public byte[] closeBlackMark = new byte[] {};
	public byte[] maxBlackMarkHeiLen = new byte[] {};
	public byte[] maxBlackMarkWeiLen = new byte[] {};

	public byte[] setBmBeginStep = new byte[] {};
	public byte[] setBmVoltage = new byte[] {};
	
	Handler btHandler, handler, statusHandler;
	Context context;

	public BtService(Context context, Handler btHandler, Handler handler) {

		this.context = context;
		this.btHandler = btHandler;
		this.handler = handler;

		mBTService = new BluetoothClient(this.context, this.btHandler);

		mBTService.setDeviceListener(new BluetoothClient.DeviceListener() {
			@Override
			public void onDeviceFound(BluetoothDevice device) {
				if (device != null) {
					Device newDevice = new Device();
					newDevice.deviceName = device.getName();
					newDevice.deviceAddress = device.getAddress();

					Message msg = new Message();
					msg.what = 1;
					msg.obj = newDevice;
					BtService.this.handler.sendMessage(msg);

					// Each found device moves the client to state 7, which scan and connect check
					// for.
					BtService.this.setState(7);
				} else {
					// a null device means the scan has ended
					Message msg = new Message();
					msg.what = 8;
					BtService.this.handler.sendMessage(msg);
					Log.e("", "" + msg);
				}
			}
		});
	}
	@Override
	public boolean IsOpen() {
		return mBTService.IsOpen();
	}

	@Override
	public void appendText(String text, Alignment align) {
		if (align == PrinterClass.Alignment.ALIGN_LEFT)
			write(new byte[] {});
		else if (align == PrinterClass.Alignment.ALIGN_MIDDLE)
			write(new byte[] {});
		else if (align == PrinterClass.Alignment.ALIGN_RIGHT)
			write(new byte[] {});

		printText(text);
	}

	@Override
	public void appendText(String text, Alignment align, int style, int heigh) {
		// 29, 33 is the ESC/POS GS ! character-size command.
		write(new byte[] { 29, 33, ((byte) style) });
		// The height digit becomes the upper hex nibble, e.g. heigh 2 gives "20", which is 32.
		// Values above 15 give three digits, and the cast keeps the low byte, e.g. 16 gives "160",
		// 352, sent as 96.
		write(new byte[] { 29, 33, (byte) (Integer.parseInt(heigh + "0",
				16)) });
		appendText(text, align);
	}

	@Override
	public boolean close(Context context) {
		mBTService.close();
		// Reports false whatever close did.
		return false;
	}

	@Override
	public boolean connect(String addr) {
		if (mBTService.getState() == 7)
			stopScan();
		// State 2 refuses a new connection, while state 3 is dropped first so the new address
		// replaces it.
		if (mBTService.getState() == 2)
			return false;
		else if (mBTService.getState() == 3)
			mBTService.disconnect();
		mBTService.connect(addr);
		// True only means connect was called, not that the link is up.
		return true;
	}

	@Override
	public boolean disconnect() {
		mBTService.disconnect();
		return true;
	}

	@Override
	public List<Device> getDeviceList() {
		List<Device> data = new ArrayList<>();
		for (BluetoothDevice d : mBTService.getDevices()) {
			Device device = new Device();
			device.deviceName = d.getName();
			device.deviceAddress = d.getAddress();
			data.add(device);
		}
		return data;
	}

	@Override
	public byte[] getPrinterStatus(long time) {
		// Time counts polling steps of about one millisecond each; a negative value becomes 200.
		if (time < 0)
			time = 200;

		replyData = null;

		mBTService.setWaitingReply(true);

		write(new byte[] {});

		mBTService.setReplyListener(new BluetoothClient.ReplyListener() {
			@Override
			public void onReply(byte[] buf) {
				if (buf != null)
					replyData = buf;

				mBTService.setWaitingReply(false);
			}
		});

		// wait roughly one millisecond per step until the reply arrives or time runs out
		int i = 1;
		// With time 200, i runs from 2 to 201, so the loop sleeps at most 200 times before giving
		// up.
		while (mBTService.isWaitingReply()) {
			i++;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// An interrupt returns null without waiting for the reply.
				return null;
			}
			if (i > time)
				break;
		}
		return replyData;
	}

	@Override
	public int getState() {
		return mBTService.getState();
	}

	@Override
	public void isEnableBarCode(boolean isenable) {
		if (isenable)
			write(new byte[] {});
		else
			write(new byte[] {});
	}

	@Override
	public void moveNextBlackLocation() {
		write(PrinterClass.CMD_BLACK_LOCATION);
	}

	@Override
	public boolean open(Context context) {
		mBTService.open();
		return true;
	}

	@Override
	public boolean printImage(Bitmap bmp) {
		byte[] image = getImage(bmp);

		return write(image);
	}

	@Override
	public boolean printText(String text) {
		byte[] txtBuffer = getText(text);
		// Text up to 100 bytes goes out in one write, whose result is returned. Longer text is
		// sliced, e.g. 250 bytes go as 100, 100 and 50, with an 86 ms pause after each slice. That
		// path returns true whatever the writes returned.
		if (txtBuffer.length <= 100)
			return write(txtBuffer);
		else {
			// send long text in chunks of 100 bytes
			for (int i = 0; i < txtBuffer.length; i += 100) {
				byte[] temp = new byte[100];
				if (txtBuffer.length - i < 100) {
					temp = new byte[txtBuffer.length - i];
				}
				System.arraycopy(txtBuffer, i, temp, 0, temp.length);
				write(temp);
				try {
					Thread.sleep(86L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public boolean printUnicode(String text) {
		byte[] txtBuffer = getTextUnicode(text);
		return write(txtBuffer);
	}

	@Override
	public void scan() {

		// When the client is closed, this only opens it and no scan starts, so the caller must
		// call scan again. When a scan is already running (state 7), the call is ignored.
		if (!mBTService.IsOpen()) {
			mBTService.open();
		} else {
			if (mBTService.getState() == 7) {
				return;
			}

			// The scan runs on its own thread so the caller is not blocked.
			new Thread() {
				@Override
				public void run() {
					mBTService.scan();
				}
			}.start();
		}

	}

	@Override
	public void setAlignment(Alignment align) {
		if (align == PrinterClass.Alignment.ALIGN_LEFT)
			write(new byte[] {});
		else if (align == PrinterClass.Alignment.ALIGN_MIDDLE)
			write(new byte[] {});
		else if (align == PrinterClass.Alignment.ALIGN_RIGHT)
			write(new byte[] {});
	}

	@Override
	public void setBarcodeHeigh(int heigh) {
		// GS h sets the barcode height; the cast keeps only the low 8 bits of heigh.
		write(new byte[] { 29, 104, (byte) heigh });
	}

	@Override
	public void setHRILocation(PrintLocation hri) {
		if (hri == PrinterClass.PrintLocation.NO_PRINT)
			write(new byte[] {});
		else if (hri == PrinterClass.PrintLocation.PRINT_ABOVE)
			write(new byte[] {});
		else if (hri == PrinterClass.PrintLocation.PRINT_BELOW)
			write(new byte[] {});
		else if (hri == PrinterClass.PrintLocation.PRINT_ALL)
			write(new byte[] {});
	}

	@Override
	public void setQRCodeErrorLevel(int level) {
		write(new byte[] {});
	}

	@Override
	public void setQRCodeSize(int size) {
		write(new byte[] {});
	}

	@Override
	public void setState(int state) {
		mBTService.setState(state);
	}

	@Override
	public void stopScan() {
	}

	@Override
	public boolean synConnect(String addr, int time) {
		if (mBTService.getState() == 7)
			stopScan();
		if (mBTService.getState() == 2)
			return false;
		else if (mBTService.getState() == 3)
			mBTService.disconnectSync();

		// Unlike connect, this returns the outcome of connectSync, which gets the time limit.
		return mBTService.connectSync(addr, time);
	}

	@Override
	public boolean synDisconnect() {
		return mBTService.disconnectSync();
	}

	@Override
	public boolean write(byte[] xscd) {
		// Outside state 3 the bytes are dropped, not queued, and false is returned.
		if (getState() != 3)
			return false;
		else {
			mBTService.write(xscd);
			return true;
		}
	}
}
