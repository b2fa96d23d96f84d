/*
 * Builds ESC/POS receipt markup and sends it to a Bluetooth thermal printer for vouchers,
 * e-billing payments, transfers, balances, orders, reconciliation and test pages. Each printing
 * method follows the same sequence. initPrinter opens a new EscPosPrinter into the static printer
 * field. The method then joins lines tagged [L], [C] or [R] with <b>, <u>, <font>, <img> and
 * <barcode> markup, printFormattedText sends them with 5 mm of paper feed, and closePrinter
 * disconnects. Terminal, merchant and header values come from the Setting singleton, and the
 * cashier line comes from the current user resolved through MainActivity. printVoucher also
 * decrypts the voucher PIN and marks the voucher sold in VoucherDbHelper before printing it.
 */
package app.receipt.printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import com.zcs.sdk.print.PrnStrFormat;

import app.brand.BrandConfig;
import app.billing.BalanceInquiry;
import app.billing.EBillingPaymentInquiry;
import app.billing.EVDTrans;
import app.billing.Order;
import app.billing.Product;
import app.billing.Setting;
import app.billing.Voucher;
import app.crypto.DesHexCipher;
import app.crypto.DesUtils;
import voucher.db.VoucherDbHelper;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import app.util.AppUtils;
import app.util.BluetoothPrinterFinder;
import app.util.MessageUtil;
import app.util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements PrintService2; several of its methods print nothing and only close the printer, and
 * some do nothing at all.
 */
