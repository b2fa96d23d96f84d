/*
 * Edits the primary and backup server connection settings, each an address, a port and an HTTPS
 * flag. On creation, the stored record is read from VoucherDbHelper into the fields. A missing
 * record is noted in settingsMissing. Save builds a Preferences object from the fields as typed
 * and writes it with that flag. On success, Preferences.loadFromDatabase refreshes the loaded
 * settings and the screen closes. Cancel or back closes it without saving, and onStart sends users
 * without a session to login.
 */
package app.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;

import app.billing.Preferences;
import app.util.MessageUtil;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class SalesmanSettingsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = SalesmanSettingsFragment.class.getSimpleName();
    private EditText ipAddressInput;
    private EditText portInput;
    private CheckBox httpCheckBox;

    private EditText backupIpAddressInput;
    private EditText backupPortInput;
    private CheckBox backupHttpCheckBox;

    private Button saveButton;
    private Button cancelButton;

    /**
     * Set only when no stored settings exist; saveSettings passes it to saveVoucherSetting
     * alongside the new values.
     */
    private boolean settingsMissing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.voucher_setting_activity, container, false);
        // An empty title clears the one left by the previous screen.
        getActivity().setTitle("");

        bindViews(view);
        loadSettings();
        ViewStyler.applyThemeRecursively((ViewGroup) view, getActivity().getApplicationContext());

        return view;
    }

    private void bindViews(View view) {
        ipAddressInput = (EditText) view.findViewById(R.id.txt_ip_address);
        portInput = (EditText) view.findViewById(R.id.txt_port);
        httpCheckBox = (CheckBox) view.findViewById(R.id.chk_http);
        // Ports get a numeric keyboard, but they are still read and saved as text.
        portInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        backupIpAddressInput = (EditText) view.findViewById(R.id.txt_bk_ip_address);
        backupPortInput = (EditText) view.findViewById(R.id.txt_bk_port);
        backupHttpCheckBox = (CheckBox) view.findViewById(R.id.chk_bk_http);

        backupPortInput.setInputType(InputType.TYPE_CLASS_NUMBER);


        saveButton = (Button) view.findViewById(R.id.btn_setting_save);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Field text goes in exactly as typed, with no trimming or checks; saveVoucherSetting's result
     * decides whether the input is accepted.
     */
    private Preferences buildSettings() {
        Preferences setting = new Preferences();

        setting.setServerIp(ipAddressInput.getText().toString());
        setting.setPort(portInput.getText().toString());
        setting.setHttps(httpCheckBox.isChecked());

        setting.setBackupServerIp(backupIpAddressInput.getText().toString());
        setting.setBackupPort(backupPortInput.getText().toString());
        setting.setBackupHttps(backupHttpCheckBox.isChecked());


        return setting;
    }

    private void saveSettings() {

        VoucherDbHelper helper = VoucherDbHelper.getInstance(getActivity());

        // Only a result of 1 counts as success; any other value leaves the screen open with a
        // check-your-input message.
        int result = helper.saveVoucherSetting(buildSettings(), settingsMissing);
        if (result == 1) {

            MessageUtil.showMessage(getView(),getString(R.string.success_operation), 0);
            // Reloads the shared settings from the database so screens built afterwards use the
            // new server. VoucherDashboardFragment, for example, builds product image URLs from
            // them.
            Preferences.loadFromDatabase(getActivity());
            getFragmentManager().popBackStackImmediate();
        } else {
            MessageUtil.showMessage(getView(),getString(R.string.plz_check_your_input), 0);
        }
    }

    private void loadSettings() {
        VoucherDbHelper helper = VoucherDbHelper.getInstance(getActivity());
        Preferences savedSetting = helper.getVoucherSetting();
        // With no stored record, the fields keep their layout defaults and the next save is told
        // the settings were missing.
        if (savedSetting != null) {
            portInput.setText(savedSetting.getPort());
            ipAddressInput.setText(savedSetting.getServerIp());
            httpCheckBox.setChecked(savedSetting.getHttps());
            backupPortInput.setText(savedSetting.getBackupPort());
            backupIpAddressInput.setText(savedSetting.getBackupServerIp());
            backupHttpCheckBox.setChecked(savedSetting.getBackupHttps());
        } else {
            settingsMissing = true;

        }
    }

    @Override
    public void onClick(View v) {

        // The title-bar back id is handled the same as cancel and discards unsaved edits.
        if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_title_bar_back) {
            getFragmentManager().popBackStackImmediate();
        } else if (v.getId() == R.id.btn_setting_save) {
            saveSettings();
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        try{
            // throws when no user is logged in
            MainActivity.Companion.getSessionToken().equals("");
        }catch(Exception e){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            e.printStackTrace();
        }
    }
}
