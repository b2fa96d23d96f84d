/*
 * Runs the signed-in main screen: a navigation drawer and toolbar around a single content_frame
 * into which fragment screens are swapped, plus separate activities for printing, settings, sync
 * and support. In onCreate, a signed-in user leads to a repeating alarm broadcast, the layout and
 * drawer setup, drawer items shown or hidden by comparing the user name with the role strings, and
 * a first screen chosen from the dranotoEnabled and evdEnabled settings. Drawer taps pass through
 * handleDrawerItem to the open* methods, most of which clear the back stack before adding their
 * own entry. Back presses and empty back stacks are routed back to home or EVD. The companion
 * object holds the shared signed-in user and session token that every lifecycle method checks
 * first.
 */
package com.welmevan.ubsService

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.navigation.NavigationView
import com.tapadoo.alerter.Alerter
import com.welmevan.quickPay.R
import com.welmevan.ubsService.common.AboutUs
import com.welmevan.ubsService.common.SupportActivity
import com.welmevan.ubsService.systemServices.BroadcastReceiverService
import com.welmevan.ubsService.voucher.report.PrintLastPrintedVoucherReportActivity
import com.welmevan.ubsService.voucher.report.PrintLocalSalesStockReportActivity
import com.welmevan.ubsService.voucher.report.PrintTestPageReportActivity
import com.zcs.sdk.DriverManager

import app.locale.LocaleHelper

import app.brand.BrandConfig
import app.brand.VendorListFragment2

import app.util.AppConstants
import app.util.AppUtils
import app.util.StringUtils
import app.util.ViewStyler

import app.billing.OperatorAccount
import app.billing.Setting

import voucher.db.VoucherDbHelper

import app.dranoto.EvdMainMenuFragment

import app.receipt.printer.ReceiptPrinter

import app.ixnozo.IxnoZoMenuFragment

import app.voucher.BalanceInquiryFragment
import app.voucher.CancelBalanceTransferFragment
import app.voucher.DranoToConfirmFragment
import app.voucher.DranotoConfirmFragment
import app.voucher.DranotoConfirmFragment2
import app.voucher.ReprintTransListFragment
import app.voucher.SalesmanTransferFragment
import app.voucher.SendReminderFragment
import app.voucher.TransferConfirmFragment
import app.voucher.VoucherMenuFragment
import app.voucher.VoucherTransactionListFragment

import app.brand.ReportsMenuFragment

import java.util.Date

/**
 * Registers itself as a back stack listener in onCreate, so onBackStackChanged runs after fragment
 * transactions and can refill an empty content_frame.
 */
class MainActivity : AppCompatActivity(), FragmentManager.OnBackStackChangedListener {

    /**
     * Passed to setUartSpeed in initDevice; the later speed check in initDevice compares against
     * the literal 460800, the same value.
     */
    private val baudRate = 460800
    /**
     * Filled lazily by getCurrentAccount and overwritten by reloadCurrentAccount; nothing else
     * clears it.
     */
    private var currentAccount: OperatorAccount? = null
    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * Captured in onCreate from the toolbar menu, but updateToolbarMenu looks both items up again
     * through toolbar instead of reading these fields.
     */
    private var balanceInquiryMenuItem: MenuItem? = null
    private var printStockMenuItem: MenuItem? = null
    /**
     * The broadcast to BroadcastReceiverService scheduled every minute in onCreate; signOut
     * cancels it, and clears the back stack only when this is non-null.
     */
    private var alarmIntent: PendingIntent? = null
    /**
     * Shows the label of the current language and opens the language chooser when tapped;
     * changeLanguage and onCreate set its text.
     */
    private var balanceView: TextView? = null


    private var versionView: TextView? = null
    private var copyRightView: TextView? = null
    private var logoView: ImageView? = null
    private var toolbar2: Toolbar? = null
    private var mobileView: TextView? = null
    private var usernameView: TextView? = null
    /**
     * Incremented only on calls with retry true, because the && chain stops before ++ when retry
     * is false; once it reaches 2 no further baud-rate switch happens for this activity instance.
     */
    private var syncAttempts = 0
    private var toolbar: Toolbar? = null
    /**
     * Maps a tapped label to a language code by comparing texts, not indexes: options[0] gives
     * "ar", options[2] gives "ckb" only when there are exactly three options, and anything else
     * gives "en". Example: with three options, tapping index 1 gives "en" and index 2 gives "ckb";
     * with two options, index 1 gives "en".
     */
    class LanguageChoiceListener(val options: Array<String?>, val host: MainActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, optionIndex: Int) {
            var langCode = "en"
            // Because texts are compared, a later option with the same text as options[0] would
            // also pick "ar".
            if (options[0] == options[optionIndex])
                langCode = "ar"
            else if (options.size == 3 && options[2] == options[optionIndex])
                langCode = "ckb"

