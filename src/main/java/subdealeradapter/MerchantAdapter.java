package subdealeradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.SettingOverride;

/**
 * The sub-dealer's merchants: name and id on each row, and a button that gets the click listener
 * and the row position as its id. (The merchant list task keeps the id in status and the name in
 * description.)
 */
public class MerchantAdapter extends BaseAdapter {

    private final List<SettingOverride> items;
    private final View.OnClickListener clickListener;
    private final LayoutInflater inflater;

    public MerchantAdapter(Context context, List<SettingOverride> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    protected String titleOf(SettingOverride item) {
        return item.getDescription();
    }

    protected String subtitleOf(SettingOverride item) {
        return item.getStatus();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingOverride getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowViews views;
        if (row == null) {
            // the button's id changes to the position, so the views are kept in a holder
            row = inflater.inflate(R.layout.row_sub_dealer_list, parent, false);
            views = new RowViews();
            views.title = row.findViewById(R.id.item_title);
            views.subtitle = row.findViewById(R.id.item_subtitle);
            views.button = row.findViewById(R.id.item_button);
            row.setTag(views);
        } else {
            views = (RowViews) row.getTag();
        }

        SettingOverride item = items.get(position);
        views.title.setText(titleOf(item));
        views.subtitle.setText(subtitleOf(item));
        views.button.setId(position);
        views.button.setOnClickListener(clickListener);
        return row;
    }

    private static class RowViews {
        TextView title;
        TextView subtitle;
        Button button;
    }
}
