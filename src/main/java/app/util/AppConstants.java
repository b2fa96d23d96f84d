/*
 * Holds app-wide mutable static values: a retry limit, string keys naming features and reports, a
 * language code, and a Date taken when the class is first loaded.
 */
package app.util;

import java.util.Date;

public final class AppConstants {
    public static Date initDate = new Date();

    public static int maxAttempts = 5;
    public static String mobileRechargeKey = "mobile_recharge";
    public static String transferBalanceKey = "transfer_balance";
    public static String transactionKey = "transaction";
    public static String printLastTransKey = "print_last_trans";
    public static String salesReportKey = "sales_report";
    public static String detailedSalesReportKey = "DETAILED_SALES_REPORT";
    public static String receivedTransBalanceKey = "RECEIVED_TRANS_BALANCE";
    public static String sentTransBalanceKey = "SENT_TRANS_BALANCE";
    public static String localStockReportKey = "LOCAL_STOCK_REPORT";
    public static String comingSoonKey = "coming_soon";
    public static String arabicLanguageCode = "ar";

    /**
     * Recreates the Date only if initDate was set to null; otherwise every caller receives the
     * same mutable Date instance.
     */
    public static final Date getDate() {
        if (initDate == null) {
            initDate = new Date();
        }
        return initDate;
    }
}