            // changeLanguage saves the code and restarts the activity, so nothing after this call
            // in the dialog matters.
            host.changeLanguage(languageToLoad = langCode)
        }
    }

    /**
     * These three checks use baseContext and are consulted by requestPermissions and
     * onRequestPermissionsResult.
     */
    private fun hasBluetoothScanPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasPhoneStatePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBluetoothConnectPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true for every item, known or not, so the drawer always treats the tap as handled
     * and keeps the checked state set just below.
     */
    private fun handleDrawerItem(menuItem: MenuItem): Boolean {
        // Toggles rather than sets, so tapping an already checked item unchecks it.
        menuItem.isChecked = !menuItem.isChecked
        drawerLayout!!.closeDrawers()
        // Hides the print stock item before any screen opens; openReports runs after this and
        // shows it again for its own screen.
        updateToolbarMenu(true, false)
        val dranotoEnabled = Setting.getInstance(this).dranotoEnabled
        if (dranotoEnabled) {
            try {
                // DranoTo terminals other than the ubs user get the home item shown again on every drawer
                // tap.
                if (requireCurrentUser(this) != requireUbsRole(
                        this
                    )
                ) {
                    navigationView!!.menu.findItem(R.id.nav_home).isVisible = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Each branch opens a screen; which items can be reached at all depends on the visibility
        // set by configureMenuVisibility.
        when (menuItem.itemId) {

            R.id.nav_home -> {
                openHome()
                return true;
            }
            R.id.nav_setting -> {
                openSettings()
                return true;
            }
            R.id.nav_update -> {
                openUpdate()
                return true;
            }
            R.id.nav_send_notification -> {
                openSendNotification()
                return true;
            }
            R.id.nav_printer_test -> {

                openPrinterTest()
                return true;
            }
            R.id.nav_reports -> {
                openReports()
                return true
            }
            R.id.nav_about -> {
                openAbout()
                return true;
            }
            R.id.nav_support -> {
                openSupport()
                return true
            }
            R.id.nav_users -> {
                openUsers()
                return true
            }
            R.id.nav_purchase -> {
                openPurchase()
                return true
            }
            R.id.nav_print_last_voucher -> {
                openLastVoucherPrint()
                return true
            }
            R.id.nav_REPRINT_TRANS_LIST -> {
                openReprintTransList()
                return true
            }
            R.id.nav_signout -> {
                signOut()
                return true
            }
            R.id.nav_cancel_balance_transfer -> {
                openCancelBalanceTransfer()
                return true
            }
            R.id.nav_REPRINT_ORDER_LIST -> {
                openReprintOrderList()
                return true
            }
            R.id.nav_balance_inquiry -> {
                openBalanceInquiry()
                return true
            }
            R.id.nav_salesman_balance_transfer -> {
                openSalesmanBalanceTransfer()
                return true
            }
            R.id.nav_evd -> {
                openEvd()
                return true
            }
            // USER_TYPE 1 here and 2 for nav_sales_man are the only values this activity passes to
            // IxnoZoMenuFragment.
            R.id.nav_sub_dealer -> {
                openUsersOfType(userType = 1)
                return true
            }
            R.id.nav_sales_man -> {
                openUsersOfType(userType = 2)
                return true
            }
        }
        return true
    }

    /**
     * Starts a separate activity, so the fragment back stack is left as it is.
     */
    private fun openAbout() {
        val i = Intent(this@MainActivity, AboutUs::class.java)
        startActivity(i)
    }

    /**
     * Like most drawer targets it clears the back stack first and then adds one entry, so the
     * stack normally holds a single screen; back with one entry then goes through the count == 1
     * path in onBackPressed.
     */
    private fun openBalanceInquiry() {
        clearBackStack()
        val fragment: Fragment = BalanceInquiryFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(BalanceInquiryFragment.TAG)
            .commit()
    }

    private fun openCancelBalanceTransfer() {
        clearBackStack()
        val fragment: Fragment = CancelBalanceTransferFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(CancelBalanceTransferFragment.TAG)
            .commit()
    }

    private fun openEvd() {
        clearBackStack()
        val fragment: Fragment = EvdMainMenuFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(EvdMainMenuFragment.TAG)
            .commit()
    }

    /**
     * Starts an activity instead of a fragment, so returning from it lands on whatever fragment
     * was showing.
     */
    private fun openLastVoucherPrint() {
        val i = Intent(this, PrintLastPrintedVoucherReportActivity::class.java)
        startActivity(i)
    }

    private fun openStockReportPrint() {
        val i = Intent(this, PrintLocalSalesStockReportActivity::class.java)
        startActivity(i)
    }

    /**
     * startActivity failures, such as the activity not being declared, are only logged here.
     */
    private fun openPrinterTest() {
        try {

            val i = Intent(this, PrintTestPageReportActivity::class.java)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not clear the back stack, so this screen stacks on top of the current one and back pops
     * to it. The receiving fragment has to read the same key text, spelled as it stands here.
     */
    private fun openPurchase() {
        val bundle = Bundle()
        bundle.putString(
            "VOCUHER_OPERATION_TYPE",
            "E_VOUCHER_PURCHASING"
        )
        val fragment: Fragment = VendorListFragment2()
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(VendorListFragment2.TAG)
            .commit()
    }

    /**
     * The "mode" extra with value "RELOAD" tells SyncActivity which run to perform; this activity
     * stays below it.
     */
    private fun openUpdate() {
        val i = Intent(this@MainActivity, SyncActivity::class.java)
        i.putExtra("mode", "RELOAD")
        startActivity(i)
    }

    /**
     * Shows the print stock toolbar item for non-super users while reports are open;
     * handleDrawerItem's earlier call hid it, and this call runs after that one.
     */
    private fun openReports() {
        clearBackStack()
        updateToolbarMenu(false, true)
        val fragment = ReportsMenuFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(ReportsMenuFragment.TAG)
            .commit()
    }

    /**
     * Adds on top of the current screen without clearing, so back returns to the previous screen.
     */
    private fun openReprintOrderList() {
        val fragment: Fragment = VoucherTransactionListFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(VoucherTransactionListFragment.TAG)
            .commit()
    }

    /**
     * setMainActivity hands the fragment a reference to this activity before it is committed.
     */
    private fun openHome() {
        clearBackStack()
        val fragment = VoucherMenuFragment()
        fragment.setMainActivity(this)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(VoucherMenuFragment.TAG)
            .commit()
    }

    private fun openSendNotification() {
        clearBackStack()
        val fragment: Fragment = SendReminderFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(SendReminderFragment.TAG)
            .commit()
    }

    /**
     * Picks the dealer passed to QuickSettingActivity from the running package: index 0 of the
     * forRun, quickPay or upay lists, and index 1 of the upay lists for the upayGlobal package.
     * Any other package sends both extras as "". An exception, for example from a list shorter
     * than the index used, is shown in an Alerter with the class name and message instead of
     * opening the screen.
     */
    private fun openSettings() {
        try {
            var dealer_id = ""
            var dealer_name = ""


            val currentPackageName: String = BrandConfig.resolvePackageName(this)
            if (currentPackageName == BrandConfig.forRunPackage) {
                dealer_name =
                    LoginActivity.forRunNames().get(0)
                dealer_id = LoginActivity.forRunIds().get(0)
            } else if (currentPackageName == BrandConfig.quickPayPackage) {
                dealer_name =
                    LoginActivity.quickPayNames().get(0)
                dealer_id = LoginActivity.quickPayIds().get(0)
            } else if (currentPackageName == BrandConfig.upayPackage) {
                dealer_name =
                    LoginActivity.upayNames().get(0)
                dealer_id = LoginActivity.upayIds().get(0)
            } else if (currentPackageName == BrandConfig.upayGlobalPackage) {
                dealer_name =
                    LoginActivity.upayNames().get(1)
                dealer_id = LoginActivity.upayIds().get(1)
            }

            val i = Intent(this, QuickSettingActivity::class.java)
            i.putExtra("SELECTED_DEALER_ID", dealer_id)
            i.putExtra("SELECTED_DEALER_NAME", dealer_name)
            // USE_FINISH_TO_BACK true is read by QuickSettingActivity; this activity only sets it.
            i.putExtra("USE_FINISH_TO_BACK", true)
            startActivity(i)
        } catch (e: Exception) {
            Alerter.create(this@MainActivity)
                .setText(MainActivity::class.java.simpleName + " - " + e.message)
                .setIcon(R.drawable.round_warning_white_24dp)
                .setBackgroundColorRes(R.color.zain_monte_carlo)
                .setIconColorFilter(0) // Optional - Removes white tint
                .show()
        }
    }

    /**
     * Every user type opens the same IxnoZoMenuFragment; only the USER_TYPE argument differs.
     */
    private fun openUsersOfType(userType: Int) {
        clearBackStack()
        val fragment: Fragment = IxnoZoMenuFragment()
        val bundle = Bundle()
        bundle.putInt("USER_TYPE", userType)
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(IxnoZoMenuFragment.TAG)
            .commit()
    }

    private fun openSupport() {
        val i = Intent(this@MainActivity, SupportActivity::class.java)
        startActivity(i)
    }

    private fun openUsers() {
        clearBackStack()
        val fragment: Fragment = UsersListFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(UsersListFragment.TAG)
            .commit()
    }

    private fun onBaseContextReady(context: Context) {
    }

    /**
     * Clears the back stack first and leaves this screen as its only entry.
     */
    private fun openSalesmanBalanceTransfer() {
        clearBackStack()
        val fragment: Fragment = SalesmanTransferFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(SalesmanTransferFragment.TAG)
            .commit()
    }

    /**
     * Runs on a plain background thread, so the one-second sleep and the SDK calls in initDevice
     * do not block the main thread.
     */
    private fun initDeviceAsync(retry: Boolean) {
        Thread { initDevice(this, retry) }.start()
    }

    // Powers the terminal on if needed and, on the first retry, switches it to the expected baud rate
    private fun initDevice(host: MainActivity, retry: Boolean) {
        // A failing or null DriverManager.getInstance ends the method quietly; no device work
        // happens.
        var manager: DriverManager? = null
        try {
            manager = DriverManager.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (manager == null) {
            return
        }
        val baseSysDevice = manager.baseSysDevice
        // A non-zero result from getFirmwareVer leads to sysPowerOn and a 1000 ms wait before the
        // UART is set up.
        if (baseSysDevice.getFirmwareVer(arrayOfNulls(1)) != 0) {
            baseSysDevice.sysPowerOn()
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        baseSysDevice.setUartSpeed(host.baudRate)
        val sdkInitRet = baseSysDevice.sdkInit()
        var needToRetry = retry
        // Trace from onCreate: retry is true, syncAttempts goes from 0 to 1, which is below 2, so
        // with sdkInit returning 0 the speed is checked. If curSpeed is not 460800, the device
        // baud rate is set, the device is powered off and init runs again; that pass raises
        // syncAttempts to 2, fails the test and stops. A non-zero sdkInit result stops at once.
        needToRetry = needToRetry && ++host.syncAttempts < 2 && sdkInitRet == 0
        if (!needToRetry) return
        if (baseSysDevice.curSpeed != 460800) {
            Log.d(
                "SettingsFragment",
                "switch baud rate, cur speed = " + baseSysDevice.curSpeed
            )
            baseSysDevice.setDeviceBaudRate()
            baseSysDevice.sysPowerOff()
            host.retryDeviceInit()
        }
    }

    /**
     * Always passes retry true; onCreate and initDevice both come back through here.
     */
    open fun retryDeviceInit() {
        initDeviceAsync(true)
    }

    /**
     * Two request codes are used: 1 asks for all three permissions at once and is the only code
     * onRequestPermissionsResult acts on, and permissionRequestCode (2) asks for them one at a
     * time. The Bluetooth requests on code 2 run only from API level S, where BLUETOOTH_CONNECT
     * and BLUETOOTH_SCAN exist.
     */
    private fun requestPermissions() {
        if (!hasPhoneStatePermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                ),
                1
            )
        }

        if (!hasPhoneStatePermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE
                ),
                permissionRequestCode
            )
        }
        if (!hasBluetoothConnectPermission())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    permissionRequestCode
                )
            }

        if (!hasBluetoothScanPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN
                    ),
                    permissionRequestCode
                )
            }
        }
    }

    /**
     * The count is read once and that many pops are queued; popBackStack is asynchronous, so the
     * stack is not yet empty when this returns. Any exception is only logged.
     */
    private fun clearBackStack() {
        try {
            val fm = supportFragmentManager
            for (i in fm.backStackEntryCount downTo 1) {
                supportFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The balance inquiry item is always hidden whatever showBalanceInquiry says, and print stock
     * shows only when asked and the user is not the super role. Example: a super user calling
     * (false, true) still gets print stock hidden. Before the menu is inflated, findItem returns
     * null and the resulting exception is caught.
     */
    fun updateToolbarMenu(showBalanceInquiry: Boolean, showPrintStock: Boolean) {
        try {
            var printStock = showPrintStock
            if (requireCurrentUser(this) == requireSuperRole(this)) {
                printStock = false
            }
            toolbar!!.getMenu().findItem(R.id.balance_inquiry_toolbar).setVisible(false)
            toolbar!!.getMenu().findItem(R.id.print_stock_report).setVisible(printStock)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no user is set, so a second call is harmless. It does not finish this
     * activity; LoginActivity is started on top with SOURCE set to MAIN_ACTIVITY.
     */
    fun signOut() {
        if (StringUtils.isNotEmpty(currentUser)) {
            try {
                if (alarmIntent != null) {
                    clearBackStack()
                    val alarmManager =
                        getSystemService(ALARM_SERVICE) as AlarmManager
                    alarmManager.cancel(alarmIntent!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing both values makes requireCurrentUser empty, so the lifecycle methods of
            // this activity return early from now on.
            currentUser = null
            setSessionToken("")
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            intent.putExtra("SOURCE", "MAIN_ACTIVITY")
            startActivity(intent)
        }
    }

    /**
     * Opens the reprint list filtered by productId and DENOMINATION_ID, on top of the current
     * screen without clearing the back stack.
     */
    fun openProductDenomination(product: String, denomination: String) {
        val fragment: Fragment =
            ReprintTransListFragment()
        val bundle = Bundle()
        bundle.putString("productId", product)
        bundle.putString("DENOMINATION_ID", denomination)
        fragment.setArguments(bundle)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(ReprintTransListFragment.TAG)
            .commit()
    }

    /**
     * Same fragment as openProductDenomination but with no arguments; it does not clear the back
     * stack either.
     */
    fun openReprintTransList() {
        val fragment: Fragment =
            ReprintTransListFragment()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .addToBackStack(ReprintTransListFragment.TAG)
            .commit()
    }

    /**
     * Loaded once from the database for the current user and cached. reloadCurrentAccount reloads it.
     */
    fun getCurrentAccount(): OperatorAccount? {
        // A null result from getUser is not cached as a value, so each later call queries the
        // database again until a user is found.
        if (currentAccount == null) {
            currentAccount = VoucherDbHelper.getInstance(this).getUser(requireCurrentUser((this)))
        }
        return currentAccount
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity uses the context wrapped by
     * LocaleHelper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    /**
     * Always queries the database, replacing whatever getCurrentAccount cached.
     */
    fun reloadCurrentAccount(): OperatorAccount? {
        currentAccount = VoucherDbHelper.getInstance(this).getUser(requireCurrentUser((this)))
        return currentAccount
    }

    /**
     * Rebuilds the drawer header from terminal settings: the dashboard title and settings code on
     * two lines, and the terminal serial with a leading 0 added when missing. Example:
     * "7501234567" is shown as "07501234567", while "0750123456" is unchanged. An empty serial
     * leaves the mobile text as it was.
     */
    fun updateNavHeader() {
        val setting =
            VoucherDbHelper.getInstance(
                applicationContext
            ).terminalSettings

        usernameView =
            navigationView!!.getHeaderView(0).findViewById<View>(R.id.txt_username) as TextView
        mobileView =
            navigationView!!.getHeaderView(0).findViewById<View>(R.id.txt_user_mobile) as TextView

        usernameView!!.setText(BrandConfig.getDashboardTitle((this)) + "\n" + setting.code)
        if (StringUtils.isNotEmpty(setting.terminalSerial)) {
            val tel: String?
            if (setting.terminalSerial.startsWith("0")) {
                tel = setting.terminalSerial
            } else {
                tel = "0" + setting.terminalSerial
            }
            mobileView!!.setText(tel)
        }
    }

    fun hideKeyboard(v: View) {
        AppUtils.hideKeyboard(this@MainActivity)
    }

    /**
     * Chooses drawer items by comparing the user name with the role strings: "ubs" gets users,
     * update and printer test with users checked; "super" gets home, settings, users, update and
     * printer test with home checked; any other user gets the sales items. Items not set in a
     * branch keep the visibility they were inflated with.
     */
    fun configureMenuVisibility(menuNav: Menu) {
        if (requireCurrentUser((this)) == requireUbsRole(this)) {
            menuNav.findItem(R.id.nav_users).setVisible(true)
            menuNav.findItem(R.id.nav_home).setVisible(false)
            menuNav.findItem(R.id.nav_sub_dealer).setVisible(false)
            menuNav.findItem(R.id.nav_sales_man).setVisible(false)
            menuNav.findItem(R.id.nav_update).setVisible(true)
            menuNav.findItem(R.id.nav_printer_test).setVisible(true)
            menuNav.findItem(R.id.nav_setting).setVisible(false)


            menuNav.findItem(R.id.nav_balance_inquiry).setVisible(false)
            menuNav.findItem(R.id.nav_send_notification).setVisible(false)
            menuNav.findItem(R.id.nav_cancel_balance_transfer).setVisible(false)
            menuNav.findItem(R.id.nav_reports).setVisible(false)
            menuNav.findItem(R.id.nav_print_last_voucher).setVisible(false)
            menuNav.findItem(R.id.nav_REPRINT_TRANS_LIST).setVisible(false)
            menuNav.findItem(R.id.nav_REPRINT_ORDER_LIST).setVisible(false)
            menuNav.findItem(R.id.nav_salesman_balance_transfer).setVisible(false)
            menuNav.findItem(R.id.nav_users).setCheckable(true)
            menuNav.findItem(R.id.nav_users).setChecked(true)
        } else {
            if (requireCurrentUser((this)) == requireSuperRole(this)) {
                menuNav.findItem(R.id.nav_home).setVisible(true)
                menuNav.findItem(R.id.nav_setting).setVisible(true)
                menuNav.findItem(R.id.nav_users).setVisible(true)

                menuNav.findItem(R.id.nav_balance_inquiry).setVisible(false)
                menuNav.findItem(R.id.nav_send_notification).setVisible(false)
                menuNav.findItem(R.id.nav_cancel_balance_transfer).setVisible(false)

                menuNav.findItem(R.id.nav_update).setVisible(true)
                menuNav.findItem(R.id.nav_sub_dealer).setVisible(false)
                menuNav.findItem(R.id.nav_printer_test).setVisible(true)
                menuNav.findItem(R.id.nav_reports).setVisible(false)
                menuNav.findItem(R.id.nav_print_last_voucher).setVisible(false)
                menuNav.findItem(R.id.nav_REPRINT_TRANS_LIST).setVisible(false)
                menuNav.findItem(R.id.nav_REPRINT_ORDER_LIST).setVisible(false)
                menuNav.findItem(R.id.nav_salesman_balance_transfer).setVisible(false)
                menuNav.findItem(R.id.nav_home).setCheckable(true)
                menuNav.findItem(R.id.nav_home).setChecked(true)
            } else {
                menuNav.findItem(R.id.nav_users).setVisible(true)
                menuNav.findItem(R.id.nav_cancel_balance_transfer).setVisible(true)

                menuNav.findItem(R.id.nav_home).setVisible(true)
                menuNav.findItem(R.id.nav_home).setCheckable(true)
                menuNav.findItem(R.id.nav_home).setChecked(true)
                val salesMan = Setting.getInstance(
                    this
                ).salesMan
                if (salesMan) {
                    menuNav.findItem(R.id.nav_sales_man).setVisible(true)
                    menuNav.findItem(R.id.nav_sub_dealer).setVisible(false)
                } else {
                    val ixnoZo = Setting.getInstance(
                        this
                    ).ixnoZo
                    if (ixnoZo) {
                        menuNav.findItem(R.id.nav_sales_man).setVisible(false)
                        menuNav.findItem(R.id.nav_sub_dealer).setVisible(true)
                    }
                }
                menuNav.findItem(R.id.nav_reports).setVisible(false)
                menuNav.findItem(R.id.nav_print_last_voucher).setVisible(true)

                menuNav.findItem(R.id.nav_REPRINT_TRANS_LIST).setVisible(true)
                menuNav.findItem(R.id.nav_REPRINT_ORDER_LIST).setVisible(false)
                menuNav.findItem(R.id.nav_salesman_balance_transfer).setVisible(true)
                // Only the "admin" user has update made visible in this branch; other users keep
                // the inflated visibility.
                if (requireCurrentUser((this)) == requireAdminRole(this)) {
                    menuNav.findItem(R.id.nav_update).setVisible(true)
                }
                if (BrandConfig.resolvePackageName(this) == BrandConfig.upayPackage
                    || BrandConfig.resolvePackageName(
                        this
                    ) == BrandConfig.upayGlobalPackage
                    || BrandConfig.resolvePackageName(this) == BrandConfig.forRunPackage
                ) {
                    VoucherDbHelper.getInstance((this)).getUser(
                        requireCurrentUser(this)
                    )
                        .isOffline()
                }
                // These run last and override the earlier salesMan, ixnoZo and
                // print-last-voucher choices. In this branch those three items always end up
                // hidden.
                menuNav.findItem(R.id.nav_purchase).setVisible(false)
                menuNav.findItem(R.id.nav_sub_dealer).setVisible(false)
                menuNav.findItem(R.id.nav_sales_man).setVisible(false)
                menuNav.findItem(R.id.nav_print_last_voucher).setVisible(false)
            }
        }
    }

    /**
     * The negative button, labelled close_, finishes the activity; the positive button, labelled
     * cancel, only dismisses the dialog.
     */
    fun showExitDialog() {
        try {
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle(R.string.confirmation)
            builder.setMessage(R.string.are_you_sure)
            builder.setNegativeButton(
                R.string.close_
            ) { dialog, which -> finish() }
            builder.setPositiveButton(
                R.string.cancel
            ) { dialog, which -> dialog.cancel() }
            builder.show()
        } catch (e: Exception) {
            Log.d("MainActivty", e.message + "")
        }
    }

    /**
     * With no user, back does nothing at all, and an open drawer is closed before any back stack
     * handling.
     */
    override fun onBackPressed() {
        if (!StringUtils.isNotEmpty(requireCurrentUser((this)))
        ) {
            return
        }
        try {
            if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                drawerLayout!!.closeDrawer(GravityCompat.START)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With 0 entries the exit dialog is shown. Terminals without DranoTo may also open EVD, and DranoTo terminals
        // that are the ubs user stay put; other DranoTo terminals fall through to openHome. With 1 entry
        // the stack is cleared and home reopened. With 2 or more the top entry is popped normally.
        val count = supportFragmentManager.backStackEntryCount
        if (count == 0) {
            // The dialog is shown first; the screen opened below appears behind it whichever way
            // the user answers.
            showExitDialog()
            val dranotoEnabled = Setting.getInstance(
                this@MainActivity
            ).dranotoEnabled
            if (!dranotoEnabled) {
                val evdEnabled = Setting.getInstance(
                    this@MainActivity
                ).evdEnabled
                if (evdEnabled) {
                    openEvd()
                }
                return
            } else if (requireCurrentUser(this@MainActivity) == requireUbsRole(
                    this@MainActivity
                )
            ) {
                return
            }
        } else if (count == 1) {
            // Falls through to openHome after clearing, so back on a single-entry stack always
            // lands on home, even when home was that entry.
            clearBackStack()
        } else {
            val curFragment = supportFragmentManager.findFragmentById(R.id.content_frame)
            // While one of these confirmation fragments is on top the back key does nothing.
            if (curFragment is DranoToConfirmFragment || curFragment is TransferConfirmFragment || curFragment is DranotoConfirmFragment || curFragment is DranotoConfirmFragment2) {
                return
            }
            super.onBackPressed()
            return
        }
        openHome()
    }

    /**
     * Each back stack change first calls checkSessionTimeout with no argument, which can sign the
     * user out and otherwise writes the current time to AppConstants.initDate.
     */
    override fun onBackStackChanged() {
        if (checkSessionTimeout()) {
            return
        }
        val count = supportFragmentManager.backStackEntryCount
        // An empty stack is refilled with the start screen for this user. DranoTo terminals other than the
        // ubs user get home, and terminals without DranoTo get the EVD menu only when EVD is enabled.
        if (count == 0) {
            val dranotoEnabled = Setting.getInstance(
                this@MainActivity
            ).dranotoEnabled
            if (dranotoEnabled) {
                if (requireCurrentUser(
                        this@MainActivity
                    ) != requireUbsRole(
                        this@MainActivity
                    )
                ) {
                    openHome()
                }
            } else {
                val evdEnabled = Setting.getInstance(
                    this@MainActivity
                ).evdEnabled
                if (evdEnabled) {
                    openEvd()
                }
            }
        }
    }

    /**
     * Options come from BrandConfig, and LanguageChoiceListener turns the tapped label into a code
     * by its position rules.
     */
    fun onClickChangeLang(view: View?) {
        val options = BrandConfig.getLanguageNames(this@MainActivity)
        val builder = AlertDialog.Builder(this@MainActivity, R.style.AlertDialogCustomLang)
        builder.setTitle(getString(R.string.select_lang))
        builder.setItems(options, LanguageChoiceListener(options, this@MainActivity))
        builder.show()
    }

    /**
     * Only the side effect counts here: with no user, requireCurrentUser starts LoginActivity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringUtils.isNotEmpty(requireCurrentUser(this@MainActivity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.loadAppVersion(this@MainActivity)
        MyApplication.applyLocale(
            this@MainActivity,
            MyApplication.getSavedLocale(this@MainActivity)
        )
        try {
            // This return leaves onCreate entirely, before setContentView, so every view field
            // stays null; requireCurrentUser has already started LoginActivity.
            if (!StringUtils.isNotEmpty(requireCurrentUser(this))) {
                return
            }
            // Both static references point at this instance for code that reaches the activity
            // without holding one.
            currentActivity = this@MainActivity
            BroadcastReceiverService.activity = this@MainActivity
            // Request code 0 with FLAG_IMMUTABLE; the first broadcast fires 60000 ms from now and
            // then every 60000 ms. RTC alarms do not wake a sleeping device. signOut cancels using
            // this same PendingIntent.
            alarmIntent = PendingIntent.getBroadcast(this, 0, Intent(this, BroadcastReceiverService::class.java), PendingIntent.FLAG_IMMUTABLE)
            (getSystemService(ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60000, 60000, alarmIntent!!)
            if (!StringUtils.isNotEmpty(currentUser)) {
                signOut()
            }
            setContentView(R.layout.activity_main_new_layout)
            toolbar = findViewById<View>(R.id.toolbar) as Toolbar
            toolbar2 = findViewById<View>(R.id.toolbar2) as Toolbar
            versionView = findViewById<View>(R.id.txt_version) as TextView
            copyRightView = findViewById<View>(R.id.txt_copy_right) as TextView
            logoView = findViewById<View>(R.id.app_logo) as ImageView
            BrandConfig.showQuickPayLogo((this), logoView)
            balanceView = findViewById<View>(R.id.toolbar_balance) as TextView
            balanceView!!.setOnClickListener(View.OnClickListener { view: View ->
                this@MainActivity.onClickChangeLang(view)
            })
            // Reads the same preferences file and key that changeLanguage writes, defaulting to
            // the Arabic code; a stored value other than "ar", "en" or "ckb" leaves the layout's
            // text in place.
            val item =
                getSharedPreferences("com.welmevan.orangeService", Context.MODE_PRIVATE).getString(
                    "lang_locale_override", AppConstants.arabicLanguageCode
                )
            when (item) {
                "ar" -> balanceView!!.setText(
                    "عربي"
                )

                "en" -> balanceView!!.setText(
                    "ENGLISH"
                )

                "ckb" -> balanceView!!.setText(
                    "کوردی"
                )
            }
            // Set a Toolbar to replace the ActionBar.
            setSupportActionBar(toolbar)
            // The main toolbar takes the brand colour, while toolbar2 is always blue.
            toolbar!!.setBackgroundColor(resources.getColor(BrandConfig.getToolbarColor((this))))
            toolbar2!!.setBackgroundColor(Color.BLUE)

            // Find our drawer view
            navigationView = findViewById<View>(R.id.navigation_view) as NavigationView
            // Every drawer tap goes to handleDrawerItem, whose result is returned to the
            // NavigationView.
            navigationView!!.setNavigationItemSelectedListener(object :
                NavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                    return handleDrawerItem(menuItem)
                }
            })
            drawerLayout = findViewById<View>(R.id.drawer) as DrawerLayout

            // An anonymous subclass with no overrides; syncState then matches the toolbar icon to
            // the drawer's current open or closed state.
            val drawerToggle: ActionBarDrawerToggle =
                object : ActionBarDrawerToggle(
                    this,  /* host Activity */
                    drawerLayout,  /* DrawerLayout object */
                    toolbar,  /* nav drawer icon to replace 'Up' caret */
                    R.string.openDrawer,  /* "open drawer" description */
                    R.string.closeDrawer /* "close drawer" description */
                ) {}
            drawerLayout!!.setDrawerListener(drawerToggle)
            drawerToggle.syncState()
            // Needs navigationView assigned just above; it reads the current user on each call.
            configureMenuVisibility(navigationView!!.menu)
            balanceInquiryMenuItem = toolbar!!.menu.findItem(R.id.balance_inquiry_toolbar)
            printStockMenuItem = toolbar!!.menu.findItem(R.id.print_stock_report)
            val config = resources.configuration
            BrandConfig.applyTheme(findViewById<View>(R.id.mainScreenID), (this))
            (findViewById<View>(R.id.drawer) as DrawerLayout).layoutDirection = config.getLayoutDirection()
            title = ""
            // Registered before the first screen is committed, so that commit also reaches
            // onBackStackChanged and its session check.
            supportFragmentManager.addOnBackStackChangedListener(this)
            updateNavHeader()
            onBaseContextReady((this))
            // The ubs user keeps the inflated checkable setting for home, which
            // configureMenuVisibility has already hidden for that user.
            if (requireCurrentUser(this) != requireUbsRole(this)) {
                navigationView!!.getMenu().findItem(R.id.nav_home).setCheckable(true)
            }

            // The first screen follows the same rules as an empty back stack. DranoTo terminals other than
            // the ubs user get home, and terminals without DranoTo get EVD when EVD is enabled and home
            // otherwise.
            val dranotoEnabled = Setting.getInstance(
                this@MainActivity
            ).dranotoEnabled
            if (dranotoEnabled) {
                if (requireCurrentUser(this@MainActivity) != requireUbsRole(
                        this@MainActivity
                    )
                ) {
                    openHome()
                }
            } else {
                val evdEnabled = Setting.getInstance(this@MainActivity).evdEnabled
                if (evdEnabled) {
                    openEvd()
                } else {
                    openHome()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The quickPay package gets terminal device init, and every other package gets the brand
        // status bar colour and a ReceiptPrinter print call instead.
        val currentPackageName: String = BrandConfig.resolvePackageName(this)
        if (currentPackageName == BrandConfig.quickPayPackage) {
            try {
                retryDeviceInit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            window.statusBarColor =
                ContextCompat.getColor(this@MainActivity, BrandConfig.getToolbarColor(this@MainActivity))
            try {
                ReceiptPrinter().printReceipt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            // find version name and set it in footer
            versionView!!.text = getString(R.string.version) + " " + version
            copyRightView!!.text = BrandConfig.getCopyrightText(this@MainActivity)
            updateNavHeader()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /* apply themes to children of root view */
        ViewStyler.applyThemeRecursively(
            window.decorView.findViewById<View>(
                android.R.id.content
            ) as ViewGroup, getApplicationContext()
        ) /* apply themes to children of navigation menu */
        ViewStyler.applyThemeRecursively(
            navigationView as ViewGroup, getApplicationContext()
        )
        // Packages other than the four named brands get the cardash drawer background on both the
        // drawer and its header.
        if (currentPackageName != BrandConfig.quickPayPackage && currentPackageName != BrandConfig.upayPackage && currentPackageName != BrandConfig.forRunPackage && currentPackageName != BrandConfig.upayGlobalPackage) {
            navigationView!!.setBackground(
                getResources().getDrawable(
                    R.drawable.drawer_bg_cardash
                )
            )
            navigationView!!.getHeaderView(0).findViewById<View>(R.id.drawerHeader)!!
                .setBackground(getResources().getDrawable(R.drawable.drawer_bg_cardash))
        }


        // Every package except quickPay gets small white footer and header text and a white
        // avatar, and the social media row is removed.
        if (currentPackageName != BrandConfig.quickPayPackage) {

            balanceView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            versionView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
            copyRightView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
            copyRightView!!.setTextColor(resources.getColor(R.color.white))
            versionView!!.setTextColor(resources.getColor(R.color.white))
            ViewStyler.applyThemeRecursively(
                navigationView!!
                    .getHeaderView(0)
                    .findViewById<ViewGroup>(R.id.drawerHeader),
                this@MainActivity
            )
            (navigationView!!
                .getHeaderView(0)
                .findViewById<View>(R.id.txt_user_mobile) as TextView)
                .setTextColor(resources.getColor(R.color.white))
            (navigationView!!
                .getHeaderView(0)
                .findViewById<View>(R.id.txt_username) as TextView)
                .setTextColor(resources.getColor(R.color.white))
            (navigationView!!
                .getHeaderView(0)
                .findViewById<View>(R.id.txt_user_mobile_lbl) as TextView)
                .setTextColor(resources.getColor(R.color.white))

            (navigationView!!
                .getHeaderView(0)
                .findViewById<View>(R.id.user_profile_icon) as ImageView)
                .setImageDrawable(
                    resources.getDrawable(
                        R.drawable.user_profile_avatar
                    )
                )
            (navigationView!!
                .getHeaderView(0)
                .findViewById<View>(R.id.user_profile_icon) as ImageView)
                .setColorFilter(ContextCompat.getColor(this, R.color.white))
            findViewById<View>(R.id.social_media_layout)!!.visibility =
                View.GONE
        }
        // The quickPay package never asks for permissions from here.
        if (currentPackageName != BrandConfig.quickPayPackage) {
            requestPermissions()
        }
    }

    /**
     * Returning false without a user keeps the toolbar menu from showing. After inflating, print
     * stock is hidden, and balance inquiry is hidden as it always is by updateToolbarMenu.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!StringUtils.isNotEmpty(requireCurrentUser((this)))
        ) {
            return false
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        updateToolbarMenu(true, false)
        return true
    }

    /**
     * Print stock opens a report activity and balance inquiry opens a fragment; any other id goes
     * to the superclass.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!StringUtils.isNotEmpty(requireCurrentUser((this)))
        ) {
            return false
        }
        when (item.itemId) {
            R.id.print_stock_report -> {
                openStockReportPrint()
                return true
            }

            R.id.balance_inquiry_toolbar -> {
                openBalanceInquiry()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        StringUtils.isNotEmpty(requireCurrentUser(this@MainActivity))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For code 1, a result that still lacks any of the three permissions shows a warning and
        // asks again while the system can still show a prompt for one of them.
        if (requestCode == 1) {
            if (!hasBluetoothConnectPermission() || !hasBluetoothScanPermission() || !hasPhoneStatePermission()) {
                Log.e(
                    logTag,
                    "no permission"
                )
                Alerter.create(this@MainActivity)
                    .setText(getString(R.string.enable_app_permissions))
                    .setIcon(R.drawable.round_warning_white_24dp)
                    .setBackgroundColorRes(R.color.zain_monte_carlo)
                    .setIconColorFilter(0) // Optional - Removes white tint
                    .show()
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again, so when it is false for every permission no new request is made and
                // the prompting stops.
                if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
                    requestPermissions()
                }
            }
            return
        }
    }

    /**
     * With a user set, the nav header is rebuilt from the current terminal settings each time the
     * activity resumes.
     */
    override fun onResume() {
        super.onResume()
        if (StringUtils.isNotEmpty(requireCurrentUser(this@MainActivity))) {
            if (!StringUtils.isNotEmpty(requireCurrentUser(this@MainActivity))) {
                signOut()
            } else {
                updateNavHeader()
            }
        }
    }

    /**
     * The result is discarded; the call matters only because it starts LoginActivity when no user
     * is set.
     */
    override fun onStart() {
        super.onStart()
        try {
            StringUtils.isNotEmpty(requireCurrentUser(this@MainActivity))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openSocialMedia(view: View) {
    }

    /**
     * Uses commit, which writes synchronously, so the value is stored before the new MainActivity
     * reads it in onCreate. A new instance is started and this one finished, so the whole screen
     * is rebuilt under the new locale.
     */
    fun changeLanguage(languageToLoad: String) {
        when (languageToLoad) {
            "ar" -> balanceView!!.text =
                "عربي"

            "en" -> balanceView!!.text =
                "ENGLISH"

            "ckb" -> balanceView!!.text =
                "کوردی"
        }
        val config = getSharedPreferences("com.welmevan.orangeService", MODE_PRIVATE).edit()
        config.putString("lang_locale_override", languageToLoad)
        config.commit()
        MyApplication.applyLocale(this@MainActivity, languageToLoad)
        val intent = Intent((this), MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun sendMessage(v: View) {
    }

    /**
     * onCreate's title = "" comes through here too. It first runs the session check, which can
     * sign out; without a user or with a null title nothing is set, and the quickPay package
     * always gets an empty title.
     */
    override fun setTitle(title: CharSequence?) {
        if (checkSessionTimeout()) {
            return
        }
        if (!StringUtils.isNotEmpty(requireCurrentUser((this)))) {
            return
        }
        if (title != null) {
            if (BrandConfig.resolvePackageName((this)) != BrandConfig.quickPayPackage) {
                super.setTitle("" + title)
            } else {
                super.setTitle("")
            }
        }
    }

    /**
     * Inactivity check. userSessionTimeout is read as a limit in minutes, and 0 or less turns the check
     * off. Example: 125000 ms since the stored date is 2 minutes, so with userSessionTimeout 2 the user is
     * signed out and true is returned.
     */
    fun checkSessionTimeout(vararg updateDate: Boolean): Boolean {
        try {
            val curDate = Date()
            var duration = curDate.getTime() -
                    AppConstants.getDate().getTime()

            val userSessionTimeout = Setting.getInstance((this)).userSessionTimeout
            if (userSessionTimeout > 0) {
                // Integer division truncates: 119999 ms gives 1 minute, which is under a limit of
                // 2, so the user stays signed in.
                duration = duration / 1000 / 60
                if (duration >= userSessionTimeout) {
                    signOut()
                    return true
                }
                // Passing true as the first argument checks the timeout without writing the
                // current time; calling with no argument or false stores it in
                // AppConstants.initDate. With a limit of 0 or less nothing is written.
                if (updateDate.isEmpty() || !updateDate[0]) {
                    AppConstants.initDate = curDate
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Shared by all instances and by any class that calls these helpers, so signing out in one
     * place affects every screen.
     */
    companion object {
        private val logTag = MainActivity::class.java.simpleName
        /**
         * The user name itself is compared with these strings, so users named "super", "admin" or
         * "ubs" get the role menus in configureMenuVisibility.
         */
        val superRole = "super"
        val adminRole = "admin"
        val ubsRole = "ubs"
        /**
         * Requests with this code are not handled in onRequestPermissionsResult; only code 1 is.
         */
        private const val permissionRequestCode = 2


        /**
         * Null or empty means signed out; signOut sets it to null, and requireCurrentUser sets it
         * to "" when its own check throws.
         */
        var currentUser: String? = null
        private var currentActivity: Activity? = null
        /**
         * Token of the signed-in session: set by LoginActivity, "" when signed out, never null.
         */
        private var sessionTokenValue: String = ""

        @JvmStatic
        fun getSessionToken(): String {
            return sessionTokenValue
        }

        @JvmStatic
        fun setSessionToken(token: String?) {
            // A null token is stored as "", which keeps the getter non-null.
            sessionTokenValue = token ?: ""
        }

        /**
         * LoginActivity is started only if the constant is empty or the check throws; the constant
         * is returned either way, for comparison with the current user.
         */
        fun requireUbsRole(activity: Activity): String? {
            try {
                if (!StringUtils.isNotEmpty(
                        ubsRole
                    )
                ) {
                    val i = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val i = Intent(activity, LoginActivity::class.java)
                activity.startActivity(i)
            }
            return ubsRole
        }

        fun requireSuperRole(activity: Activity): String? {
            try {
                if (!StringUtils.isNotEmpty(
                        superRole
                    )
                ) {
                    val i = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val i = Intent(activity, LoginActivity::class.java)
                activity.startActivity(i)
            }
            return superRole
        }

        /**
         * Starts LoginActivity whenever no user is set, but still returns the null or empty value,
         * so callers must check the result themselves. Every call made while signed out starts
         * LoginActivity again.
         */
        fun requireCurrentUser(activity: Activity): String? {
            try {
                if (!StringUtils.isNotEmpty(
                        currentUser
                    )
                ) {
                    val i = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(i)
                }
            } catch (e: Exception) {
                Log.d(
                    logTag,
                    "catch mmmmmmmmmmmmmmmmm" + e.message
                )
                val i = Intent(activity, LoginActivity::class.java)
                activity.startActivity(i)
                currentUser = ""
            }
            return currentUser
        }

        /**
         * Same check as requireCurrentUser but with a Context; when it throws, it only logs and
         * sets currentUser to "" without starting LoginActivity.
         */
        fun requireCurrentUserFromContext(ctx: Context): String? {
            try {
                if (!StringUtils.isNotEmpty(
                        currentUser
                    )
                ) {
                    val i = Intent(ctx, LoginActivity::class.java)
                    ctx.startActivity(i)
                }
            } catch (e: Exception) {
                Log.d(
                    logTag,
                    "catch mmmmmmmmmmmmmmmmm" + e.message
                )
                currentUser = ""
            }
            return currentUser
        }

        /**
         * Returns adminRole for comparison with the current user; the login branch runs only if
         * that constant is empty or the check throws.
         */
        fun requireAdminRole(activity: Activity): String? {
            try {
                if (!StringUtils.isNotEmpty(adminRole)) {
                    val i = Intent(activity, LoginActivity::class.java)
                    activity.startActivity(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val i = Intent(activity, LoginActivity::class.java)
                activity.startActivity(i)
            }
            return adminRole
        }
    }
}
