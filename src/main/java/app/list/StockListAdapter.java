package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.LocalStockAdapter;
import app.billing.Voucher;

/**
 * The local stock summary for a ListView. Each row is made and filled by LocalStockAdapter (the
 * RecyclerView form of the same list), so both show a product the same way.
 */
public class StockListAdapter extends BaseAdapter {

    private final List<Voucher> items;
    private final LocalStockAdapter rows;

    public StockListAdapter(Context context, List<Voucher> items) {
        this.items = items;
        this.rows = new LocalStockAdapter(context, items, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Voucher getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder;
        if (convertView == null) {
            holder = rows.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        } else {
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
