package com.gardazo.helper.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;

/**
 * Turns text and images into the bytes an ESC/POS printer prints.
 */
public class PrintService {
	/** Set while the printer reports its buffer full (XOFF), cleared when it takes data again (XON). */
	public static boolean isFUll = false;
	/** Bytes per printed line: 48 on a 58 mm printer, 72 on an 80 mm one. */
	public static int imageWidth = 48;

	/** The text in the printer's GBK code page. */
	public byte[] getText(String text) {
		return text.getBytes(Charset.forName("GBK"));
	}

	/** The text as UTF-8. */
	public byte[] getTextUnicode(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * The image scaled to the paper width as one raster command (GS v 0): a dot is printed
	 * where the pixel is dark.
	 */
	public byte[] getImage(Bitmap bmp) {
		int width = imageWidth * 8;
		int height = bmp.getHeight() * width / bmp.getWidth();
		Bitmap image = Bitmap.createScaledBitmap(bmp, width, height, true);
		byte[] data = new byte[8 + imageWidth * height];
		data[0] = 29;
		data[1] = 118;
		data[2] = 48;
		data[3] = 0;
		data[4] = (byte) (imageWidth % 256);
		data[5] = (byte) (imageWidth / 256);
		data[6] = (byte) (height % 256);
		data[7] = (byte) (height / 256);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = image.getPixel(x, y);
				int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
				if (Color.alpha(pixel) > 127 && gray < 128)
					data[8 + y * imageWidth + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return data;
	}
}
