/*
 * Lists balance transfer records, one SalesReport2 per row, showing the transfer date, amount and
 * reference in a three-text row layout. onCreateViewHolder inflates the layout and caches its
 * views in TransferBalanceViewHolder, and onBindViewHolder copies the record's strings into them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.SalesReport2;

public class TransferBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private and holding the caller's own list, so changes to that list appear only once
     * RecyclerView is notified; a null list makes getItemCount throw.
     */
    List<SalesReport2> items = null;

    private final View.OnClickListener clickListener;

    private LayoutInflater inflater;
    private Context context;

    public TransferBalanceAdapter(Context context, List<SalesReport2> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SalesReport2 transDetail = items.get(position);
        TransferBalanceViewHolder itemHolder = (TransferBalanceViewHolder) holder;

        // Values are shown exactly as the record returns them, with no date or amount formatting
        // here.
        itemHolder.label1.setText(transDetail.getTransDate());
        itemHolder.label2.setText(transDetail.getTransAmount());
        itemHolder.subTitle.setText(transDetail.getTransRef());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_transfer_balance_list, parent, false);
        return new TransferBalanceViewHolder(itemView);
    }

    /**
     * Holds the three text views, found once per inflated row.
     */
    class TransferBalanceViewHolder extends RecyclerView.ViewHolder {
        TextView label1;
        TextView subTitle;
        TextView label2;

        public TransferBalanceViewHolder(View itemView) {
            super(itemView);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            label2 = (TextView) itemView.findViewById(R.id.label2);
            label1 = (TextView) itemView.findViewById(R.id.label1);
        }
    }
}
