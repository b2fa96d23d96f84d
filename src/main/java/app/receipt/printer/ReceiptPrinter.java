package app.receipt.printer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.billing.BalanceInquiry;
import app.billing.EBillingPaymentInquiry;
import app.billing.EVDTrans;
import app.billing.Order;
import app.billing.Product;
import app.billing.Voucher;
import app.brand.BrandConfig;
import app.util.PrinterModel;

/**
 * The printer the screens use. Each call goes to the back end of the running brand: the quickPay
 * brand prints on the terminal's built-in printer (ReceiptPrinter3), the other brands on a
 * Bluetooth ESC/POS printer (ReceiptPrinter2).
 */
public class ReceiptPrinter {

    /** The printer model; nothing sets it, so it stays UNIVERSAL. */
    public static PrinterModel printerModel = PrinterModel.UNIVERSAL;

    private PrintService2 service(Context context) {
        if (BrandConfig.isQuickPayApp(context)) {
            return new ReceiptPrinter3();
        }
        return new ReceiptPrinter2();
    }

    /** Salesman transfer receipt. */
    public boolean print(View view, Context context, String salesman, String amount) throws Exception {
        return service(context).printSalesmanTransfer(view, context, salesman, amount);
    }

    /** Merchant transfer receipt, with the remarks (e.g. "Cash out") under the title. */
    public boolean printWithType(View view, Context context, String merchant, String mobile, String transId, String amount, String remarks) throws Exception {
        return service(context).printMerchantTransfer(view, context, merchant, mobile, transId, amount, remarks);
    }

    public boolean printTransactionReceipt(View view, Context context, String merchant, String mobile, String transId, String amount, String remarks) throws Exception {
        return printWithType(view, context, merchant, mobile, transId, amount, remarks);
    }

    /** Order receipt. */
    public boolean print(View view, Product product, Order order, Activity activity, String label, int sequence, String moNumber) throws Exception {
        return service(activity).printOrder(view, product, order, activity, label, sequence, moNumber);
    }

    public boolean printVoucherReceipt(View view, Product product, Order order, Activity activity, String label, int sequence, String moNumber) throws Exception {
        return print(view, product, order, activity, label, sequence, moNumber);
    }

    /** E-billing payment receipt. */
    public boolean printOrder(View view, Context context, EBillingPaymentInquiry inquiry, boolean isReprint) throws Exception {
        return service(context).printEBillingPayment(view, context, inquiry, isReprint);
    }

    /** Called when a screen that prints opens. */
    public void initialize(Activity activity) {
        service(activity).testPrint(activity);
    }

    public void connect(Activity activity) {
        initialize(activity);
    }

    /** MainActivity calls this on start for the brands without the built-in printer. */
    public void printReceipt() {
        new ReceiptPrinter2().testPrint(null);
    }

    public boolean printBalances(View view, Context context, ArrayList<BalanceInquiry> balances) throws Exception {
        return service(context).printBalances(view, context, balances);
    }

    public boolean printBalanceInquiry(View view, Context context, BalanceInquiry inquiry) throws Exception {
        return service(context).printBalanceInquiry(view, context, inquiry);
    }

    /** Voucher receipt; the voucher is marked sold. */
    public boolean print(View view, Product product, Voucher voucher, Context context, String copyLabel, boolean isReprint, boolean isOnline, boolean mustPrint, String title, int sequence) throws Exception {
        return service(context).printVoucher(view, product, voucher, context, copyLabel, isReprint, isOnline, mustPrint, title, sequence);
    }

    public boolean printVoucher(View view, Product product, Voucher voucher, Context context, String copyLabel, boolean isReprint, boolean isOnline, boolean mustPrint, String title, int sequence) throws Exception {
        return print(view, product, voucher, context, copyLabel, isReprint, isOnline, mustPrint, title, sequence);
    }

    public boolean printPin(View view, Product product, Voucher voucher, Context context, String copyLabel, boolean isReprint, boolean isOnline, boolean mustPrint, String title, int sequence) throws Exception {
        return print(view, product, voucher, context, copyLabel, isReprint, isOnline, mustPrint, title, sequence);
    }

    /** 0 = success. */
    public int initPrinter(Context context) throws Exception {
        return service(context).initPrinter(context);
    }

    public int connectPrinter(Context context) throws Exception {
        return initPrinter(context);
    }

    public void disconnectPrinter(Context context) {
        service(context).finishPrint(context);
    }

    /** EVD transaction receipt; never throws. */
    public boolean print(View view, EVDTrans trans, Context context) {
        return service(context).printEvdTransaction(view, trans, context);
    }

    public boolean printTransaction(View view, EVDTrans trans, Context context) {
        return print(view, trans, context);
    }

    public boolean printReconciliationReport(View view, ArrayList<Voucher> vouchers, Context context) throws Exception {
        return service(context).printReconciliationReport(view, vouchers, context);
    }

    public boolean printSalesStockReport(View view, ArrayList<Voucher> vouchers, Context context) throws Exception {
        return service(context).printStockReport(view, vouchers, context);
    }

    public boolean printTestPage(View view, Context context) throws Exception {
        return service(context).printTestPage(view, context);
    }
}
