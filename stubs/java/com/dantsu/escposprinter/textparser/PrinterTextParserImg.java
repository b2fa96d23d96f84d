// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter.textparser.PrinterTextParserImg):
// the static helper that turns a bitmap into the hexadecimal string put between <img> tags. The
// bytes are an ESC/POS raster image (GS v 0) of the bitmap in black and white, at most the
// printer's width.
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinterSize;

public class PrinterTextParserImg {

    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), printerSize.getPrinterWidthPx());
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] bytes = new byte[8 + bytesPerRow * height];
        bytes[0] = 0x1D;
        bytes[1] = 0x76;
        bytes[2] = 0x30;
        bytes[3] = 0x00;
        bytes[4] = (byte) (bytesPerRow & 0xFF);
        bytes[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        bytes[6] = (byte) (height & 0xFF);
        bytes[7] = (byte) ((height >> 8) & 0xFF);
        int i = 8;
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < bytesPerRow; xByte++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    if (x < width) {
                        int pixel = bitmap.getPixel(x, y);
                        int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                        if (Color.alpha(pixel) > 127 && gray < 160) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                bytes[i++] = (byte) b;
            }
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            hex.append(String.format("%02X", value & 0xFF));
        }
        return hex.toString();
    }
}
