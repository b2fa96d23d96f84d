/*
 * Lets an operator account be added or edited. onAttach keeps the host activity, and onCreateView
 * inflates the form, binds its widgets, then reads the "mode" argument to choose add or edit. Save
 * validates the fields, builds an OperatorAccount from them, inserts or updates it through
 * VoucherDbHelper, and pops the back stack on success. After a successful edit, if the edited
 * login matches the one remembered in shared preferences, the remembered password is replaced and
 * the host MainActivity reloads the account. bindViews must run before setupMode, because edit
 * mode writes into the bound fields.
 */
package app.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;

import app.billing.OperatorAccount;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

public class AddEditUserFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = AddEditUserFragment.class.getSimpleName();
    private FragmentActivity activity;
    /**
     * Read from the "mode" argument: setupMode treats 2 as edit, while saveUser inserts for 1 and
     * updates for any other value.
     */
    private int mode;

    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText userCodeField;
    private TextInputLayout userCodeLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private Button cancelButton;
    private Button saveButton;
    private CheckBox offlineCheckBox;

    private void bindViews(View root) {
        userCodeField = root.findViewById(R.id.txt_user_code);
        userCodeLayout = root.findViewById(R.id.txt_user_code_layout);
        // Error display is switched on here so that saveUser can later set and clear a message on
        // each layout.
        userCodeLayout.setErrorEnabled(true);

        passwordField = root.findViewById(R.id.txt_user_password);
        passwordLayout = root.findViewById(R.id.txt_password1_layout);
        passwordLayout.setErrorEnabled(true);

        confirmPasswordField = root.findViewById(R.id.txt_confirm_password);
        confirmPasswordLayout = root.findViewById(R.id.txt_confirm_password_layout);
        confirmPasswordLayout.setErrorEnabled(true);

        offlineCheckBox = root.findViewById(R.id.isOffline);
        // The offline option is made visible only for three brand package constants; elsewhere it
        // keeps its layout visibility, yet collectUser still reads its checked state, which
        // fillUser sets in edit mode.
        if(BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.upayPackage) || BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.upayGlobalPackage) || BrandConfig.resolvePackageName(getActivity()).equals(BrandConfig.umjoPackage)) {
            offlineCheckBox.setVisibility(View.VISIBLE);
        }
        cancelButton = root.findViewById(R.id.btn_cancel);
        saveButton = root.findViewById(R.id.btn_save);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupMode() {
        getArguments().getInt("mode");
        mode = getArguments().getInt("mode");

        // Add mode starts in the user code field; edit mode moves focus to the password because
        // the code field is locked there.
        EditText focusField = userCodeField;

        switch (mode) {
            case 2: {
                OperatorAccount user = getArguments().getParcelable("data");
                fillUser(user);
                // The login id is locked in edit mode, so the id that collectUser passes to
                // updateUser stays the one loaded from the "data" argument.
                userCodeField.setClickable(false);
                userCodeField.setFocusable(false);
                userCodeField.setFocusableInTouchMode(false);

                activity.setTitle(getString(R.string.edit_user));

                focusField = passwordField;
                break;
            }
            default:
                activity.setTitle(getString(R.string.add_user));
                break;
        }
        focusField.requestFocus();
    }

    /**
     * Builds a new account from the current field text; saveUser calls it only after the
     * validation chain has passed.
     */
    private OperatorAccount collectUser() {
        OperatorAccount user = new OperatorAccount();

        user.setPin(passwordField.getText().toString());
        user.setLoginId(userCodeField.getText().toString());
        user.setOffline(offlineCheckBox.isChecked());

        return user;
    }

    private void saveUser() {
        // Reset validation indicators
        userCodeLayout.setError("");
        passwordLayout.setError("");
        confirmPasswordLayout.setError("");

        // Do validation
        boolean isValid = StringUtils.requireText(userCodeField, getString(R.string.user_code_not_available), userCodeLayout) &&
                StringUtils.requireText(passwordField, getString(R.string.password_not_available), passwordLayout) &&
                StringUtils.requireMatch(passwordField, confirmPasswordField, confirmPasswordLayout, getString(R.string.password_confirm_pwd_not_equels)) &&
                StringUtils.requirePasswordAccepted(passwordField, getString(R.string.password_not_accepted), passwordLayout);

        // The checks are joined with &&, so they stop at the first failure and only that field's
        // layout shows an error; for example, an empty user code means the password checks never
        // run.
        if (!isValid) {
            return;
        }

        OperatorAccount user = collectUser();

        // insertUser and updateUser must return 1 for success; any other value shows the database
        // error and leaves the form open for another try.
        int result = 0;
        if (mode == 1) {
            result = VoucherDbHelper.getInstance(activity).insertUser(user);
        } else {
            result = VoucherDbHelper.getInstance(activity).updateUser(user);
        }

        if (result == 1) {
            MessageUtil.showMessage(getView(), getString(R.string.success_operation), Toast.LENGTH_SHORT);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data", collectUser());
            resultIntent.putExtra("mode", mode);

            if (mode == 2) {
                // Only edits touch the saved credentials, which are matched by login id.
                updateSavedCredentials(user);
            }
            getFragmentManager().popBackStackImmediate();
        } else {
            MessageUtil.showMessage(getView(), getString(R.string.error_insert_db), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The password is never prefilled, so in edit mode it must be typed again to pass the
     * required-text and match checks.
     */
    private void fillUser(OperatorAccount user) {
        userCodeField.setText(user.getLoginId());
        offlineCheckBox.setChecked(user.isOffline());
    }

    /**
     * Preference keys end with the dealer id from BrandConfig, as in SAVED_USERNAME_ plus that id.
     * The password is replaced only when the remembered user name equals the edited login id, and
     * the host is cast to MainActivity, so this fragment must be hosted there.
     */
    private void updateSavedCredentials(OperatorAccount op) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE);

        String savedUserName = sharedPref.getString("SAVED_USERNAME_" + BrandConfig.getDealerIdOrDefault(getActivity()), "");
        if (savedUserName.equals(op.getLoginId())) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SAVED_PASSWORD_" + BrandConfig.getDealerIdOrDefault(getActivity()), op.getPin());
            editor.apply();
            ((MainActivity) getActivity()).reloadCurrentAccount();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the VoucherDbHelper and title calls made later in onCreateView, setupMode and
        // saveUser.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(R.layout.add_edit_user_activity, container, false);

        // setupMode replaces this generic title with the add or edit title.
        activity.setTitle(getString(R.string.users));
        bindViews(contentView);
        setupMode();

        // Applied to the whole inflated tree, so nested widgets are styled as well.
        ViewStyler.applyThemeRecursively((ViewGroup) contentView, getActivity().getApplicationContext());

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Any click other than Save, which here means Cancel, leaves the screen without saving.
        if (v.getId() == R.id.btn_save) {
            saveUser();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
