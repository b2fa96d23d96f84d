/*
 * Lists voucher transactions that can be printed again, one row per Voucher, with serial, product
 * name, formatted date, a price and a status tag. The price comes from the matching Denomination
 * in VoucherDbHelper when one exists, and otherwise from the raw value divided by 1000. Every
 * row's printer icon gets the shared clickListener, with the row position as its tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.Denomination;
import app.billing.Voucher;
import app.crypto.ErrorResponses;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

public class ReprintTransAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Voucher> items = null;

    private final View.OnClickListener clickListener;

    private LayoutInflater inflater;
    private Context context;

    public ReprintTransAdapter(Context context, List<Voucher> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Voucher voucher = items.get(position);
        ReprintTransViewHolder itemHolder = (ReprintTransViewHolder) holder;

        // Status 4 is shown as Downloaded and 2 as Re-Print; any other code clears the text, so a
        // recycled row keeps no stale label.
        if (voucher.getStatus() == 4) {
            itemHolder.type.setText("Downloaded");
        } else if (voucher.getStatus() == 2) {
            itemHolder.type.setText("Re-Print");
        } else {
            itemHolder.type.setText("");
        }

        itemHolder.title.setText(voucher.getSerial());
        itemHolder.subTitle.setText(voucher.getProductName());

        itemHolder.time.setText(StringUtils.formatDate(voucher.getTransDate(), true));

        double productValue = voucher.getProductValue();

        // The denomination is looked up by the product ID as a string and the value divided by
        // 1000, so ID 7 with value 5000 is searched as "7" and 5.0.
        Denomination denominationItem = VoucherDbHelper.getInstance(context).getDenomination("" + voucher.getProductId(), productValue / 1000.0);
        if (denominationItem != null) {
            itemHolder.price.setText(denominationItem.getLocalizedName(ErrorResponses.getLocaleOverride(context)));
        } else {
            // Without a match, the price is that same quotient as plain text, so 5000 shows as
            // 5.0.
            itemHolder.price.setText("" + productValue / 1000.0);
        }

        // Icon, listener and tag are reset on every bind, so the tag always equals the row's
        // current position after recycling.
        com.squareup.picasso.Picasso.get().load(R.drawable.printer3_grey).into(itemHolder.image);
        itemHolder.image.setOnClickListener(clickListener);
        itemHolder.image.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_reprint_trans_list, parent, false);
        return new ReprintTransViewHolder(itemView);
    }

    class ReprintTransViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;
        TextView time;
        TextView price;
        ImageView image;
        TextView type;

        public ReprintTransViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            image = (ImageView) itemView.findViewById(R.id.img);
            type = (TextView) itemView.findViewById(R.id.type);
        }
    }
}
