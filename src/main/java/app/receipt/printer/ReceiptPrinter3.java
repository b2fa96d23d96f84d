/*
 * Lays out and prints receipts, vouchers and reports on a built-in receipt printer reached through
 * a printer SDK. Every print method first calls initPrinter to fetch the printer into the shared
 * static field. It then builds the page with appendLine, which buffers one formatted string per
 * call. It starts the job with setPrintStart, directly or through finishPrint, and most methods
 * report success as a printer status of 0. printVoucher also decrypts the voucher code and marks
 * the voucher sold in the local database before the code is printed, so a failed decryption or
 * status check leaves the voucher unsold.
 */
package app.receipt.printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.zcs.sdk.DriverManager;
import com.zcs.sdk.Printer;
import com.zcs.sdk.print.PrnStrFormat;
import com.zcs.sdk.print.PrnTextFont;
import com.zcs.sdk.print.PrnTextStyle;

import androidmads.library.qrgenearator.QRGEncoder;

import app.util.AppUtils;
import app.util.MessageUtil;
import app.util.StringUtils;

import app.crypto.DesHexCipher;
import app.crypto.DesUtils;

import voucher.db.VoucherDbHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.billing.BalanceInquiry;
import app.billing.EBillingPaymentInquiry;
import app.billing.EVDTrans;
import app.billing.Order;
import app.billing.Product;
import app.billing.Setting;
import app.billing.Voucher;

/**
 * Implements PrintService2 for this printer. Callers need a View for snackbar-style messages and a
 * Context for settings and string resources.
 */
public class ReceiptPrinter3 implements PrintService2 {

    /**
     * Reassigned by initPrinter and init, so the instance set in the constructor is only a
     * starting value.
     */
    private DriverManager driverManager;
    /**
     * Static, so every ReceiptPrinter3 instance shares one printer handle. It stays null until
     * initPrinter or init runs, and appendLine and the status checks dereference it, so one of
     * them must be called before anything is appended.
     */
    private static Printer printer;

    public ReceiptPrinter3() {
        driverManager = DriverManager.getInstance();
    }

