package adapter;

import android.content.Context;

import java.util.List;

import app.billing.SalesReport;

/**
 * EVD sales report rows for a ListView: date, type and amount of each sale, as ReportAdapter shows them.
 * (app.adapter.SalesReportAdapter is the RecyclerView one for the voucher sales summary.)
 */
public class SalesReportAdapter extends ReportAdapter {

    public SalesReportAdapter(Context context, List<SalesReport> items) {
        super(context, items);
    }
}
