// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter.EscPosPrinter): only the
// members ReceiptPrinter2 calls. printFormattedText keeps the formatted text ([C], <b>, <img>...
// markup as given) where a run can read it: in PRINTED and appended to the file PRINT_FILE
// (java.io.tmpdir); the text also goes to the connection as bytes.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EscPosPrinter extends EscPosPrinterSize {

    /** Every printed text, oldest first. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());
    public static final File PRINT_FILE = new File(System.getProperty("java.io.tmpdir"), "escpos-printer.txt");

    private DeviceConnection printerConnection;

    public EscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) throws EscPosConnectionException {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        if (printerConnection != null) {
            printerConnection.connect();
        }
        this.printerConnection = printerConnection;
    }

    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException {
        return printFormattedText(text, 20f);
    }

    public EscPosPrinter printFormattedText(String text, float mmFeedPaper) throws EscPosConnectionException {
        if (printerConnection == null) {
            throw new EscPosConnectionException("Unable to print: the printer is disconnected.");
        }
        printerConnection.write(text.getBytes(StandardCharsets.UTF_8));
        PRINTED.add(text);
        try (FileWriter writer = new FileWriter(PRINT_FILE, true)) {
            writer.write(text);
            writer.write("\n-----\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EscPosPrinter disconnectPrinter() {
        if (printerConnection != null) {
            printerConnection.disconnect();
            printerConnection = null;
        }
        return this;
    }
}
