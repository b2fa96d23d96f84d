package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.ParcelableStrings;
import app.billing.SalesReport;
import app.billing.TransactionRecord;

/**
 * Report rows for a ListView, in the columns of the screen's table header:
 * a direct-recharge order (TransactionRecord) as date, mobile, amount, status;
 * a sales line (ParcelableStrings) as description, count, amount;
 * an EVD sale (SalesReport) as date, type, amount.
 */
public class ReportAdapter extends BaseAdapter {

    private final List<?> items;
    private final LayoutInflater inflater;

    public ReportAdapter(Context context, List<?> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.row_report_list, parent, false);
        TextView col1 = row.findViewById(R.id.report_col1);
        TextView col2 = row.findViewById(R.id.report_col2);
        TextView col3 = row.findViewById(R.id.report_col3);
        TextView col4 = row.findViewById(R.id.report_col4);
        Object item = items.get(position);
        if (item instanceof TransactionRecord) {
            // DirectChargingOrdersTask keeps transDate in currency, msisdn in timestamp and
            // orderStatus in reference
            TransactionRecord record = (TransactionRecord) item;
            col1.setText(record.getCurrency());
            col2.setText(record.getTimestamp());
            col3.setText(record.getAmount());
            col4.setText(record.getReference());
            col4.setVisibility(View.VISIBLE);
        } else if (item instanceof ParcelableStrings) {
            ParcelableStrings line = (ParcelableStrings) item;
            col1.setText(line.getSecondValue());
            col2.setText(line.getFirstValue());
            col3.setText(line.getThirdValue());
            col4.setVisibility(View.GONE);
        } else if (item instanceof SalesReport) {
            SalesReport sale = (SalesReport) item;
            col1.setText(sale.getTransDate());
            col2.setText(sale.getTransType());
            col3.setText(sale.getTransAmount());
            col4.setVisibility(View.GONE);
        }
        return row;
    }
}
