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

/**
 * The receipt jobs one printer back end offers: ReceiptPrinter2 (Bluetooth ESC/POS) and
 * ReceiptPrinter3 (the terminal's built-in printer). ReceiptPrinter picks one and delegates to it.
 */
public interface PrintService2 {

    /** Connects or fetches the printer; 0 = success. */
    int initPrinter(Context context) throws Exception;

    /** Called when a screen that prints opens. */
    void testPrint(Context context);

    /** Called after a batch of prints. */
    void finishPrint(Context context);

    boolean printVoucher(View view, Product product, Voucher voucher, Context context, String copyLabel, boolean isReprint, boolean isOnline, boolean mustPrint, String title, int sequence) throws Exception;

    boolean printOrder(View view, Product product, Order order, Activity activity, String label, int sequence, String moNumber) throws Exception;

    boolean printEBillingPayment(View view, Context context, EBillingPaymentInquiry inquiry, boolean isReprint) throws Exception;

    /** Must not throw: its callers have no try. */
    boolean printEvdTransaction(View view, EVDTrans trans, Context context);

    boolean printBalances(View view, Context context, ArrayList<BalanceInquiry> balances) throws Exception;

    boolean printBalanceInquiry(View view, Context context, BalanceInquiry inquiry) throws Exception;

    boolean printStockReport(View view, ArrayList<Voucher> vouchers, Context context) throws Exception;

    boolean printReconciliationReport(View view, ArrayList<Voucher> vouchers, Context context) throws Exception;

    boolean printTestPage(View view, Context context) throws Exception;

    boolean printMerchantTransfer(View view, Context context, String merchant, String mobile, String transId, String amount, String remarks) throws Exception;

    boolean printSalesmanTransfer(View view, Context context, String salesman, String amount) throws Exception;
}
