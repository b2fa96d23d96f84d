package com.gardazo.helper.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * A serial (SPP) Bluetooth link to a printer. Changes of the link go to the handler as
 * MESSAGE_STATE_CHANGE with the new state in arg1 (CONNECTING, SUCCESS_CONNECT, FAILED_CONNECT,
 * LOSE_CONNECT); bytes from the printer go as MESSAGE_READ, or to the reply listener while a
 * reply is awaited; bytes sent go as MESSAGE_WRITE.
 */
public class BluetoothClient {
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int LOSE_CONNECT = 4;
	public static final int FAILED_CONNECT = 5;
	public static final int SUCCESS_CONNECT = 6;
	public static final int STATE_SCANNING = 7;
	public static final int STATE_SCAN_STOP = 8;

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public interface DeviceListener {
		/** A device found by a scan; null when the scan has ended. */
		void onDeviceFound(BluetoothDevice device);
	}

	public interface ReplyListener {
		void onReply(byte[] buf);
	}

	private final Context context;
	private final Handler handler;
	private final BluetoothAdapter adapter;
	private volatile int state = STATE_NONE;
	private volatile boolean waitingReply = false;
	private DeviceListener deviceListener;
	private ReplyListener replyListener;
	private BluetoothSocket socket;
	private OutputStream out;

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null && deviceListener != null)
					deviceListener.onDeviceFound(device);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				BluetoothClient.this.context.unregisterReceiver(this);
				if (state == STATE_SCANNING)
					setState(STATE_SCAN_STOP);
				if (deviceListener != null)
					deviceListener.onDeviceFound(null);
			}
		}
	};

	public BluetoothClient(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setDeviceListener(DeviceListener listener) {
		this.deviceListener = listener;
	}

	public void setReplyListener(ReplyListener listener) {
		this.replyListener = listener;
	}

	public void setWaitingReply(boolean waiting) {
		this.waitingReply = waiting;
	}

	public boolean isWaitingReply() {
		return waitingReply;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Whether Bluetooth is switched on. */
	public boolean IsOpen() {
		return adapter != null && adapter.isEnabled();
	}

	/** Switches Bluetooth on. */
	public void open() {
		if (adapter != null)
			adapter.enable();
	}

	/** Drops the link and switches Bluetooth off. */
	public void close() {
		disconnect();
		if (adapter != null)
			adapter.disable();
	}

	/** The paired devices. */
	public Set<BluetoothDevice> getDevices() {
		return adapter.getBondedDevices();
	}

	/** Looks for devices in range; each goes to the device listener, then null when done. */
	public void scan() {
		setState(STATE_SCANNING);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(scanReceiver, filter);
		adapter.startDiscovery();
	}

	/** Connects in the background; the handler hears how it went. */
	public void connect(final String addr) {
		setState(STATE_CONNECTING);
		notifyState(STATE_CONNECTING);
		new Thread() {
			@Override
			public void run() {
				openSocket(addr);
			}
		}.start();
	}

	/** Connects and waits up to the given milliseconds; true when connected. */
	public boolean connectSync(String addr, int time) {
		connect(addr);
		for (int waited = 0; state == STATE_CONNECTING && waited < time; waited += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		return state == STATE_CONNECTED;
	}

	public void disconnect() {
		BluetoothSocket s = socket;
		socket = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setState(STATE_NONE);
	}

	public boolean disconnectSync() {
		disconnect();
		return true;
	}

	/** Sends the bytes to the printer. */
	public void write(byte[] buffer) {
		OutputStream o = out;
		if (o == null)
			return;
		try {
			o.write(buffer);
			handler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
		} catch (IOException e) {
			lost();
		}
	}

	private void openSocket(String addr) {
		adapter.cancelDiscovery();
		try {
			BluetoothSocket s = adapter.getRemoteDevice(addr).createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			socket = s;
			out = s.getOutputStream();
			final InputStream in = s.getInputStream();
			setState(STATE_CONNECTED);
			notifyState(SUCCESS_CONNECT);
			new Thread() {
				@Override
				public void run() {
					read(in);
				}
			}.start();
		} catch (IOException | IllegalArgumentException e) {
			setState(STATE_NONE);
			notifyState(FAILED_CONNECT);
		}
	}

	private void read(InputStream in) {
		byte[] buffer = new byte[1024];
		while (state == STATE_CONNECTED) {
			try {
				int n = in.read(buffer);
				if (n < 0)
					throw new IOException("end of stream");
				byte[] data = new byte[n];
				System.arraycopy(buffer, 0, data, 0, n);
				if (waitingReply && replyListener != null)
					replyListener.onReply(data);
				else
					handler.obtainMessage(MESSAGE_READ, n, -1, data).sendToTarget();
			} catch (IOException e) {
				if (state == STATE_CONNECTED)
					lost();
				return;
			}
		}
	}

	private void lost() {
		disconnect();
		notifyState(LOSE_CONNECT);
	}

	private void notifyState(int newState) {
		handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
	}
}
