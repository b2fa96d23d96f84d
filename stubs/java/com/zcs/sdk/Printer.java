// Stand-in for the ZCS terminal SDK's built-in printer (com.zcs.sdk.Printer): only the members
// ReceiptPrinter3 calls. Appended strings and bitmaps go into a buffer; setPrintStart "prints" the
// buffer: the job's text is added to PRINTED and appended to the file PRINT_FILE (java.io.tmpdir),
// where a run can read what was printed. Bitmaps show as one "[image WxH]" line (barcodes made by
// createBarcode as "[barcode FORMAT: contents]").
package com.zcs.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zcs.sdk.print.PrnStrFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Printer {

    /** Every printed job's text, oldest first. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());
    public static final File PRINT_FILE = new File(System.getProperty("java.io.tmpdir"), "zcs-printer.txt");

    private final StringBuilder buffer = new StringBuilder();
    private final Map<Bitmap, String> barcodes = new WeakHashMap<>();

    Printer() {
    }

    /** 0 = ready (SdkResult.SDK_OK). */
    public int getPrinterStatus() {
        return 0;
    }

    public synchronized int setPrintAppendString(String text, PrnStrFormat format) {
        buffer.append(text == null ? "" : text);
        if (text == null || !text.endsWith("\n")) {
            buffer.append('\n');
        }
        return 0;
    }

    public int setPrintAppendBitmap(Bitmap bitmap, Layout.Alignment alignment) {
        return setPrintAppendBitmap(bitmap, alignment, bitmap == null ? 0 : bitmap.getWidth());
    }

    public synchronized int setPrintAppendBitmap(Bitmap bitmap, Layout.Alignment alignment, int width) {
        if (bitmap == null) {
            return -1;
        }
        String barcode = barcodes.get(bitmap);
        if (barcode != null) {
            buffer.append("[barcode ").append(barcode).append("]\n");
        } else {
            buffer.append("[image ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
        }
        return 0;
    }

    /** Prints the buffer and empties it; 0 = success. */
    public synchronized int setPrintStart() {
        if (buffer.length() == 0) {
            return 0;
        }
        String job = buffer.toString();
        buffer.setLength(0);
        PRINTED.add(job);
        try (FileWriter writer = new FileWriter(PRINT_FILE, true)) {
            writer.write(job);
            writer.write("-----\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Draws the contents as a black-on-white barcode bitmap of the given size. */
    public Bitmap createBarcode(Context context, String contents, int width, int height, boolean displayText, BarcodeFormat format) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            synchronized (this) {
                barcodes.put(bitmap, format + ": " + contents);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