public class ReceiptPrinter2 implements PrintService2{
    /**
     * One printer shared by every instance and method, and set only by initPrinter, so any method
     * that converts images or prints must call initPrinter first. closePrinter disconnects it but
     * does not clear the reference.
     */
    static EscPosPrinter printer ;
    /**
     * Decrypts value with key, using transId as the encryption type. "AES" in any case returns the
     * raw decrypted text, and any other type is passed through DesHexCipher.formatSerial. Every
     * failure, including an empty result, is caught and logged and the "Error ENC-10009" text is
     * returned, so callers always get a printable string and never an exception.
     */
    private String decryptValue(String transId,String key,String value,Context context){
        String serial = "Error ENC-10009";
        String ret = "";
        try {
            // The configured master key is installed on DesUtils before each decryption call.
            DesUtils.setKey(Setting.getInstance(context).getMasterKey());


            if(StringUtils.isNotEmpty(transId) && transId.equalsIgnoreCase("AES")){
                ret = DesUtils.decryptWithKey(value,key,transId);
            }else {
                ret = DesHexCipher.formatSerial(DesUtils.decryptWithKey(value, key,transId));
            }
            if(StringUtils.isNotEmpty(ret)){

                serial = ret;
            }else{
                // Thrown only to reach the catch below, which leaves serial at its error text.
                throw new Exception(serial);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
    /**
     * Returns the shared header block: the voucher header in big underlined type, then the
     * terminal and merchant codes, the Setting code and default-currency values, and the current
     * date and time separated by seperator. A single Date supplies both DATE and TIME, so the two
     * always describe the same instant.
     */
    private String buildHeader(Context context,String seperator,EscPosPrinter printer){

        String voucherHeader = Setting.getInstance(context).getVoucherHeader();
        String txtLine = "";
        Date date = new Date();
        txtLine = "[C]<u><font size='big'>"+voucherHeader+"</font></u>\n"+
                "[L]\n"+
                "[L]<b>TERM:"+Setting.getInstance(context).getTerminalId()+" | MERCH:"+ Setting.getInstance(context).getMerchantCode()+"</b>\n"+
                "[L]<b>MERCHANT NAME:"+Setting.getInstance(context).getCode()+"</b>\n"+
                "[L]<b>TEL: "+Setting.getInstance(context).getDefaultCurrency()+"</b>\n"+
                "[L]<b>DATE:"+StringUtils.formatDate(date,false)+seperator+"TIME:"+StringUtils.formatTime(date)+"</b>\n";

        return txtLine;
    }
    /**
     * Prints a transfer slip with the header, a "Salesman Transfer" title, title as the sender
     * name and the mobile argument as the transfer amount. initPrinter throws when no Bluetooth
     * printer is found. The return value is closePrinter's result, which is true for code 0.
     */
    @Override
    public boolean printSalesmanTransfer(View v,Context context, String title, String mobile) throws Exception {
        initPrinter(context);
        String txtLine = buildHeader(context,"  ",printer);
        String amount = mobile;
        double dAmount = 0D;
        DecimalFormat formatter = new DecimalFormat("#,###,###,##0.00");
        txtLine = txtLine + "[C]------------------------------\n" +
                "[C]<u><font size='wide'><b>Salesman Transfer</b></font></u>\n"+
                "[L]<b>From Salesman: " + title + "</b>\n";

        try {
            // A numeric amount is grouped with two decimals, so "1500" prints as "1,500.00" and
            // "1234567.5" as "1,234,567.50".
            dAmount = Double.parseDouble(amount);
            txtLine = txtLine + "[L]<b>Transfer Amount: " + formatter.format(dAmount) + "</b>\n";
        } catch (Exception e) {
            // Non-numeric text is printed as given, with each run of twelve spaces shrunk to one,
            // so "500" followed by twelve spaces and "X" prints as "500 X".
            txtLine = txtLine + "[L]<b>Transfer Amount: " +amount.replace("            "," ")  + "</b>\n";
        }

        txtLine = txtLine +
                "[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n"+
                "[C]------------------------------\n";

        printer.printFormattedText(txtLine,5.0f);

        return closePrinter(v,context,0);
    }

    /**
     * Prints an e-billing payment receipt from an EBillingPaymentInquiry. The title holds an
     * optional re-print banner, the voucher header, the payment method and the terminal lines. The
     * body holds the period, an optional decrypted value, each inquiry field that is non-empty,
     * and the footer. Returns true once printing succeeds, whatever closePrinter reports.
     */
    @Override
    public boolean printEBillingPayment(View v,Context context, EBillingPaymentInquiry inquiry, boolean isReprint) throws Exception {
        initPrinter(context);
        String printText="";
        StringBuilder stringBuilder = new StringBuilder("");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 300;
        options.outHeight = 90;

        String title ="";
        if(isReprint){
            title = title + "[C]<b>** RE-PRINT **</b>\n";
        }

        title = title + "[C]<u><font size='big'>"+Setting.getInstance(context).getVoucherHeader()+"</font></u>\n"+
                "[C]\n"+
                "[C]<u><b>"+inquiry.getPaymentMethod()+"</b></u>\n\n";

        // One Date feeds both DATE and TIME, so they cannot fall on either side of a minute
        // change.
        Date date = new Date();

        title= title +
                "[L]<b>TERM:"+Setting.getInstance(context).getTerminalId()+" | MERCH:"+ Setting.getInstance(context).getMerchantCode()+"</b>\n"+
                "[L]<b>MERCHANT NAME:"+Setting.getInstance(context).getCode() +"</b>\n"+
                "[L]<b>TEL: "+Setting.getInstance(context).getDefaultCurrency()+"</b>\n"+
                "[L]<b>DATE:"+StringUtils.formatDate(date,false)+"  TIME:"+StringUtils.formatTime(date)+"</b>\n\n";


        stringBuilder.append("[C]<u><b>"+inquiry.getPeriod()+"</b></u>\n\n");
        if(StringUtils.isNotEmpty(inquiry.getPaymentStatus())){

            // decryptValue receives the transaction id as the encryption type, the payment status
            // as the key and the total amount as the encrypted value. Its result, or the error
            // text, is printed large with dashes removed, so "1234-5678" becomes "12345678".
            String serial = decryptValue(inquiry.getTransactionId(),inquiry.getPaymentStatus(),inquiry.getTotalAmount(),context);


            stringBuilder.append("[C]------------------------------\n");
            stringBuilder.append("[C]<u><font size='big'>" + serial.replace("-","") + "</font></u>\n");
            stringBuilder.append("[C]------------------------------\n");
        }

        // Fields that are empty or missing are skipped entirely, so the body length varies with
        // the inquiry.
        if(StringUtils.isNotEmpty(inquiry.getCustomerId())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Reference #: "+inquiry.getCustomerId());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getAmount())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Amount: "+inquiry.getAmount());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getFeesAmount())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Fees amount: "+inquiry.getFeesAmount());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getTaxAmount())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Tax amount: "+inquiry.getTaxAmount());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getTransAmount())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Trans. amount: "+inquiry.getTransAmount());
            stringBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(inquiry.getBillerCode())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Trans. Date: "+inquiry.getBillerCode());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getCustomerName())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Integration Id: "+inquiry.getCustomerName());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getBillerName())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Serial #: "+inquiry.getBillerName());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getReference())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Order Id: "+inquiry.getReference());
            stringBuilder.append("\n");
        }
        if(StringUtils.isNotEmpty(inquiry.getDueDate())){
            stringBuilder.append("[L]<b>");
            stringBuilder.append("Order Status: "+inquiry.getDueDate());
            stringBuilder.append("\n");
        }

        stringBuilder.append("[C]------------------------------\n");

        // The invoice number and payment reference are printed as plain left-aligned lines without
        // a label.
        if(StringUtils.isNotEmpty(inquiry.getInvoiceNumber())){
            stringBuilder.append("[L]");
            stringBuilder.append(inquiry.getInvoiceNumber());
            stringBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(inquiry.getPaymentReference())){
            stringBuilder.append("[L]");
            stringBuilder.append(inquiry.getPaymentReference());
            stringBuilder.append("\n");
        }

        stringBuilder.append("[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n");
        stringBuilder.append("[L]© 2022 - Powered By "+ BrandConfig.getAppName(context)+"\n");
        stringBuilder.append("[C]\n");

        // Title and body are joined only here, so all the text above is sent in a single
        // printFormattedText call.
        printText = title+stringBuilder;

        printer.printFormattedText(printText,5.0f);
        closePrinter(v,context,0);
        return true;
    }

    /**
     * Does not open the printer or print the list; it only disconnects whatever connection the
     * static field still holds and returns true.
     */
    @Override
    public boolean printStockReport(View v,ArrayList<Voucher> list,Context context){
        return closePrinter(v,context,0);
    }
    /**
     * Prints a three-column table: product name and value on the left, the sold count under "Up"
     * and the available count under "Down".
     */
    @Override
    public boolean printReconciliationReport(View v,ArrayList<Voucher> list, Context context) throws Exception {
        initPrinter(context);
        String txtLine = buildHeader(context,"  ",printer);
        txtLine=txtLine+"[C]------------------------------\n";
        StringBuilder stringBuilder = new StringBuilder("[C]<u><font size='wide'><b>Reconciliation Report</b></font></u>\n");


        stringBuilder.append("[L]Denom. [C]Up [R]Down\n");


        for (Voucher voucher:list){

            StringBuilder sbDenom = new StringBuilder(voucher.getProductName()+"-"+voucher.getProductValue());
            StringBuilder sbUp = new StringBuilder(voucher.getSoldVoucher());
            StringBuilder sbDown = new StringBuilder(voucher.getAvailableVoucher());

            // Both counts are parsed as integers, so a non-numeric count throws
            // NumberFormatException out of the method before anything is printed. Rows where both
            // counts are zero are skipped: sold "0" with available "3" prints, and "0" with "0"
            // does not.
            if(Integer.parseInt(voucher.getSoldVoucher()) >= 1 || Integer.parseInt(voucher.getAvailableVoucher()) >= 1){

                stringBuilder.append("[L]");
                stringBuilder.append(sbDenom);
                stringBuilder.append("[C]");
                stringBuilder.append(sbUp);
                stringBuilder.append("[R]");
                stringBuilder.append(sbDown);
                stringBuilder.append("\n");
            }
        }
        stringBuilder.append("[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n");
        stringBuilder.append("[C]------------------------------\n");
        stringBuilder.append("[C]\n");

        String print = txtLine+stringBuilder;

        printer.printFormattedText(print,5.0f);

        return closePrinter(v,context,0);
    }

    /**
     * Prints one voucher in a fixed order: open the printer, build the title with the logo or
     * product description, decrypt the PIN, mark the voucher sold, then print either the PIN block
     * or a re-order notice. Decryption comes before markVoucherSold, so a voucher whose PIN cannot
     * be decrypted is never marked sold. Returns false only when a non-print authorization updated
     * no rows.
     */
    @Override
    public boolean printVoucher(View view, Product product, Voucher voucher, Context context, String authorize, boolean isReprint, boolean isOnline, boolean mustPrint, String transId, int sequence) throws Exception {
        String serial = "Error ENC-10009";
        String ret = "";
        initPrinter(context);
        String printText="";
        String addOnText="";
        StringBuilder stringBuilder = new StringBuilder("");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 300;
        options.outHeight = 90;
        // The vendor logo is loaded from the vendors folder and scaled to 200 by 90. When it is
        // null, the product's Latin description is printed in its place.
        Bitmap bmp = AppUtils.loadScaledBitmapFromFile(product.getVendorPrinterLogo(),"/.vendors/",context,200,90);

        String title ="";
        // The re-print banner depends on the authorize text containing "RE-PRINT", not on
        // isReprint.
        if(authorize.contains("RE-PRINT")){
            title = title + "[C]<b>** RE-PRINT **</b>\n";
        }

        title = title + "[C]<u><font size='big'>"+Setting.getInstance(context).getVoucherHeader()+"</font></u>\n"+
                "[C]\n";

        if(bmp!=null){
            title = title + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,bmp)+"</img>\n"+
                    "[L]\n";
        }else{
            title = title + "[C]<u><font size='wide'><b>"+product.getProductLatinDesc()+"</b></font></u>\n";
        }

        Date date = new Date();

        title= title +
                "[L]<b>TERM:"+Setting.getInstance(context).getTerminalId()+" | MERCH:"+ Setting.getInstance(context).getMerchantCode()+"</b>\n"+
                "[L]<b>MERCHANT NAME:"+Setting.getInstance(context).getCode() +"</b>\n"+
                "[L]<b>TEL: "+Setting.getInstance(context).getDefaultCurrency()+"</b>\n"+
                "[L]<b>DATE:"+StringUtils.formatDate(date,false)+"  TIME:"+StringUtils.formatTime(date)+"</b>\n";

        //header end

        if (BrandConfig.resolvePackageName(context).equals(BrandConfig.forRunPackage)){
            // The transaction id is printed tall for the forRunPackage brand and wide for every
            // other package.
            stringBuilder.append("[C]<u><font size='tall'><b>" + transId + "</b></font></u>\n");
        }else{
            stringBuilder.append("[C]<u><font size='wide'><b>" + transId + "</b></font></u>\n");
        }
        if(authorize.contains("RE-PRINT")){
            stringBuilder.append("[C]<u><b>"+authorize+"</b></u>\n");
        }else{
            stringBuilder.append("[C]<u><b>"+authorize+"</b></u>\n");
        }

        try {
            // Matches any decrypted text that contains at least one ASCII letter.
            Pattern p = Pattern.compile(".*[a-zA-Z].*");

            DesUtils.setKey(Setting.getInstance(context).getMasterKey());
            // AES results go through formatDisplay and every other type through formatSerial. The
            // voucher's encryption-key field is passed first and pin1 second.
            if(StringUtils.isNotEmpty(product.getEncType()) && product.getEncType().equalsIgnoreCase("AES")){
                ret = DesHexCipher.formatDisplay(DesUtils.decryptWithKey(voucher.getEncryptionKey(), voucher.getPin1(),product.getEncType()));
            }else {
                ret = DesHexCipher.formatSerial(DesUtils.decryptWithKey(voucher.getEncryptionKey(), voucher.getPin1(),product.getEncType()));
            }
            if(StringUtils.isNotEmpty(ret)){
                Matcher m = p.matcher(ret);
                if(m.matches()){
                    // Replacing the empty string inserts a space between every character and at
                    // both ends, and trim then drops the two ends, so "AB12CD" becomes "A B 1 2 C
                    // D". PINs made only of digits are left unspaced.
                    ret = ret.replace("", " ").trim();
                }
                serial = ret;
            }else{
                throw new Exception(serial);
            }

        } catch (Exception e) {
            // The connection is closed before the exception is rethrown, so a failed decryption
            // prints nothing and the caller receives the original exception.
            e.printStackTrace();
            closePrinter(view,context,0);
            throw e;
        }

        // The number of rows changed decides below whether the PIN may be printed.
        int updated =  VoucherDbHelper.getInstance(context).markVoucherSold(voucher,5);

        // Any authorize text containing "PRINT", including "RE-PRINT", bypasses this check, so
        // re-prints still show the PIN when no row changed. Otherwise a zero count prints only the
        // title and a re-order notice and never the PIN. mustPrint only decides whether the
        // on-screen message also appears.
        if(!authorize.contains("PRINT") && updated <= 0){
            if(mustPrint==true)
                MessageUtil.showMessage(view,context.getString(R.string.failed_update_voucher_status),-1);
            stringBuilder.append("[C]<u><font size='wide'>Please re-order again. E.DB.002</font></u>\n");
            printer.printFormattedText(title+stringBuilder,5.0f);
            return false;
        }else{
            stringBuilder.append("[C]------------------------------\n");
            // The PIN is printed large with its dashes stripped. pin2 follows in its own ruled
            // block when present.
            stringBuilder.append("[C]<u><font size='big'>" + serial.replace("-","") + "</font></u>\n");
            stringBuilder.append("[C]------------------------------\n");

            if(StringUtils.isNotEmpty(voucher.getPin2())) {
                stringBuilder.append("[C]<u><font size='big'>" + voucher.getPin2() + "</font></u>\n");
                stringBuilder.append("[C]------------------------------\n");
            }
            // Footer lines are added only when printing footers is enabled. Each non-empty product
            // text field adds one line, in this fixed order.
            if(Setting.getInstance(context).getPrintFooter()) {
                if(StringUtils.isNotEmpty(product.getProductCategoryLatinName())){
                    addOnText =addOnText + product.getProductCategoryLatinName()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getProductCategoryLocalName())){
                    addOnText =addOnText + product.getProductCategoryLocalName()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getAllowBilling())){
                    addOnText =addOnText + product.getAllowBilling()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getProductType())){
                    addOnText =addOnText + product.getProductType()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getProductGroup())){
                    addOnText =addOnText + product.getProductGroup()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getTicketText10())){
                    addOnText =addOnText + product.getTicketText10()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getAllowDirectRecharge())){
                    addOnText =addOnText + product.getAllowDirectRecharge()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getTicketText3())){
                    addOnText =addOnText + product.getTicketText3()+"\n";
                }
                if(StringUtils.isNotEmpty(product.getTicketText4())){
                    addOnText =addOnText + product.getTicketText4()+"\n";
                }
            }
        }


        if(StringUtils.isNotEmpty(addOnText)){
            stringBuilder.append("[C]<b>"+addOnText);
            stringBuilder.append("</b>\n");
        }

        stringBuilder.append("[C]<b>SN: " + voucher.getSerial());
        stringBuilder.append("</b>\n");
        stringBuilder.append("[C]\n");
        // The EAN-13 payload is "1", then the product id padded to six digits, then the sequence
        // padded to six digits, so product 42 with sequence 7 gives "1000042000007". Only values
        // up to 999999 keep the string at thirteen characters, and the English locale keeps the
        // padded digits ASCII. text='none' hides the text printed with the barcode, so the number
        // is printed as a separate bold line.
        String idForBarcode = "1" +String.format(new Locale("en"),"%06d",product.getProductId()) +String.format(new Locale("en"),"%06d",sequence);
        stringBuilder.append("[C]<barcode type='ean13' height='10' text='none'>" + idForBarcode + "</barcode>\n");
        stringBuilder.append("[C]<b>" + idForBarcode+"</b>\n");

        if(BrandConfig.resolvePackageName(context).equals(BrandConfig.quickPayPackage)){
            stringBuilder.append("[C]<b>Quick Pay Call Center");
            stringBuilder.append("</b>\n");
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inScaled = true;
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.callcenter, o);
            Bitmap bs = Bitmap.createScaledBitmap(b,380,42,false);
            stringBuilder.append("[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,bs)+"</img>\n[L]\n");
        }else{
            stringBuilder.append("[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n");
            stringBuilder.append("[L]© 2023 - Powered By " + BrandConfig.getAppName(context)+"\n");
            stringBuilder.append("[C]\n");
            stringBuilder.append("[C]\n");
            stringBuilder.append("[C]\n");
        }



        printText = title+stringBuilder;

        printer.printFormattedText(printText,5.0f);

        closePrinter(view,context,0);
        return true;

    }

    /**
     * Prints one line per balance entry: the account type and the current balance formatted with
     * US grouping, so "12345.5" prints as "12,345.5". A balance that is not a number throws
     * NumberFormatException and stops the print. An empty list prints only the header, the rules
     * and the cashier line.
     */
    @Override
    public boolean printBalances(View v,Context context, ArrayList<BalanceInquiry> list) throws Exception {

        initPrinter(context);

        String txtLine = buildHeader(context,"  ",printer);
        txtLine=txtLine+"[C]------------------------------\n";

        for (BalanceInquiry inquiry:list)
            txtLine=txtLine+"[L]<b>"+inquiry.getAccountType()+":</b> [C]<b>"+NumberFormat.getNumberInstance(Locale.US)
            .format(Double.parseDouble(inquiry.getCurrentBalance()))+"</b>\n";

        txtLine=txtLine+"[C]------------------------------\n";

        txtLine=txtLine+"[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n"+
                "[C]------------------------------\n"+
                "[C]\n";
        printer.printFormattedText(txtLine,5.0f);
        return closePrinter(v,context,0);
    }

    /**
     * Prints the header, a "TEST PAGE" label and the underlined cashier id, which exercises the
     * connection, the settings and the user lookup without touching any voucher.
     */
    @Override
    public boolean printTestPage(View v,Context context) throws Exception {
        initPrinter(context);
        String txtLine = buildHeader(context,"  ",printer)+"[C]------------------------------\n[C]TEST PAGE \n";
        txtLine = txtLine+"[C]------------------------------\n";
        txtLine = txtLine+"[L]<u>Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"</u>\n";
        txtLine = txtLine+"[C]------------------------------\n";
        txtLine = txtLine+"[C]\n";
        printer.printFormattedText(txtLine,5.0f);
        return closePrinter(v,context,0);
    }

    @Override
    public void testPrint(Context context) {
    }

    /**
     * Prints a merchant transfer slip: destName as the merchant, destMobile only when non-empty,
     * and mobileNo as the amount. The amount uses the same numeric formatting and text fallback as
     * the salesman transfer. A non-empty txtLineLabel is printed as a wide subtitle under the
     * title.
     */
    @Override
    public boolean printMerchantTransfer(View v,Context context, String destName, String destMobile, String fromName, String mobileNo, String txtLineLabel) throws Exception {
        initPrinter(context);


        String txtLine = buildHeader(context,"  ",printer);


        txtLine = txtLine+"[C]------------------------------\n";

        if(StringUtils.isNotEmpty(txtLineLabel)){
            txtLine = txtLine+ "[C]<u><font size='tall'><b>Merchant Transfer</b></font></u>\n"+
            "[C]<u><font size='wide'><b>"+txtLineLabel+"</b></font></u>\n" +
            "[C]------------------------------\n";
        }else{
            txtLine = txtLine+ "[C]<u><font size='tall'><b>Merchant Transfer</b></font></u>\n" +
                    "[C]------------------------------\n";
        }

        txtLine = txtLine+"[L]<b>Merchant: " + destName + "</b>\n";

        if(StringUtils.isNotEmpty(destMobile)){
            txtLine = txtLine+"[L]<b>Mobile No.: " + destMobile + "</b>\n";
        }
        String amount = mobileNo;
        double dAmount = 0D;
        DecimalFormat formatter = new DecimalFormat("#,###,###,##0.00");


        try {
            dAmount = Double.parseDouble(amount);
            txtLine = txtLine + "[L]<b>Transfer Amount: " + formatter.format(dAmount) + "</b>\n";
        } catch (Exception e) {
            txtLine = txtLine + "[L]<b>Transfer Amount: " +amount.replace("            "," ")  + "</b>\n";
        }

        txtLine = txtLine+

                "[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n"+
                "[C]------------------------------\n";

        printer.printFormattedText(txtLine,5.0f);


        return closePrinter(v,context,0);
    }

    /**
     * Prints an order slip with the vendor logo or product description, recipientOf, careOf, the
     * order's process id and an EAN-13 barcode built like the voucher one from product id and
     * sequence. Unlike the voucher barcode, this tag has no text='none' attribute.
     */
    @Override
    public boolean printOrder(View v,Product product, Order order, Activity context, String recipientOf, int sequence, String careOf) throws Exception {
        initPrinter(context);
        String txtLine = buildHeader(context,"  ",printer);
        txtLine=txtLine+"[C]------------------------------\n";
        StringBuilder stringBuilder = new StringBuilder("[C]<u><font size='wide'><b>Reconciliation Report</b></font></u>\n");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 300;
        options.outHeight = 90;
        PrnStrFormat format = new PrnStrFormat();
        Bitmap bmp = AppUtils.loadScaledBitmapFromFile(product.getVendorPrinterLogo(),"/.vendors/",context,200,90);
        if(bmp!=null){
            stringBuilder.append("[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,bmp)+"</img>\n[L]\n");
        }else{
            stringBuilder.append("[C]<u><font size='wide'><b>"+product.getProductLatinDesc()+"</b></font></u>\n");
        }
        stringBuilder.append("[C]<b>"+recipientOf+"</b>\n");

        stringBuilder.append("[C]<b>MO: "+careOf+"</b>\n");
        stringBuilder.append("[C]<b>MO: Order Id: "+order.getProcessId()+"</b>\n");

        String idForBarcode = "1" +String.format(new Locale("en"),"%06d",product.getProductId()) +String.format(new Locale("en"),"%06d",sequence);
        stringBuilder.append("[C]<barcode type='ean13' height='10'>" + idForBarcode + "</barcode>\n[L]\n");

        stringBuilder.append("[L]Cashier ID: " + MainActivity.Companion.requireCurrentUserFromContext(context)+"\n");
        stringBuilder.append("[C]------------------------------\n");
        stringBuilder.append("[C]\n");

        String print = txtLine+stringBuilder;

        printer.printFormattedText(print,5.0f);

        return closePrinter(v,context,0);
    }



    /**
     * Finds the preferred Bluetooth device and builds a new EscPosPrinter for it at 203 dpi, 48 mm
     * printing width and 32 characters per line. These values govern how columns, fonts and images
     * are laid out. When no device is found, it throws the localized invalid-setting message
     * before touching the static field, so any earlier printer instance stays in place. Returns 0
     * on success.
     */
    @Override
    public int initPrinter(Context context)throws Exception{

        BluetoothConnection setting = BluetoothPrinterFinder.findPreferredDevice();
        if(setting == null){
            throw new Exception(context.getString(R.string.printer_setting_invalid));
        }

        printer = new EscPosPrinter(

                setting,
                203,
                48.0f,
                32

        );

        return 0;
    }

    /**
     * Prints nothing for the transaction. It disconnects any open printer and returns true, or
     * shows the exception message and returns false.
     */
    @Override
    public boolean printEvdTransaction(View v, EVDTrans trans, Context context){
        try {
            return closePrinter(v,context,0);
        }catch (Exception e){
            MessageUtil.showMessage(v,e.getMessage(),-1);
        }
        return false;
    }
    /**
     * Always throws a "Not Implemented" exception.
     */
    @Override
    public boolean printBalanceInquiry(View v,Context context, BalanceInquiry inquiry) throws Exception{
        throw new Exception("Not Implemented");
    }

    @Override
    public void finishPrint(Context context){
    }

    /**
     * Disconnects the shared printer when one exists, logging any error instead of propagating it.
     * Code 0 maps to true and any other code to false. The static reference is not cleared.
     */
    public boolean closePrinter(View v,Context context,int code){
        try{
            if(printer!=null){
                printer.disconnectPrinter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return code == 0?true:false;
    }

}
