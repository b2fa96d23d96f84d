/*
 * Shows the locally stored operator accounts, excluding the admin account, in a list whose rows
 * each open a popup menu to edit or delete. A user who is not admin, super or ubs sees only their
 * own row, and only admin or super see the add button. Adding and editing both replace the host's
 * content frame with AddEditUserFragment on the back stack, mode 1 to add and mode 2 to edit with
 * the account as data. onResume reloads the list from the database so changes appear on return.
 */
package com.welmevan.ubsService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;

import app.adapter.UsersAdapter;
import app.billing.OperatorAccount;
import app.brand.AddEditUserFragment;
import app.util.MessageUtil;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class UsersListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = UsersListFragment.class.getSimpleName();

    private FragmentActivity hostActivity;
    private ImageButton addUserButton;
    /**
     * Holds the filtered rows. handleMenuAction indexes into this list, so it must stay in the
     * same order as the adapter.
     */
    private ArrayList<OperatorAccount> users = new ArrayList<>();
    private UsersAdapter userAdapter;
    private ListView listView;
    private View.OnClickListener menuClickListener;
    /**
     * Row index of the last opened popup menu, taken from the clicked view's id. The adapter must
     * give each menu view its row position as id so that edit and delete target the right account.
     */
    int selectedPosition;

    final int constantTwo = 2;
    final int constantThree = 3;

    private void openAddUserScreen() {
        Fragment fragment = new AddEditUserFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        fragment.setArguments(args);
        hostActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(AddEditUserFragment.TAG)
                .commit();
    }

    /**
     * Reads the users again and applies the role filter. Any exception sends the user to
     * LoginActivity.
     */
    private void reloadUsers() {
        try {
            users = VoucherDbHelper.getInstance(hostActivity).getUsersExceptAdmin();

            // Iterates over a copy because rows are removed from users inside the loop.
            for (final OperatorAccount user : new ArrayList<>(users)) {
                // For a current user outside the admin, super and ubs roles, every account but
                // their own is dropped. Example: current user "u1" with rows u1 and u2 keeps only
                // u1.
                if (!MainActivity.Companion.requireCurrentUser(hostActivity).equals(MainActivity.Companion.requireAdminRole(hostActivity))
                        && !MainActivity.Companion.requireCurrentUser(hostActivity).equals(MainActivity.Companion.requireSuperRole(hostActivity))
                        && !MainActivity.Companion.requireCurrentUser(hostActivity).equals(MainActivity.Companion.requireUbsRole(hostActivity))) {
                    if (!user.getLoginId().equals(MainActivity.Companion.requireCurrentUser(hostActivity))) {
                        users.remove(user);
                    }
                }
            }
            // The adapter is refilled from the new list, since users was just replaced with a
            // fresh list.
            userAdapter.clear();
            userAdapter.addAll(users);
            userAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(hostActivity, LoginActivity.class));
        }
    }

    private void setupViews(View rootView) {
        listView = rootView.findViewById(android.R.id.list);

        listView.setOnItemClickListener(this);

        // One listener is shared by all rows. It records the row before showing the menu so the
        // menu handler knows which account was chosen.
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = v.getId();
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);

                popupMenu.getMenuInflater().inflate(R.menu.user_list_menu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        handleMenuAction(item.getItemId());
                        return true;
                    }
                });

                popupMenu.show();
            }
        };


        userAdapter = new UsersAdapter(hostActivity, users, menuClickListener);
        listView.setAdapter(userAdapter);

        addUserButton = rootView.findViewById(R.id.btn_add_user);
        addUserButton.setOnClickListener(this);


        try {

            // Only admin and super can add users. A ubs user sees all rows but has no add button.
            if (MainActivity.Companion.requireCurrentUser(hostActivity).equals(MainActivity.Companion.requireAdminRole(hostActivity)) ||
                    MainActivity.Companion.requireCurrentUser(hostActivity).equals(MainActivity.Companion.requireSuperRole(hostActivity))) {
                addUserButton.setVisibility(View.VISIBLE);
            } else {
                addUserButton.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(hostActivity, LoginActivity.class));
        }

    }

    /**
     * Mode 2 opens the editor filled in with the selected account.
     */
    public void handleMenuAction(int id) {

        if (id == R.id.edit) {

            final OperatorAccount account = users.get(selectedPosition);
            Fragment fragment = new AddEditUserFragment();
            Bundle args = new Bundle();
            args.putInt("mode", 2);
            args.putParcelable("data", account);
            fragment.setArguments(args);
            hostActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(AddEditUserFragment.TAG).commit();
        } else if (id == R.id.delete) {

            final OperatorAccount deletedUser = users.get(selectedPosition);
            // && binds tighter than ||, so deletion is blocked when the target is the current
            // user, or when the current user is neither super nor admin. Example: an admin
            // deleting another user goes ahead, while an admin deleting their own account is
            // refused.
            if (MainActivity.Companion.getCurrentUser().equals(deletedUser.getLoginId())
                    || !MainActivity.Companion.getCurrentUser().equals(MainActivity.Companion.requireSuperRole(getActivity()))
                    && !MainActivity.Companion.getCurrentUser().equals(MainActivity.Companion.requireAdminRole(getActivity()))) {
                MessageUtil.showMessage(getView(), getString(R.string.operation_not_allowed), -1);
            } else {
                // After deleting from the database, the list is reloaded rather than removing the
                // row locally.
                VoucherDbHelper.getInstance(hostActivity).deleteUser(deletedUser.getLoginId());
                reloadUsers();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with mode 1 appends the returned account locally without a database read;
        // any other mode reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int mode = data.getIntExtra("mode", 0);
            if (mode == 1) {
                OperatorAccount account = data.getParcelableExtra("data");
                users.add(account);
                userAdapter.clear();
                userAdapter.addAll(users);
                userAdapter.notifyDataSetChanged();
                userAdapter.notifyDataSetChanged();
            } else {
                reloadUsers();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach. The host must be a FragmentActivity or this cast fails.
        hostActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_bar_back) {
            // the back button needs no handling here
        } else if (v.getId() == R.id.btn_add_user) {
            openAddUserScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.users_list_activity, container, false);
        // Sets the host's title each time the view is created.
        hostActivity.setTitle(getString(R.string.users));
        setupViews(rootView);


        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items are handled through their popup menu
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in AddEditUserFragment show once the back stack
        // returns here.
        reloadUsers();

    }
}
