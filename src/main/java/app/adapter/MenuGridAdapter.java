package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * The product grid of the voucher dashboard. A GridAdapter: see it for the cell ids.
 */
public class MenuGridAdapter extends GridAdapter {

    public MenuGridAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener, boolean isMenu) {
        super(context, layoutRes, items, clickListener, isMenu);
    }
}
