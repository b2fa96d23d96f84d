/*
 * Lists merchant profiles for reprinting, one row per MerchantProfile, showing receipt footer,
 * merchant and teller, title, region and batch number. Each row has a print icon and a clipboard
 * icon. Their state depends on whether the profile is enabled, whether Setting reports a printer,
 * whether the app runs under the brand package in BrandConfig, and the profile's address category.
 * Active icons get the shared clickListener and carry the row position as their tag, while
 * inactive ones show the brand icon with no listener. The decision runs in two passes inside
 * onBindViewHolder, and the second pass can overwrite the print icon set by the first.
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

import app.brand.BrandConfig;
import app.billing.MerchantProfile;
import app.billing.Setting;
import app.util.StringUtils;

public class ReprintOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<MerchantProfile> items = null;

    private final View.OnClickListener clickListener;

    private LayoutInflater inflater;
    private Context context;

    public ReprintOrderAdapter(Context context, List<MerchantProfile> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * Resolves the running package on each call; under the brand package every row may print,
     * otherwise only positions 0 to 4, so position 4 returns true and 5 returns false.
     */
    private boolean isPrintAllowed(int position) {

        String packageName = BrandConfig.resolvePackageName(context);

        // Other brands may only reprint the first five rows
        if (!packageName.equals(BrandConfig.quickPayPackage)) {
            return position < 5;
        }
        return true;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MerchantProfile merchant = items.get(position);
        ReprintOrderViewHolder itemHolder = (ReprintOrderViewHolder) holder;
        // getTerminalId must hold a decimal integer string, since parseInt throws
        // NumberFormatException otherwise; all five cells get that same view ID.
        itemHolder.cell11.setId(Integer.parseInt(merchant.getTerminalId()));
        itemHolder.cell21.setId(Integer.parseInt(merchant.getTerminalId()));
        itemHolder.cell22.setId(Integer.parseInt(merchant.getTerminalId()));
        itemHolder.cell31.setId(Integer.parseInt(merchant.getTerminalId()));
        itemHolder.cell32.setId(Integer.parseInt(merchant.getTerminalId()));

        itemHolder.cell11.setText(merchant.getReceiptFooter());
        itemHolder.cell21.setText(merchant.getMerchantId() + " - " + merchant.getTellerName());
        itemHolder.cell22.setText(merchant.getTitle());
        itemHolder.cell31.setText(merchant.getRegion());
        itemHolder.cell32.setText(merchant.getBatchNo());

        // First pass: a disabled profile shows the brand icon with the listener cleared, because a
        // recycled row may still hold the listener from an earlier enabled profile.
        if (!merchant.isEnabled()){
            itemHolder.printButton.setOnClickListener(null);
            com.squareup.picasso.Picasso.get().load(BrandConfig.getIconResource(context)).into(itemHolder.printButton);
            itemHolder.printButton.setVisibility(View.VISIBLE);
        } else {
            if (!Setting.getInstance(context).getHasPrinter()) {
                itemHolder.printButton.setVisibility(View.GONE);
            } else {
                if (isPrintAllowed(position)) {
                    com.squareup.picasso.Picasso.get().load(R.drawable.printer3_grey).into(itemHolder.printButton);
                    itemHolder.printButton.setOnClickListener(clickListener);
                } else {
                    com.squareup.picasso.Picasso.get().load(BrandConfig.getIconResource(context)).into(itemHolder.printButton);
                    itemHolder.printButton.setOnClickListener(null);
                }
                itemHolder.printButton.setTag(position);
                itemHolder.printButton.setVisibility(View.VISIBLE);
            }
        }

        // Second pass: this block runs after the first one, so for an empty address or any address
        // outside the listed categories, the print icon's image, listener and visibility are set
        // again here and replace the first pass's result.
        if (StringUtils.isNotEmpty(merchant.getAddress())) {
            // These categories get the clipboard button instead of the print button
            if (merchant.getAddress().equalsIgnoreCase("GSM") || merchant.getAddress().equalsIgnoreCase("DATA")
                    || merchant.getAddress().equalsIgnoreCase("MIX") || merchant.getAddress().equalsIgnoreCase("ONLINE")
                    || merchant.getAddress().equalsIgnoreCase("OTHERS")) {
                // Listed categories leave the print icon as the first pass set it and only decide
                // the clipboard icon, which follows the same position limit as printing.
                if (!isPrintAllowed(position)) {
                    itemHolder.clipboardButton.setVisibility(View.GONE);
                } else {
                    itemHolder.clipboardButton.setOnClickListener(clickListener);
                    itemHolder.clipboardButton.setTag(position);
                    itemHolder.clipboardButton.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.clipboardButton.setVisibility(View.GONE);
                // Unlike the first pass, the print icon is made visible here even without a
                // printer, showing the brand icon with no listener.
                if (Setting.getInstance(context).getHasPrinter()) {
                    if (isPrintAllowed(position)) {
                        com.squareup.picasso.Picasso.get().load(R.drawable.printer3_grey).into(itemHolder.printButton);
                        itemHolder.printButton.setOnClickListener(clickListener);
                    } else {
                        com.squareup.picasso.Picasso.get().load(BrandConfig.getIconResource(context)).into(itemHolder.printButton);
                        itemHolder.printButton.setOnClickListener(null);
                    }
                    itemHolder.printButton.setTag(position);
                } else {
                    com.squareup.picasso.Picasso.get().load(BrandConfig.getIconResource(context)).into(itemHolder.printButton);
                    itemHolder.printButton.setOnClickListener(null);
                }
                itemHolder.printButton.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty address hides the clipboard icon and leaves a visible brand icon with no
            // listener in place of the print icon.
            itemHolder.clipboardButton.setVisibility(View.GONE);
            com.squareup.picasso.Picasso.get().load(BrandConfig.getIconResource(context)).into(itemHolder.printButton);
            itemHolder.printButton.setOnClickListener(null);
            itemHolder.printButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_reprint_order_list, parent, false);
        return new ReprintOrderViewHolder(itemView);
    }

    /**
     * Looks up every cell once when the row layout is inflated, so binding reuses these references
     * instead of searching the view tree each time.
     */
    class ReprintOrderViewHolder extends RecyclerView.ViewHolder {
        TextView cell11;
        TextView cell12;
        TextView cell21;
        TextView cell22;
        ImageView printButton;
        ImageView clipboardButton;
        TextView cell31;
        TextView cell32;

        public ReprintOrderViewHolder(View itemView) {
            super(itemView);

            cell11 = (TextView) itemView.findViewById(R.id.r1c1);
            cell12 = (TextView) itemView.findViewById(R.id.r1c2);
            cell21 = (TextView) itemView.findViewById(R.id.r2c1);
            cell22 = (TextView) itemView.findViewById(R.id.r2c2);
            printButton = (ImageView) itemView.findViewById(R.id.img_print);
            clipboardButton = (ImageView) itemView.findViewById(R.id.img_clipboard);
            cell31 = (TextView) itemView.findViewById(R.id.r3c1);
            cell32 = (TextView) itemView.findViewById(R.id.r3c2);
        }
    }
}
