/*
 * Drives a Bluetooth receipt printer from one screen: it lists paired and newly discovered
 * devices, pairs with and connects to the one tapped, and sends text, a CODE128 barcode and
 * bitmaps as ESC/POS byte commands through the shared static PrinterClass. onCreate builds a
 * BtService with two Handlers, and printerHandler turns its state and read messages into toasts, a
 * flow-control flag and a paper width taken from the printer's model reply. A background thread
 * polls the printer state every 200 ms and, on the UI thread, keeps the connected flag and
 * indicator in step. The print button acts only once that flag is set.
 */
package ixlavik.esc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardazo.helper.printer.BluetoothPairing;
import com.gardazo.helper.printer.BtService;
import com.gardazo.helper.printer.PrintService;
import com.gardazo.helper.printer.PrinterClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterActivity extends Activity {
	protected static final String TAG = "MainActivity";
	Button printButton;
	Button searchButton;
	ListView deviceList;
	ArrayAdapter<String> deviceAdapter;
	List<String> deviceNames = new ArrayList<String>();
	BluetoothAdapter bluetoothAdapter;
	InputStream inputStream;
	RadioButton connectedRadio;
	TextView deviceNameView;
	/**
	 * Values of Message.what that printerHandler switches on; STATE_LOST and STATE_FAILED are
	 * instead compared with msg.arg1 inside a state-change message.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int STATE_LOST = 4; // 连接断开
	public static final int STATE_FAILED = 5; // 连接失败
	public static PrinterClass printer;
	/**
	 * Not changed by the read handler, which sets PrintService.imageWidth instead.
	 */
	public static int imageWidth = 48;
	Handler printerHandler = null;
	Handler handler = null;
	/**
	 * Set true only by the status poll, cleared by the poll and by a device tap; the print button
	 * reads it.
	 */
	boolean connected = false;
	String connectedAddress;
	public static BluetoothSocket socket;
	public static String displayText;
	/**
	 * Loop condition of the status poll thread; nothing in this class sets it false.
	 */
	private boolean polling = true;
	private Thread pollThread;
	
	/**
	 * The weights sum to 1.0, so 0..255 inputs give 0..255; pure red (255,0,0) gives 76.
	 */
	private static int toGray(int r, int g, int b) {
		return (int) ((double) r * 0.299 + (double) g * 0.587 + (double) b * 0.114);
	}
	
	/**
	 * 判断像素是否为深色（灰度小于128返回1，否则返回0）
	 */
	public static byte isDarkPixel(int x, int y, Bitmap img) {
		// Coordinates past the right or bottom edge count as white, which pads the last 24-dot
		// band of an image whose height is not a multiple of 24.
		if (x < img.getWidth() && y < img.getHeight()) {
			int pixel = img.getPixel(x, y);
			// The alpha byte is dropped, so a fully transparent black pixel still counts as dark.
			int r = (pixel & 0x00ff0000) >> 16;
			int g = (pixel & 0x0000ff00) >> 8;
			int b = pixel & 0x000000ff;
			int gray = toGray(r, g, b);
			if (gray < 128)
				return 1;
		}
		return 0;
	}

	/**
	 * Accepts -16..15 and returns an uppercase hex digit; a negative nibble from sign extension is
	 * shifted up by 16, so -6 becomes 10 and then 'A'.
	 */
	private char toHexChar(byte nibble) {
		Byte boxed = new Byte(nibble);
		int i = boxed.intValue();
		if (i < 0)
			i += 16;
		if (i >= 0 && i <= 9)
			i += 48;
		else
			i = i - 10 + 65;
		return (char) i;
	}

	class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Lists bonded devices as "name|address" first, then starts discovery so the receiver
			// can append unbonded devices as they are found.
			if (v == searchButton) {
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					Toast.makeText(PrinterActivity.this, "请先打开蓝牙", 1000).show();
					return;
				}
				if (bluetoothAdapter.isDiscovering())
					bluetoothAdapter.cancelDiscovery();
				deviceNames.clear();
				Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();// 获取所有已配对的蓝牙连接列表
				Object bondedArray[];
				int count = (bondedArray = devices.toArray()).length;
				for (int i = 0; i < count; i++) {
					BluetoothDevice d = (BluetoothDevice) bondedArray[i];
					String deviceinfo = d.getName() + "|" + d.getAddress();
					deviceNames.add(deviceinfo);
					deviceAdapter.notifyDataSetChanged();
				}
				setTitle("本机蓝牙地址：" + bluetoothAdapter.getAddress());
				// Discovery results arrive asynchronously as ACTION_FOUND broadcasts to the
				// receiver registered in onCreate.
				bluetoothAdapter.startDiscovery();
			}
		}
	}

	class DeviceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
			String s = deviceNames.get(position);// 获取列表项内容，即名称和地址组合后的字符串
			// Index 1 after splitting on the pipe is the address part of the string built in the
			// search listener or the receiver.
			String[] n = s.split("\\|");// 把address和name分开
			String str = n[1];// address便被保存在str并使用
			Log.e("address", n[1]);
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(str);
			// Pairing is tried only for unbonded devices; failures are just logged and the connect
			// below still runs.
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {
				try {
					BluetoothPairing.setPin(device.getClass(), device, "0000");// 手机和蓝牙设备配对
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					BluetoothPairing.pair(device.getClass(), device);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Drops any old link and resets the indicator first; the status poll sets
				// connected and the radio again once the new link reports state 3.
				connected = false;
				printer.disconnect();
				connectedRadio.setChecked(false);
				deviceNameView.setText("已连接端口号：" + null);
				// BluetoothDevice.toString returns the MAC address, so the address string is
				// passed to the service.
				printer.connect(device.toString());
				connectedAddress = device.toString();
				Log.e("", "" + device.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		printButton = (Button) findViewById(R.id.button1);
		displayText = "";
		searchButton = (Button) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new SearchClickListener());
		connectedRadio = (RadioButton) findViewById(R.id.rb_never);
		deviceNameView = (TextView) findViewById(R.id.dev_name);

		deviceList = (ListView) findViewById(R.id.listView1);
		deviceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, deviceNames);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener());
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		printerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					// arg1 holds the service's state code; on 6 a model query is sent, and its
					// reply is handled under MESSAGE_READ.
					case 2:
						Toast.makeText(getApplicationContext(), "STATE_CONNECTING", Toast.LENGTH_SHORT).show();
						break;
					case 6:
						printer.write(new byte[] { 0x1b, 0x2b });// 检查打印机型号命令
						Toast.makeText(getApplicationContext(), "SUCCESS_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					case STATE_FAILED:
						Toast.makeText(getApplicationContext(), "FAILED_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					case STATE_LOST:
						Toast.makeText(getApplicationContext(), "LOSE_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					break;

				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					Log.i(TAG, "readBuf:" + readBuf[0]);
					// Only the first byte is checked; 0x13 and 0x11 set or clear
					// PrintService.isFUll, and the other listed single-byte codes are ignored.
					if (readBuf[0] == 0x13)
						PrintService.isFUll = true;
					else if (readBuf[0] == 0x11)
						PrintService.isFUll = false;
					else if (readBuf[0] == 0x08) {
					} else if (readBuf[0] == 0x01) {
					} else if (readBuf[0] == 0x04) {
					} else if (readBuf[0] == 0x02) {
					} else {
						// Any other reply is decoded from its first arg1 bytes; text containing
						// "800" selects a width of 72, "580" selects 48, and anything else leaves
						// the width as it was.
						String readMessage = new String(readBuf, 0, msg.arg1);
						Log.e("", "readMessage" + readMessage);
						if (readMessage.contains("800")) {
							PrintService.imageWidth = 72;
							Toast.makeText(PrinterActivity.this, "", 0).show();
							Log.e("", "imageWidth:80mm");
						} else if (readMessage.contains("580")) {
							PrintService.imageWidth = 48;
							Toast.makeText(PrinterActivity.this, "", 0).show();
							Log.e("", "imageWidth:58mm");
						}
					}
					break;
				case MESSAGE_WRITE:
					break;
				}
				super.handleMessage(msg);
			}
		};

		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					break;

				}
			}
		};
		// The service is given both handlers; its state and read messages drive printerHandler
		// above.
		printer = new BtService(PrinterActivity.this, printerHandler, handler);
		startStatusPolling();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);// "android.bluetooth.device.action.FOUND"
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// "android.bluetooth.device.action.BOND_STATE_CHANGED"
		filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// "android.bluetooth.adapter.action.SCAN_MODE_CHANGED"
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");// "android.bluetooth.adapter.action.STATE_CHANGED"
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Bundle b = intent.getExtras();
				// Logs every extra of the broadcast before dispatching on the action.
				Object[] key_set = b.keySet().toArray();
				for (int i = 0; i < key_set.length; i++) {
					String key = key_set[i].toString();
					Log.e(key, b.get(key) + "");
				}
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Only unbonded devices are added here, and indexOf stops a device reported
					// several times from being listed twice.
					if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						String deviceinfo = device.getName() + "|" + device.getAddress();
						if (deviceNames.indexOf(deviceinfo) == -1)// 防止重复添加
							deviceNames.add(deviceinfo);
						deviceAdapter.notifyDataSetChanged();
					}
				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					// Bond state changes are only logged.
					String str = "";
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					switch (device.getBondState()) {
					case BluetoothDevice.BOND_NONE:
						str = "";
						break;
					case BluetoothDevice.BOND_BONDING:
						str = "";
						break;
					case BluetoothDevice.BOND_BONDED:
						str = "";
						break;
					default:
						return;
					}
					Log.e("BlueToothTestActivity", str);
				}
			}
		};
		registerReceiver(receiver, filter);
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Text, frame and barcode go out at once; the image follows 1000 ms later on the
				// main thread.
				if (connected) {
					printText("123456789\n");
					printText("Hello,This is printTest text!\n");
					printText("");
					printText("");
					printText("");
					printText("");
					printFramedText("hello");
					printBarcode("1234567890");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
							// 示例：将图片缩放到指定宽高
							int targetWidth = 200;
							int targetHeight = 200;
							// Prints the image twice: first scaled to 200x200, then at its decoded
							// size.
							Bitmap scaledBitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
							byte[] commands = toEscPosBytes(scaledBitmap);// 将图片转换为ESC/POS命令
							// 使用蓝牙打印机发送命令并打印
							printer.write(commands);

							commands = toEscPosBytes(bitmap);// 将图片转换为ESC/POS命令
							// 使用蓝牙打印机发送命令并打印
							printer.write(commands);
						}

					}, 1000);

				} else {
					Toast.makeText(getApplicationContext(), "", 1000).show();

				}
			}
		});
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept; 400x100 to 200x200 gives
	 * scaleX 0.5 and scaleY 2.0, with filtering on.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		float scaleX = (float) targetWidth / width;
		float scaleY = (float) targetHeight / height;
		matrix.postScale(scaleX, scaleY);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	public static byte[] toEscPosBytes(Bitmap initimg) {
		// Room for all bits of the height rounded up to 24, plus 1000 bytes for commands; 200x200
		// gives 200*216/8+1000 = 6400.
		byte[] ret2 = new byte[initimg.getWidth() * ((initimg.getHeight() + 23) / 24 * 24) / 8 + 1000];

		// ESC 3 0：设置行间距为0
		ret2[0] = 27;
		ret2[1] = 51;
		ret2[2] = 0;

		int k = 3;
		// The float bound runs over a partial last band too: height 200 gives 200/24f = 8.33, so
		// bands 0 to 8.
		for (int row = 0; row < initimg.getHeight() / 24f; row++) {
			// 每行打印24条纹的数据
			// 打印图片的指令
			ret2[k++] = 27;
			ret2[k++] = 42;
			ret2[k++] = 33;
			// The width is split into low and high bytes: 200 gives nL 200, nH 0; 576 gives nL 64,
			// nH 2.
			ret2[k++] = (byte) (initimg.getWidth() % 256); // nL
			ret2[k++] = (byte) (initimg.getWidth() / 256); // nH

			// 对于每一行，逐列打印
			for (int col = 0; col < initimg.getWidth(); col++) {
				// 每列24个像素点，分为3个字节存储
				for (int m = 0; m < 3; m++) {
					// 每个字节表示8个像素点，0表示白色，1表示黑色
					for (int n = 0; n < 8; n++) {
						// Each column takes three bytes, top to bottom; a byte starts at zero, so
						// after eight shifts its first pixel sits in the top bit.
						byte bit = isDarkPixel(col, row * 24 + m * 8 + n, initimg); // 获取二值化后的像素值
						// 将像素值依次移入当前字节
						ret2[k] = (byte) (( ret2[k] << 1) | bit);
					}
					k++;
				}
			}
			// A line feed after each band; with the line spacing of 0 set at the start, bands
			// follow each other with no gap.
			ret2[k++] = 10; // 换行
		}

		// The whole buffer is returned, including any zero bytes after the last band.
		return ret2;
	}

	public String bytesToHex(byte[] bytes, int num)// 16进制显示结果
	{
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < num; i++) {
			// Arithmetic shift keeps the sign, so 0xAB gives high -6, shown by toHexChar as 'A',
			// and low 11 gives 'B'; num must not exceed bytes.length.
			byte high = (byte) ((bytes[i] & ~0x0f) >> 4);
			byte low = (byte) (bytes[i] & 0x0f);
			str.append(toHexChar(high));
			str.append(toHexChar(low));
			str.append(" ");
		}
		return str.toString();
	}

	@Override
	protected void onDestroy() {
		// Closes the static socket and the receiver before the activity goes away.
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
		// Ends the whole process, which also stops the status poll thread.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 从宿主程序获取欲写入的文本数据 */
	public byte[] getText(String msg) {
		byte[] text;
		try {
			text = msg.getBytes("");
		} catch (UnsupportedEncodingException e) {
			// On UnsupportedEncodingException the platform default charset is used.
			text = msg.getBytes();
		}
		return text;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void printText(String msg) {
		byte[] text = getText(msg);
		printer.write(text);
	}

	/**
	 * Always returns true whatever the printer does with the data.
	 */
	public boolean write(byte[] data) {
		printer.write(data);

		return true;
	}

	public void printFramedText(String content) {

		byte[] left = null;
		try {
			left = "1234567890".getBytes("ASCII");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		int c = 3;
		// With the ten bytes of "1234567890" and c = 3, the buffer is 8+13 = 21 bytes: zeros at
		// 0-7, the digits at 8-17, zeros at 18-20.
		short s = (short) (left.length + c);// 框架线条长度

		write(new byte[] {});
		write(new byte[] {});
		byte Barcode_Duct[] = {};// 框架
		byte PrintBarCach[] = new byte[8 + s];

		System.arraycopy(Barcode_Duct, 0, PrintBarCach, 0, Barcode_Duct.length);
		System.arraycopy(left, 0, PrintBarCach, 8, left.length);

		write(new byte[] {});
		write(PrintBarCach);// 打印框架
		write(new byte[] {});
		write(new byte[]{});
	}

	public void printBarcode(String content) {

		byte[] left1 = null;
		try {

			left1 = content.getBytes("ASCII");
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		write(new byte[] {});
		write(new byte[] {});
		write(new byte[] {});
		write(new byte[] {});

		// GS k 73 n：CODE128 条码，后接n个数据字节
		byte PrintBar[] = { (byte) 0x1d, (byte) 0x6b, (byte) 0x49, (byte) left1.length };
		byte PrintBarCach[] = new byte[4 + left1.length];
		System.arraycopy(PrintBar, 0, PrintBarCach, 0, PrintBar.length);
		System.arraycopy(left1, 0, PrintBarCach, 0 + PrintBar.length, left1.length);

		write(new byte[] {});
		write(new byte[] {});
		write(PrintBarCach);// 打印条码
		// Ends the barcode line with a carriage return and line feed.
		printText("\r\n");
		write(new byte[]{});
	}

	private void startStatusPolling() {
		pollThread = new Thread() {
			public void run() {
				// Sleeps 200 ms between checks; an interrupt is only logged and the loop goes on.
				while (polling) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Posting through a view runs the check on the UI thread, where the views and
					// the connected flag are changed.
					searchButton.post(new Runnable() {		
						public void run() {
							if(printer != null) {
								// State 3 marks connected; states 2 and 8 leave the indicator and
								// flag as they are; any other state clears both.
								if (printer.getState() == 3) {
									connectedRadio.setChecked(true);
									deviceNameView.setText("已连接端口号：" + connectedAddress);
									connected = true;
								} else if (printer.getState() != 2 && printer.getState() != 8) {
									connectedRadio.setChecked(false);
									connected = false;
								}
							}
						}
					});
				}
			}
		};
		pollThread.start();
	}
}
