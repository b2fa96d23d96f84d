package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.SalesReport;

/**
 * EVD sales report rows for a ListView: date, type and amount of each sale.
 * (app.adapter.SalesReportAdapter is the RecyclerView one for the voucher sales summary.)
 */
public class SalesReportAdapter extends BaseAdapter {

    private final List<SalesReport> items;
    private final LayoutInflater inflater;

    public SalesReportAdapter(Context context, List<SalesReport> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SalesReport getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.row_report_list, parent, false);
        SalesReport sale = items.get(position);
        ((TextView) row.findViewById(R.id.report_col1)).setText(sale.getTransDate());
        ((TextView) row.findViewById(R.id.report_col2)).setText(sale.getTransType());
        ((TextView) row.findViewById(R.id.report_col3)).setText(sale.getTransAmount());
        row.findViewById(R.id.report_col4).setVisibility(View.GONE);
        return row;
    }
}
