/*
 * Shows one card per locally stocked voucher product in a RecyclerView, with sold and available
 * counts, a product title and a logo. onCreateViewHolder inflates the row layout and caches its
 * views in LocalStockViewHolder. onBindViewHolder then fills them from the Voucher at that
 * position, looking up the matching Denomination in VoucherDbHelper for a localized name and a
 * logo file. The logo URL is built from the server settings in Preferences and loaded by Glide.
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
import app.billing.Preferences;
import app.billing.Voucher;
import app.crypto.ErrorResponses;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

public class LocalStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, and must be non-null since getItemCount
     * calls size on it.
     */
    private List<Voucher> items = null;
    private final View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private Context context;

    public LocalStockAdapter(Context context, List<Voucher> items, View.OnClickListener clickListener) {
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
        LocalStockViewHolder itemHolder = (LocalStockViewHolder) holder;
        itemHolder.label1.setText(context.getString(R.string.sold) + ": " + voucher.getSoldVoucher());
        itemHolder.label2.setText(context.getString(R.string.availablevouchers) + ": " + voucher.getAvailableVoucher());

        // The denomination lookup takes the value divided by 1000, so a product value of 25000 is
        // searched as 25.0.
        double productValue = voucher.getProductValue() / 1000.0;

        // The fallback title uses the raw, undivided value, for example "Name - 25000", and is
        // replaced only when a denomination is found.
        String noofPins = voucher.getProductName() +  " - " + voucher.getProductValue();

        Denomination denominationItem = VoucherDbHelper.getInstance(context).getDenomination("" + voucher.getProductId(), productValue);
        if (denominationItem != null) {
            noofPins = voucher.getProductName() +  " - " + denominationItem.getLocalizedName(ErrorResponses.getLocaleOverride(context));
        }

        itemHolder.subTitle.setText(noofPins);

        String image_url = null;
        // Without a denomination, or with an empty logo name, image_url stays null and no server
        // URL is built.
        if (denominationItem != null && StringUtils.isNotEmpty(denominationItem.getLogo())) {

            String protocol = Preferences.getInstance(context).getHttps() ? "https://" : "http://";
            String url_prefix = Preferences.getInstance(context).getServerIp()
                    + ":" + Preferences.getInstance(context).getPort();
            image_url =  protocol + url_prefix + "/uPay/denominationsImages/" + denominationItem.getLogo();
        }
        // Glide is called on every bind, so a recycled row's earlier image request is replaced,
        // and DATA keeps the downloaded original in the disk cache.
        com.bumptech.glide.Glide.with(context)
                .load(image_url)
                .placeholder(new PlaceholderDrawable(context, ""))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(itemHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_local_stock_list, parent, false);
        return new LocalStockViewHolder(itemView);
    }

    class LocalStockViewHolder extends RecyclerView.ViewHolder {
        TextView label1;
        TextView subTitle;
        ImageView image;
        TextView label2;

        public LocalStockViewHolder(View itemView) {
            super(itemView);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            image = (ImageView) itemView.findViewById(R.id.img);
            label2 = (TextView) itemView.findViewById(R.id.label2);
            label1 = (TextView) itemView.findViewById(R.id.label1);
        }
    }
}