    /**
     * Prints an order slip: logo or product name, merchant line, date and time, copy label, MO
     * number, order id and a CODE_128 barcode. It returns false without printing if the printer
     * status is non-zero before or midway through layout, or if the job fails to start.
     */
    @Override
    public boolean printOrder(View view, Product aProduct, Order aOrder, Activity activity, String aCopyPrinted, int aIndex3Digit, String aMONo) throws Exception {
        initPrinter(activity);

        // A non-zero status before anything is appended means the printer is not ready. The
        // failure tag is appended to the localized message.
        if (printer.getPrinterStatus() != 0) {
            MessageUtil.showMessage(view, activity.getString(R.string.printing_failed) + "FAILED_START", -1);
            return false;
        }

        final PrnStrFormat format = new PrnStrFormat();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 300;
        options.outHeight = 90;

        // A null logo, as when the file cannot be loaded, falls back to the product's Latin
        // description printed bold.
        Bitmap vendorLogo = AppUtils.loadScaledBitmapFromFile(aProduct.getVendorPrinterLogo(), "/.vendors/", activity, 200, 90);

        if (vendorLogo != null)
            printer.setPrintAppendBitmap(vendorLogo, Layout.Alignment.ALIGN_CENTER);
        else
            appendLine(Layout.Alignment.ALIGN_CENTER, aProduct.getProductLatinDesc(), 1, true);

        appendLine(Layout.Alignment.ALIGN_CENTER, Setting.getInstance(activity).getMerchantCode() + " - " +
                Setting.getInstance(activity).getCode(), 1, false);
        Date mTime = new Date();
        appendLine(Layout.Alignment.ALIGN_CENTER, StringUtils.formatDate(mTime, false) +
                "  " + StringUtils.formatTime(mTime), 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, aCopyPrinted, 1, false);

        // The status is checked a second time after the header is buffered. A fault that appears
        // during layout then stops the job before the barcode is built.
        if (printer.getPrinterStatus() != 0) {
            MessageUtil.showMessage(view, activity.getString(R.string.printing_failed) + "CHECK_STATUS_FAILED", -1);
            return false;
        }

        appendLine(Layout.Alignment.ALIGN_CENTER, "MO: " + aMONo, 1, true);
        appendLine(Layout.Alignment.ALIGN_CENTER, "Order Id: " + aOrder.getProcessId(), 1, false);

        //1 + product code (6 digits) + index (6 digits)
        String barCodeTxt = "1" + String.format(new Locale("en"), "%06d", aProduct.getProductId()) + String.format(new Locale("en"), "%06d", aIndex3Digit);
        // The barcode text is 13 characters when both numbers fit in six digits. For example,
        // product 42 and index 7 give "1" + "000042" + "000007" = "1000042000007". Larger values
        // make the text longer because %06d only pads.
        Bitmap bm = printer.createBarcode(activity, barCodeTxt, 300, 90, true, BarcodeFormat.CODE_128);
        // The bitmap is appended centred with a width of 384, the value this class uses for every
        // barcode.
        printer.setPrintAppendBitmap(bm, Layout.Alignment.ALIGN_CENTER, 384);

        // Appends a blank string with a default PrnStrFormat, which leaves a gap below the
        // barcode.
        printer.setPrintAppendString(" ", format);

        // Size code 10 is not one of the mapped codes, so appendLine uses 10 directly as the point
        // size.
        appendLine(Layout.Alignment.ALIGN_CENTER, ".", 10, false);

        // The code treats a return of 0 as a started job. The blank line appended after it is not
        // in this job; the finishPrint call below starts it as a second, short job.
        if (printer.setPrintStart() == 0) {
            MessageUtil.showMessage(view, activity.getString(R.string.printing_operation_finished), -1);
            appendLine(Layout.Alignment.ALIGN_CENTER, " ", 1, false);
        } else {
            // The buffered content is started again before the failure is reported, and the method
            // returns false whatever that second start returns.
            finishPrint(activity);
            MessageUtil.showMessage(view, activity.getString(R.string.printing_failed) + "PRINTING_FAILED", -1);
            return false;
        }

        finishPrint(activity);

        return true;
    }

    @Override
    public void testPrint(Context context) {
    }

