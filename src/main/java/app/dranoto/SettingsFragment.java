/*
 * Edits the primary and backup server endpoints, each made of an IP, a port and an HTTPS flag. On
 * view creation the fields are bound, then filled from the stored record. If no record exists, the
 * save is flagged as the default settings. Saving copies the raw field text into a
 * SessionPreferences and hands it to VoucherDbHelper with that flag. Only a return value of 1
 * counts as success; the session preferences are then reloaded and the screen is popped. onStart
 * sends the user to the login screen when reading the current user throws.
 */
package app.dranoto;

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

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.LoginActivity;
import com.welmevan.ubsService.MainActivity;

import app.billing.SessionPreferences;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

// Setup IP address and port

public class SettingsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Starts false and becomes true only when loadSettings finds no stored record; it is then
     * passed to saveEvdSetting on every save from this screen.
     */
    private boolean isDefaultSettings;

    private EditText portInput;
    private EditText ipAddressInput;
    private CheckBox httpCheckBox;
    private EditText backupPortInput;
    private EditText backupIpAddressInput;
    private CheckBox backupHttpCheckBox;

    private Button saveButton;
    private Button cancelButton;


    private void bindViews(View v) {
        this.ipAddressInput = (EditText) v.findViewById(R.id.txt_ip_address);
        this.portInput = (EditText) v.findViewById(R.id.txt_port);
        this.httpCheckBox = (CheckBox) v.findViewById(R.id.chk_http);
        // Both port fields get a numeric keyboard, but the value is still read back as text.
        this.portInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.backupIpAddressInput = (EditText) v.findViewById(R.id.txt_bk_ip_address);
        this.backupPortInput = (EditText) v.findViewById(R.id.txt_bk_port);
        this.backupHttpCheckBox = (CheckBox) v.findViewById(R.id.chk_bk_http);
        this.backupPortInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.saveButton = (Button) v.findViewById(R.id.btn_setting_save);
        this.cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
    }

    /**
     * No validation happens here; an empty field is stored as an empty string, and the port stays
     * a string.
     */
    private SessionPreferences collectSettings() {
        SessionPreferences item = new SessionPreferences();
        item.setServerIp(this.ipAddressInput.getText().toString());
        item.setPort(this.portInput.getText().toString());
        item.setHttps(this.httpCheckBox.isChecked());
        item.setBackupServerIp(this.backupIpAddressInput.getText().toString());
        item.setBackupPort(this.backupPortInput.getText().toString());
        item.setBackupHttps(this.backupHttpCheckBox.isChecked());
        return item;
    }

    private void saveSettings() {
        VoucherDbHelper dbHelper = VoucherDbHelper.getInstance(getActivity());
        // The helper's result decides the outcome: exactly 1 is success, and any other value,
        // including 0 or another row id, shows the check-input message and keeps the screen open.
        long id = dbHelper.saveEvdSetting(this.collectSettings(), this.isDefaultSettings);

        if (id == 1) {
            MessageUtil.showMessage(getView(), getString(R.string.success_operation), Snackbar.LENGTH_LONG);
            //Reload
            SessionPreferences.loadFromDatabase(getActivity());
            getFragmentManager().popBackStackImmediate();
        } else {
            // The form stays open with the entered values, so the user can correct them and save
            // again.
            MessageUtil.showMessage(getView(), getString(R.string.plz_check_your_input), Snackbar.LENGTH_LONG);
        }
    }

    private void loadSettings() {
        VoucherDbHelper dbHelper = VoucherDbHelper.getInstance(getActivity());
        SessionPreferences item = dbHelper.getEvdSetting();
        // A null record means nothing is stored yet; the fields keep their layout defaults.
        if (item != null) {
            this.portInput.setText(item.getPort());
            this.ipAddressInput.setText(item.getServerIp());
            this.httpCheckBox.setChecked(item.getHttps());
            this.backupPortInput.setText(item.getBackupPort());
            this.backupIpAddressInput.setText(item.getBackupServerIp());
            this.backupHttpCheckBox.setChecked(item.getBackupHttps());
        } else {
            this.isDefaultSettings = true;
        }
    }


    @Override
    public void onClick(View v) {

        // Cancel and the title-bar back button both discard edits by popping without saving.
        if ((v.getId() == R.id.btn_cancel) || (v.getId() == R.id.btn_title_bar_back)) {
            getFragmentManager().popBackStackImmediate();
        } else if (v.getId() == R.id.btn_setting_save) {
            this.saveSettings();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.evd_setting_activity, container, false);
        getActivity().setTitle(getString(R.string.evd_setting));

        bindViews(v);
        // Must follow bindViews because it writes into the bound fields.
        loadSettings();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Fails when no user is logged in, which sends the user to the login screen
        try {
            String user = MainActivity.Companion.getCurrentUser();
            if (user.equals("")) {
            }
        } catch (Exception e) {
            // Only an exception from getCurrentUser triggers the redirect; the login activity is
            // started on top of this screen.
            startActivity(new Intent(getActivity(), com.welmevan.ubsService.LoginActivity.class));
            e.printStackTrace();
        }
    }
}
