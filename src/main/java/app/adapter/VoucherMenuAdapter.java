package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * The main voucher menu and the reports menu. A GridAdapter: see it for the cell ids.
 */
public class VoucherMenuAdapter extends GridAdapter {

    public VoucherMenuAdapter(Context context, @LayoutRes int layoutRes, List<MenuItem2> items, View.OnClickListener clickListener) {
        super(context, layoutRes, items, clickListener);
    }}
