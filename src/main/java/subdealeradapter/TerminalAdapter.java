package subdealeradapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.billing.SettingOverride;

/**
 * A merchant's terminals, shown like MerchantAdapter's rows. (The terminal list task keeps the
 * terminal id in reference, the merchant id in status, the terminal name in description and the
 * merchant name in label.)
 */
public class TerminalAdapter extends MerchantAdapter {

    public TerminalAdapter(Context context, List<SettingOverride> items, View.OnClickListener clickListener) {
        super(context, items, clickListener);
    }

    @Override
    protected String titleOf(SettingOverride item) {
        return item.getDescription() + " - " + item.getLabel();
    }

    @Override
    protected String subtitleOf(SettingOverride item) {
        return item.getReference();
    }
}
