/*
 * Displays sales report lines in a RecyclerView, each one a ParcelableStrings holding three
 * values. onCreateViewHolder inflates the row layout and caches its four views. onBindViewHolder
 * copies the strings into those views without formatting and asks Glide for the row image.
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

import app.billing.ParcelableStrings;

public class SalesReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and must be non-null, since getItemCount calls size on it.
     */
    private List<ParcelableStrings> items = null;
    private final View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private Context context;

    public SalesReportAdapter(Context context, List<ParcelableStrings> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ParcelableStrings salesItem = items.get(position);
        SalesReportViewHolder itemHolder = (SalesReportViewHolder) holder;
        // Values are placed out of order: the third goes to label1, the first to label2 and the
        // second to the subtitle.
        itemHolder.label1.setText(salesItem.getThirdValue());
        itemHolder.label2.setText(salesItem.getFirstValue());

        itemHolder.subTitle.setText(salesItem.getSecondValue());

        String image_url = null;

        // The Glide request runs on each bind, so the image view of a recycled row is always
        // rebound; DATA keeps fetched source data in the disk cache.
        com.bumptech.glide.Glide.with(context)
                .load(image_url)
                .placeholder(new PlaceholderDrawable(context, ""))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(itemHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_sales_report_list, parent, false);
        return new SalesReportViewHolder(itemView);
    }

    /**
     * Holds the row's views, found once at inflation, so binding does not search the view tree
     * again.
     */
    class SalesReportViewHolder extends RecyclerView.ViewHolder {
        TextView label1;
        TextView subTitle;
        ImageView image;
        TextView label2;

        public SalesReportViewHolder(View itemView) {
            super(itemView);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            image = (ImageView) itemView.findViewById(R.id.img);
            label2 = (TextView) itemView.findViewById(R.id.label2);
            label1 = (TextView) itemView.findViewById(R.id.label1);
        }
    }
}
