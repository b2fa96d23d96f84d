package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * The EVD and sub-dealer menus and product grids. A GridAdapter: see it for the cell ids.
 */
public class MenuAdapter extends GridAdapter {

    public MenuAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener) {
        super(context, layoutRes, items, clickListener);
    }

    public MenuAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener, boolean isMenu) {
        super(context, layoutRes, items, clickListener, isMenu);
    }
}
