package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welmevan.quickPay.R;

import java.util.List;

/**
 * Grid of MenuItem2 cells (image and title) in the given cell layout. Every cell gets the click
 * listener and a view id the screens compare: for a menu (isMenu true, the default) the hash of the
 * item's key, otherwise the item's id read as a number (a product or denomination id, or the
 * item's position).
 */
public class GridAdapter extends ArrayAdapter<MenuItem2> {

    private final int layoutRes;
    private final View.OnClickListener clickListener;
    private final boolean isMenu;
    private final LayoutInflater inflater;

    public GridAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener) {
        this(context, layoutRes, items, clickListener, true);
    }

    public GridAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener, boolean isMenu) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
        this.isMenu = isMenu;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : inflater.inflate(layoutRes, parent, false);
        MenuItem2 item = getItem(position);
        ImageView image = cell.findViewById(R.id.item_image);
        TextView title = cell.findViewById(R.id.item_title);

        if (title != null) {
            title.setText(item.getTitle());
        }
        if (image != null) {
            if (item instanceof GridItem) {
                GridItem gridItem = (GridItem) item;
                if (gridItem.getImage() != null) {
                    image.setImageBitmap(gridItem.getImage());
                } else if (gridItem.getImageRes() != 0) {
                    image.setImageResource(gridItem.getImageRes());
                } else {
                    image.setImageDrawable(null);
                }
                if (gridItem.getBackground() != null) {
                    image.setBackground(gridItem.getBackground());
                }
            } else {
                Glide.with(getContext())
                        .load(item.getImageUrl())
                        .placeholder(new PlaceholderDrawable(getContext(), item.getTitle()))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(image);
            }
        }

        cell.setId(isMenu ? item.getId().hashCode() : Integer.parseInt(item.getId()));
        cell.setOnClickListener(clickListener);
        return cell;
    }
}