    /**
     * Prints the shared header, the current balance and the cashier id. The result comes from the
     * printer status read after the job is started, not from the start call's return value.
     */
    @Override
    public boolean printBalanceInquiry(View view, Context aContext, BalanceInquiry aBalanceInquiry) throws Exception {
        initPrinter(aContext);

        printHeader(aContext, "    ");
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, "Balance Inquiry", 2, true);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Balance: " + aBalanceInquiry.getCurrentBalance(), 1, true);
        appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(aContext), 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "\n________________________________\n", 1, false);

        finishPrint(aContext);

        return isPrintSuccessful(view, aContext, printer.getPrinterStatus());
    }

    /**
     * Prints an electronic voucher. Any exception, including a printer connection failure from
     * initPrinter, is caught and its message shown, and the method then returns false instead of
     * throwing.
     */
    @Override
    public boolean printEvdTransaction(View view, EVDTrans aVoucher, final Context context) {
        try {
            initPrinter(context);

            printHeader(context, "    ");
            appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
            appendLine(Layout.Alignment.ALIGN_CENTER, aVoucher.getProduct(), 2, true);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "PIN: " + aVoucher.getHrn(), 2, true);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Serial: " + aVoucher.getSerialNumber(), 1, false);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Expiry: " + aVoucher.getExpiryDate(), 1, false);
            // The PIN line is printed only when it is non-empty. The HRN above is always printed,
            // under the label "PIN:".
            if (StringUtils.isNotEmpty(aVoucher.getPin()))
                appendLine(Layout.Alignment.ALIGN_CENTER, aVoucher.getPin(), 1, false);
            appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________\n", 1, false);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context), 1, false);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "\n________________________________\n", 1, false);

            finishPrint(context);

            return isPrintSuccessful(view, context, printer.getPrinterStatus());
        } catch (Exception e) {
            MessageUtil.showMessage(view, e.getMessage(), -1);
        }
        return false;
    }

    /**
     * Fetches the SDK printer into the shared static field. Any failure is printed to the log and
     * rethrown as a plain Exception carrying the localized connection-failure message, so callers
     * see that text rather than the SDK exception. It always returns 0 when it does not throw.
     */
    @Override
    public int initPrinter(Context context) throws Exception {
        try {
            driverManager = DriverManager.getInstance();
            printer = driverManager.getPrinter();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(context.getString(R.string.printer_conn_fail_msg));
        }
        return 0;
    }

    /**
     * Starts printing whatever has been buffered. The start call's return value is ignored here,
     * so callers that need the result call setPrintStart themselves or read the status afterwards.
     */
    @Override
    public void finishPrint(Context context) {
        printer.setPrintStart();
    }

    /**
     * Prints one voucher. When aIsForReference4ReConciliation is false, every failure returns
     * false without showing a message. The voucher is marked sold before its code is printed, so a
     * paper fault after that point can leave a sold voucher unprinted.
     */
    @Override
    public boolean printVoucher(View view, Product aProduct, Voucher aVoucher, Context context, String aCopyPrinted, boolean aIsDeclaration, boolean aIsDuplicate, boolean aIsForReference4ReConciliation, String aBatchStartTimeStr, int aIndex3Digit) throws Exception {
        initPrinter(context);

        if (printer.getPrinterStatus() != 0) {
            if (aIsForReference4ReConciliation)
                MessageUtil.showMessage(view, context.getString(R.string.printing_failed) + "FAILED_START", -1);
            return false;
        }

        // Replaced by the decrypted code. If decryption throws or yields an empty serial, the
        // method returns false before the voucher is marked sold.
        String encodedSerial = "Error ENC-10009";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 300;
        options.outHeight = 90;

        // Decodes the bundled app logo with the options above. Unlike the vendor logo, it is
        // appended without a null check.
        Bitmap appLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.print_voucher_logo1, options);
        Bitmap vendorLogo = AppUtils.loadScaledBitmapFromFile(aProduct.getVendorPrinterLogo(), "/.vendors/", context, 200, 90);

        // Any copy label containing "RE-PRINT" adds a marker line at the very top, above the app
        // logo.
        if (aCopyPrinted.contains("RE-PRINT")) {
            appendLine(Layout.Alignment.ALIGN_CENTER, "<< RE-PRINT >>", 1, false);
        }

        Setting.getInstance(context).getVoucherHeader();

        final PrnStrFormat format = new PrnStrFormat();
        printer.setPrintAppendBitmap(appLogo, Layout.Alignment.ALIGN_CENTER);
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________", 1, false);

        if (vendorLogo != null)
            printer.setPrintAppendBitmap(vendorLogo, Layout.Alignment.ALIGN_CENTER);
        else
            appendLine(Layout.Alignment.ALIGN_CENTER, aProduct.getProductLatinDesc(), 1, true);

        appendLine(Layout.Alignment.ALIGN_CENTER, Setting.getInstance(context).getMerchantCode() + " - " +
                Setting.getInstance(context).getCode(), 1, false);
        Date mTime = new Date();
        appendLine(Layout.Alignment.ALIGN_CENTER, StringUtils.formatDate(mTime, false) +
                "  " + StringUtils.formatTime(mTime), 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, aBatchStartTimeStr, 1, false);

        appendLine(Layout.Alignment.ALIGN_CENTER, aCopyPrinted, 1, false);

        try {

            //Use this to check if text contains any letters
            Pattern pattern = Pattern.compile(".*[a-zA-Z].*");
            // The master key from settings is set on DesUtils before either decrypt branch below
            // runs.
            DesUtils.setKey(Setting.getInstance(context).getMasterKey());
            // Only an encryption type equal to "AES", ignoring case, takes the formatDisplay
            // branch. An empty or null type, or any other value, takes formatSerial. Both branches
            // decrypt with the same voucher key and PIN1 and differ only in formatting.
            String serial = StringUtils.isNotEmpty(aProduct.getEncType()) && aProduct.getEncType().equalsIgnoreCase("AES") ?
                    DesHexCipher.formatDisplay(DesUtils.decryptWithKey(aVoucher.getEncryptionKey(), aVoucher.getPin1(), aProduct.getEncType())) :
                    DesHexCipher.formatSerial(DesUtils.decryptWithKey(aVoucher.getEncryptionKey(), aVoucher.getPin1(), aProduct.getEncType()));

            // An empty result is turned into an exception. The catch below then handles it like a
            // decryption failure.
            if (!StringUtils.isNotEmpty(serial))
                throw new Exception("Error ENC-10009");

            // A code containing at least one letter gets a space between every character:
            // replace("", " ") also pads both ends, and trim removes that padding. For example,
            // "AB12" becomes " A B 1 2 " and then "A B 1 2". An all-digit code is kept as is.
            if (pattern.matcher(serial).matches())
                encodedSerial = serial.replace("", " ").trim();
            else
                encodedSerial = serial;
        } catch (Exception e) {
            // Errors are logged and the job ends, so the voucher stays unsold and no code prints.
            e.printStackTrace();
            if (aIsForReference4ReConciliation)
                MessageUtil.showMessage(view, context.getString(R.string.printing_failed) + encodedSerial, -1);
            return false;
        }

        // The last readiness check before the database write. Failing here also leaves the voucher
        // unsold.
        if (printer.getPrinterStatus() != 0) {
            if (aIsForReference4ReConciliation)
                MessageUtil.showMessage(view, context.getString(R.string.printing_failed) + "CHECK_STATUS_FAILED", -1);
            return false;
        }

        // Runs every time the code reaches this point, whatever the copy label says. The returned
        // count decides the branch below.
        int maskStatus = VoucherDbHelper.getInstance(context).markVoucherSold(aVoucher, 5);
        // "PRINT" also matches "RE-PRINT". A copy label containing either prints the voucher even
        // when markVoucherSold returns 0 or less.
        if (aCopyPrinted.contains("PRINT") || maskStatus > 0) {
            appendLine(Layout.Alignment.ALIGN_CENTER, "------------------------------------------------", 35, false);
            appendLine(Layout.Alignment.ALIGN_CENTER, "", 1, true);

            // Dashes are removed only for printing, so "A B-1 2" prints as "A B1 2". Sizes 45 and
            // 35 are outside the mapped codes and are used as point sizes.
            appendLine(Layout.Alignment.ALIGN_CENTER, encodedSerial.replace("-", ""), 45, false);
            appendLine(Layout.Alignment.ALIGN_CENTER, "________________________", 35, false);

            if (StringUtils.isNotEmpty(aVoucher.getPin2())) {
                appendLine(Layout.Alignment.ALIGN_CENTER, aVoucher.getPin2(), 45, true);
                appendLine(Layout.Alignment.ALIGN_CENTER, "________________________", 35, false);
            }

            String text = "";
            if (Setting.getInstance(context).getPrintFooter()) {
                if (StringUtils.isNotEmpty(aProduct.getTicketText1()))
                    text = text + aProduct.getTicketText1() + "\n";
                if (StringUtils.isNotEmpty(aProduct.getTicketText2()))
                    text = text + aProduct.getTicketText2() + "\n";
                if (StringUtils.isNotEmpty(aProduct.getTicketText3()))
                    text = text + aProduct.getTicketText3() + "\n";
                if (StringUtils.isNotEmpty(aProduct.getTicketText4()))
                    text = text + aProduct.getTicketText4() + "\n";
                if (StringUtils.isNotEmpty(aProduct.getTicketText5()))
                    text = text + aProduct.getTicketText5() + "\n";
            }

            if (StringUtils.isNotEmpty(text))
                appendLine(Layout.Alignment.ALIGN_CENTER, text, 1, false);

            // With a dial prefix, print the dial string and its code before the SN
            if (StringUtils.isNotEmpty(aProduct.getTicketText6())) {
                // The dial string is ticket text 6, then the code without dashes, then "#". For
                // example, prefix "*100*" and code "1234-5678" give "*100*12345678#".
                String decodedSerialTxt = aProduct.getTicketText6() + encodedSerial.replace("-", "") + "#";
                appendLine(Layout.Alignment.ALIGN_CENTER, decodedSerialTxt, 1, true);

                // The same dial string is rendered as a 200-pixel QR code. A WriterException is
                // only logged, so the voucher still prints without the QR image.
                QRGEncoder qrgEncoder = new QRGEncoder(decodedSerialTxt, null, "PHONE_TYPE", 200);
                try {
                    Bitmap bitMap = qrgEncoder.encodeAsBitmap();
                    printer.setPrintAppendBitmap(bitMap, Layout.Alignment.ALIGN_CENTER);
                } catch (WriterException e) {
                    Log.e("Tag", e.toString());
                }
            }

            // With a dial prefix, the serial number line goes right after the dial string and QR
            // code. The check at the end of this block handles the other case, so the SN prints
            // exactly once.
            if (StringUtils.isNotEmpty(aProduct.getTicketText6())) {
                appendLine(Layout.Alignment.ALIGN_CENTER, "SN: " + aVoucher.getSerial(), 1, false);
            }

            // Ticket texts 7 to 10 are always joined, empty ones skipped, regardless of the
            // print-footer setting.
            String ussdText = "";
            if (StringUtils.isNotEmpty(aProduct.getTicketText7()))
                ussdText = ussdText + aProduct.getTicketText7() + "\n";
            if (StringUtils.isNotEmpty(aProduct.getTicketText8()))
                ussdText = ussdText + aProduct.getTicketText8() + "\n";
            if (StringUtils.isNotEmpty(aProduct.getTicketText9()))
                ussdText = ussdText + aProduct.getTicketText9() + "\n";
            if (StringUtils.isNotEmpty(aProduct.getTicketText10()))
                ussdText = ussdText + aProduct.getTicketText10() + "\n";

            if (StringUtils.isNotEmpty(ussdText))
                appendLine(Layout.Alignment.ALIGN_CENTER, ussdText, 1, false);

            // Without a dial prefix the SN goes after the USSD lines
            if (!StringUtils.isNotEmpty(aProduct.getTicketText6())) {
                appendLine(Layout.Alignment.ALIGN_CENTER, "SN: " + aVoucher.getSerial(), 1, false);
            }

            //1 + product code (6 digits) + index (6 digits)
            String barCodeTxt = "1" + String.format(new Locale("en"), "%06d", aProduct.getProductId()) + String.format(new Locale("en"), "%06d", aIndex3Digit);
            // The barcode uses the same 13-character layout as printOrder.
            Bitmap bm = printer.createBarcode(context, barCodeTxt, 300, 90, true, BarcodeFormat.CODE_128);
            printer.setPrintAppendBitmap(bm, Layout.Alignment.ALIGN_CENTER, 384);
            // Size code -1 maps to 13 points, the smallest text on the voucher.
            appendLine(Layout.Alignment.ALIGN_CENTER, "Sample Wallet Call Center 07000000001/07000000002/07000000003\n", -1, true);
            appendLine(Layout.Alignment.ALIGN_CENTER, ".", 0, true);

            // On success, the trailing blank line is sent by the finishPrint call after this
            // block. On failure, the buffer is started again and false is returned.
            if (printer.setPrintStart() == 0) {
                if (aIsForReference4ReConciliation)
                    MessageUtil.showMessage(view, context.getString(R.string.voucher_is_printed), -1);
                appendLine(Layout.Alignment.ALIGN_CENTER, " ", 1, false);
            } else {
                finishPrint(context);
                if (aIsForReference4ReConciliation)
                    MessageUtil.showMessage(view, context.getString(R.string.printing_failed) + "PRINTING_FAILED", -1);
                return false;
            }
        } else {
            // When the voucher could not be marked sold and the label has no "PRINT", only a short
            // re-order notice is printed. The method returns false.
            if (aIsForReference4ReConciliation)
                MessageUtil.showMessage(view, context.getString(R.string.failed_update_voucher_status), -1);
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Please re-order again. E.DB.002\n", 1, false);
            printer.setPrintStart();
            return false;
        }

        finishPrint(context);

        return true;
    }

    /**
     * Prints one padded row per voucher summary, including rows whose counts are zero, under a
     * fixed header line.
     */
    @Override
    public boolean printStockReport(View view, ArrayList<Voucher> aVouchers, Context context) throws Exception {
        initPrinter(context);

        appendLine(Layout.Alignment.ALIGN_CENTER, "Stock Report" + "\n", 1, true);
        String header = "Denomination" + "      " + "Sold" + " " + "Available \n";
        appendLine(Layout.Alignment.ALIGN_NORMAL, "" + header, 1, false);

        for (Voucher voucher : aVouchers) {
            StringBuffer mDenom = new StringBuffer(voucher.getProductName() + "-" + voucher.getProductValue());
            StringBuffer mKeyUp = new StringBuffer(voucher.getSoldVoucher());
            StringBuffer mKeyDown = new StringBuffer(voucher.getAvailableVoucher());
            // Pads the name-value column to 20 characters and each count to 4 with trailing
            // spaces. Longer text is left untruncated, so an overlong name pushes the counts
            // right. For example, "Card-100" gets 12 spaces.
            while (mDenom.length() < 20) {
                mDenom.append(" ");
            }
            while (mKeyUp.length() < 4) {
                mKeyUp.append(" ");
            }
            while (mKeyDown.length() < 4) {
                mKeyDown.append(" ");
            }
            appendLine(Layout.Alignment.ALIGN_NORMAL, mDenom + " " + mKeyUp + " " + mKeyDown + "\n", 1, false);
        }
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________" + "\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, " " + "\n", 1, false);

        logStep(20);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Like the stock report, but it prints a row only when the sold or available count is at least
     * 1.
     */
    @Override
    public boolean printReconciliationReport(View view, ArrayList<Voucher> aVouchers, Context context) throws Exception {
        initPrinter(context);

        appendLine(Layout.Alignment.ALIGN_CENTER, "Reconciliation Report", 1, true);

        String title = "Denom." + " " + "        Up " + " " + "Down";
        appendLine(Layout.Alignment.ALIGN_CENTER, "" + title, 1, true);

        for (Voucher voucher : aVouchers) {
            StringBuffer mDenom = new StringBuffer(voucher.getProductName() + "-" + voucher.getProductValue());
            StringBuffer mKeyUp = new StringBuffer(voucher.getSoldVoucher());
            StringBuffer mKeyDown = new StringBuffer(voucher.getAvailableVoucher());

            // Both counts are parsed with Integer.parseInt, so a non-numeric count throws
            // NumberFormatException out of the method. For example, sold "0" and available "0"
            // skip the row, while "0" and "3" print it.
            if (!(Integer.parseInt(voucher.getSoldVoucher()) < 1) || !(Integer.parseInt(voucher.getAvailableVoucher()) < 1)) {
                while (mDenom.length() < 20) {
                    mDenom.append(" ");
                }
                while (mKeyUp.length() < 4) {
                    mKeyUp.append(" ");
                }
                while (mKeyDown.length() < 4) {
                    mKeyDown.append(" ");
                }
                appendLine(Layout.Alignment.ALIGN_NORMAL, mDenom + " " + mKeyUp + " " + mKeyDown, 1, false);
            }
        }
        appendLine(Layout.Alignment.ALIGN_CENTER, "\n________________________________" + "\n", 1, false);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Prints one bold line per balance entry between the header and the cashier id.
     */
    @Override
    public boolean printBalances(View view, Context context, ArrayList<BalanceInquiry> aBalanceInquiries) throws Exception {
        initPrinter(context);

        printHeader(context, "    ");

        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________", 1, false);

        for (BalanceInquiry balanceInquiry : aBalanceInquiries) {
            // An account type containing ".200" is labelled Commission, and any other type Main. A
            // null type or non-numeric balance throws out of the method. The US number format adds
            // grouping, so "1234.5" prints as "1,234.5".
            appendLine(Layout.Alignment.ALIGN_NORMAL, balanceInquiry.getAccountType().contains(".200") ?
                            "Commission: " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(balanceInquiry.getCurrentBalance())) :
                            "Main: " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(balanceInquiry.getCurrentBalance())),
                    1, true);
        }

        appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________", 1, false);

        appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context), 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "________________________________", 1, false);

        appendLine(Layout.Alignment.ALIGN_NORMAL, " " + "\n", 1, false);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Prints the header and a bold "TEST PAGE" line, then reports the status read after starting
     * the job.
     */
    @Override
    public boolean printTestPage(View view, Context context) throws Exception {
        initPrinter(context);

        final PrnStrFormat format = new PrnStrFormat();
        printHeader(context, "    ");
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, "TEST PAGE \n \n ", 1, true);

        logStep(20);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * When isDuplicate is true, a re-print marker goes above the header. The payment method and
     * period follow in bold.
     */
    @Override
    public boolean printEBillingPayment(View view, Context context, EBillingPaymentInquiry aInquiry, boolean isDuplicate) throws Exception {
        initPrinter(context);

        if (isDuplicate)
            appendLine(Layout.Alignment.ALIGN_CENTER, "** RE-PRINT **", 1, true);
        printHeader(context, "    ");
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, aInquiry.getPaymentMethod(), 2, true);
        appendLine(Layout.Alignment.ALIGN_CENTER, aInquiry.getPeriod(), 1, true);
        // Each row pairs a label with the getter shown beside it. The loop below prints only rows
        // whose value is non-empty.
        String[][] lines = {{"Reference #: ", aInquiry.getCustomerId()}, {"Amount: ", aInquiry.getAmount()},
                {"Fees amount: ", aInquiry.getFeesAmount()}, {"Tax amount: ", aInquiry.getTaxAmount()},
                {"Trans. amount: ", aInquiry.getTransAmount()}, {"Trans. Date: ", aInquiry.getBillerCode()},
                {"Order Id: ", aInquiry.getReference()}, {"Order Status: ", aInquiry.getDueDate()}};
        for (String[] line : lines) {
            if (StringUtils.isNotEmpty(line[1]))
                appendLine(Layout.Alignment.ALIGN_NORMAL, line[0] + line[1], 1, true);
        }
        appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context), 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "\n________________________________\n", 1, false);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Prints a merchant transfer slip. The remarks and mobile number lines appear only when
     * non-empty.
     */
    @Override
    public boolean printMerchantTransfer(View view, Context context, String aFromSalesman, String aToMobileNo, String aTransID, String aTransAmount, String aRemarks) throws Exception {
        initPrinter(context);

        printHeader(context, "    ");
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, "Merchant Transfer", 2, true);
        if (StringUtils.isNotEmpty(aRemarks))
            appendLine(Layout.Alignment.ALIGN_CENTER, aRemarks, 2, true);

        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Merchant: " + aFromSalesman, 1, true);

        if (StringUtils.isNotEmpty(aToMobileNo))
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Mobile No.: " + aToMobileNo, 1, true);

        // The amount is shown with grouping and two decimals, so "1234.5" becomes "1,234.50". If
        // parsing fails, including on null, the raw string is printed instead.
        try {
            DecimalFormat formatter = new DecimalFormat("#,###,###,##0.00");
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Transfer Amount: " + formatter.format(Double.parseDouble(aTransAmount)), 1, true);
        } catch (Exception e) {
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Transfer Amount: " + aTransAmount, 1, true);
        }


        appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context), 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "\n________________________________\n", 1, false);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Prints a salesman transfer slip. aToSalesman is printed under the "From Salesman:" label as
     * given.
     */
    @Override
    public boolean printSalesmanTransfer(View view, Context context, String aToSalesman, String aTransAmount) throws Exception {
        initPrinter(context);

        printHeader(context, "    ");
        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_CENTER, "Salesman Transfer", 1, true);

        appendLine(Layout.Alignment.ALIGN_CENTER, "________________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "From Salesman: " + aToSalesman, 1, true);

        // Uses the same two-decimal formatting with a raw-text fallback as the merchant transfer.
        try {
            DecimalFormat formatter = new DecimalFormat("#,###,###,##0.00");
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Transfer Amount: " + formatter.format(Double.parseDouble(aTransAmount)), 1, true);
        } catch (Exception e) {
            appendLine(Layout.Alignment.ALIGN_NORMAL, "Transfer Amount: " + aTransAmount, 1, true);
        }

        appendLine(Layout.Alignment.ALIGN_CENTER, "_______________________________\n", 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context), 1, false);
        appendLine(Layout.Alignment.ALIGN_NORMAL, "\n________________________________\n", 1, false);

        finishPrint(context);

        return isPrintSuccessful(view, context, printer.getPrinterStatus());
    }

    /**
     * Buffers one string with its own alignment, size and weight. A fresh PrnStrFormat per call
     * keeps one line's style from carrying over to the next.
     */
    private void appendLine(Layout.Alignment aAlignment, String aTxt, int textSize, boolean isBold) {
        PrnStrFormat format = new PrnStrFormat();
        format.setFont(PrnTextFont.DEFAULT);
        format.setAli(aAlignment);

        // size codes -1..2 map to point sizes; any other value is used as the point size
        switch (textSize) {
            // Codes -1, 0, 1 and 2 map to 13, 20, 25 and 30 points. Any other value, such as 10,
            // 35 or 45 used above, is passed through as the point size.
            case -1:
                textSize = 13;
                break;
            case 0:
                textSize = 20;
                break;
            case 1:
                textSize = 25;
                break;
            case 2:
                textSize = 30;
                break;
        }

        format.setTextSize(textSize);
        format.setStyle(isBold ? PrnTextStyle.BOLD : PrnTextStyle.NORMAL);
        printer.setPrintAppendString(aTxt, format);
    }

    /**
     * Success is decided only by whether the status passed in equals 0.
     */
    public boolean isPrintSuccessful(View view, Context context, int printerStatus) {
        return printerStatus == 0;
    }

    /**
     * Fetches the printer like initPrinter, but logs a failure instead of throwing. On failure,
     * the static printer keeps its previous value.
     */
    public void init() {
        try {
            driverManager = DriverManager.getInstance();
            printer = driverManager.getPrinter();
            logInfo("init");
        } catch (Exception e) {
            e.printStackTrace();
            logError("init", e.toString());
        }
    }

    /**
     * Only writes a fixed "setStep" log entry.
     */
    public void logStep(int i) {
        try {
            logInfo("setStep");
        } catch (Exception e) {
            e.printStackTrace();
            logError("setStep", e.toString());
        }
    }

    /**
     * Writes at error priority under the tag "logTrue".
     */
    private void logInfo(String s) {
        Log.e("logTrue", s);
    }

    /**
     * Only the error text is logged, under the tag "logErr". The title argument does not appear in
     * the output.
     */
    private void logError(String logTitle, String err) {
        Log.e("logErr", err);
    }

    /**
     * Appends the bold voucher header, then one block with terminal and merchant codes, merchant
     * name, the TEL line, and date and time separated by aSpc. Every setting is read again from
     * Setting.getInstance.
     */
    public void printHeader(Context context, String aSpc) {
        try {
            String text = Setting.getInstance(context).getVoucherHeader();
            appendLine(Layout.Alignment.ALIGN_CENTER, text + "\n", 1, true);

            text = ("TERM:" + Setting.getInstance(context).getTerminalId() + " | MERCH:" + Setting.getInstance(context).getMerchantCode()) + "\n";
            text += "MERCHANT NAME:" + Setting.getInstance(context).getCode() + "\n";
            text += "TEL: " + Setting.getInstance(context).getDefaultCurrency() + "\n";

            Date mTime = new Date();
            text += "DATE:" + StringUtils.formatDate(mTime, false) + aSpc + "TIME:" + StringUtils.formatTime(mTime);

            appendLine(Layout.Alignment.ALIGN_NORMAL, text, 1, false);

        } catch (Exception e) {
            // Any exception is only printed, so the job continues. Lines appended before the
            // failure stay in the buffer.
            e.printStackTrace();
        }
    }
}
