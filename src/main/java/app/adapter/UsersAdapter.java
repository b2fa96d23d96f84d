package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmevan.quickPay.R;

import java.util.List;

import app.billing.OperatorAccount;

/**
 * The operator list: each row shows the user code and a menu button (Options). The button gets the click
 * listener and the row position as its id.
 */
public class UsersAdapter extends ArrayAdapter<OperatorAccount> {

    private final View.OnClickListener clickListener;
    private final LayoutInflater inflater;

    public UsersAdapter(Context context, List<OperatorAccount> items, View.OnClickListener clickListener) {
        super(context, R.layout.row_user_list, items);
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LabelRecordHolder holder;
        if (row == null) {
            // the button's id changes to the position, so the views are kept in a holder
            row = inflater.inflate(R.layout.row_user_list, parent, false);
            holder = new LabelRecordHolder();
            holder.setTitle((TextView) row.findViewById(R.id.user_code));
            holder.setLabel((Button) row.findViewById(R.id.btn_user_menu));
            row.setTag(holder);
        } else {
            holder = (LabelRecordHolder) row.getTag();
        }
        OperatorAccount user = getItem(position);

        holder.getTitle().setText(user.getLoginId());
        holder.getLabel().setId(position);
        holder.getLabel().setOnClickListener(clickListener);
        return row;
    }
}
