package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.Denomination;
import app.crypto.ErrorResponses;
import app.util.StringUtils;

/**
 * A list of denominations, each row with the product logo, the denomination's name and a button.
 * The button gets the click listener and the row position as its id.
 */
public class DenominationAdapter extends ArrayAdapter<Denomination> {

    private final int layoutRes;
    private final View.OnClickListener clickListener;
    private final Bitmap productLogo;
    private final LayoutInflater inflater;

    public DenominationAdapter(Context context, @LayoutRes int layoutRes, List<Denomination> items, View.OnClickListener clickListener, Bitmap productLogo) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
        this.productLogo = productLogo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LabelRecordHolder holder;
        if (row == null) {
            // the button's id changes to the position, so the views are kept in a holder
            row = inflater.inflate(layoutRes, parent, false);
            holder = new LabelRecordHolder();
            holder.setImage((ImageView) row.findViewById(R.id.item_image));
            holder.setTitle((TextView) row.findViewById(R.id.item_title));
            holder.setLabel((Button) row.findViewById(R.id.item_button));
            row.setTag(holder);
        } else {
            holder = (LabelRecordHolder) row.getTag();
        }
        Denomination denomination = getItem(position);

        holder.getImage().setImageBitmap(productLogo);
        String name = denomination.getLocalizedName(ErrorResponses.getLocaleOverride(getContext()));
        // EVD denominations are stored without names: their value is shown instead
        holder.getTitle().setText(StringUtils.isNotEmpty(name) ? name : "" + denomination.getValue());
        holder.getLabel().setId(position);
        holder.getLabel().setOnClickListener(clickListener);
        return row;
    }
}
