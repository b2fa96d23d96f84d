/*
 * Lets the user type or scan a dealer identifier, looks that dealer up, saves its details in
 * shared preferences and then opens the login screen. onCreate applies the saved locale, clears
 * the session token, wires the views and asks for permissions, starting the camera when camera
 * access is already granted. Once a camera provider arrives, the camera is bound to a preview and
 * to an image-analysis use case whose frames go to ML Kit barcode scanning. A scanned value is
 * written into the input field and submitted as if the next button were pressed, and the busy flag
 * keeps later frames from submitting again. The activity also changes the language by saving a
 * locale code and restarting itself.
 */
package com.welmevan.ubsService

import app.locale.LocaleHelper
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.welmevan.quickPay.R
import app.brand.BrandConfig
import app.brand.CameraProviderViewModel
import app.util.AppConstants
import app.util.AppUtils
import app.util.MessageUtil
import app.util.StringUtils
import app.util.ViewStyler
import app.callback.TaskCallback
import app.billing.Dealer
import app.billing.ErrorMessageInfo
import app.billing.Setting
import app.crypto.ErrorResponses
import app.soap.DealerInfoTask
import app.soap.PaymentRequestFactory
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DealerSelectionActivity : AppCompatActivity(), View.OnClickListener {

    private val limit = 200
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Read only by startCamera, which turns it into cameraSelector.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Assigned in startCamera, so bindPreview and bindImageAnalysis must not run before
     * startCamera has run at least once.
     */
    private lateinit var cameraSelector: CameraSelector
    /**
     * Set true when the analyzer accepts a barcode and set back to false here only in the lookup's
     * onError; while it is true, later barcodes are ignored.
     */
    private var busy = false
    private lateinit var mainScreen: FrameLayout
    private lateinit var previewViewLayout: LinearLayout
    private lateinit var panelInquiry: FrameLayout
    private lateinit var progressLayout: FrameLayout
    private lateinit var dealerIdInput: EditText
    private lateinit var dealerIdLayout: TextInputLayout
    private lateinit var logoView: ImageView
    /**
     * Nullable because it is looked up without an assertion; the aspectRatio getter tolerates
     * null, but bindPreview asserts it.
     */
    private var previewView: PreviewView? = null
    private lateinit var nextButton: Button
    private lateinit var backButton: Button
    private lateinit var langButton: Button

    companion object {
        private val TAG = DealerSelectionActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The locale is applied before setContentView so the inflated layout resolves strings in
        // the saved language.
        MyApplication.applyLocale(this, MyApplication.getSavedLocale(this))
        MainActivity.setSessionToken("")
        setContentView(R.layout.dealer_selection_activity)
        initViews()

        if (StringUtils.isNotEmpty(intent.dataString)) {
            Toast.makeText(this, intent.dataString, Toast.LENGTH_LONG).show()
        }
        // Mode 0 is MODE_PRIVATE; submitDealerId and changeLanguage open this same preference
        // file.
        val store = getSharedPreferences("com.welmevan.orangeService", 0)
        applyLanguageLabel(store)

        // Request code 1 is the only code acted on in onRequestPermissionsResult, which starts the
        // camera once camera access is granted.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                ),
                1
            )
        } else {
            startCamera()
        }

        if (!hasPhoneStatePermission()) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                2
            )
        }

        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from Android 12 (S),
        // so older versions are never asked for them.
        if (!hasBluetoothConnectPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
                    2
                )
            }
        }

        if (!hasBluetoothScanPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                    2
                )
            }
        }

        AppUtils.loadAppVersion(this)
        BrandConfig.applyTheme(findViewById(R.id.mainScreenID), this)
        Setting.loadInstance(this)
        // Runs after BrandConfig.applyTheme on the same root view, so the recursive styling is
        // applied last.
        ViewStyler.applyThemeRecursively(mainScreen, applicationContext);
    }

    private fun initViews() {
        panelInquiry = findViewById(R.id.panel_inquiry)!!
        previewViewLayout = findViewById(R.id.preview_view_layout)!!
        progressLayout = findViewById(R.id.progress_layout)!!
        logoView = findViewById(R.id.imageView2)!!

        mainScreen = findViewById(R.id.mainScreenID)!!
        mainScreen.setBackgroundDrawable(BrandConfig.getLoginBackground(this))

        dealerIdInput = findViewById(R.id.txt_dealer_id)!!
        val packageName = BrandConfig.resolvePackageName(this)
        // The status bar colour depends on which brand package the app is running as.
        val statusBarColor = if (packageName == BrandConfig.quickPayPackage) R.color.quick_pay_5405 else R.color.white
        window.statusBarColor = ContextCompat.getColor(this, statusBarColor)

        dealerIdLayout = findViewById(R.id.txt_dealer_id_layout)!!
        // Enabling errors up front lets onClick show its message through dealerIdLayout.error.
        dealerIdLayout.isErrorEnabled = true
        dealerIdLayout.setEndIconOnClickListener {
            // Show the barcode scanner preview
            showScanner()
        }

        previewView = findViewById(R.id.preview_view)
        nextButton = findViewById(R.id.btn_next)!!
        backButton = findViewById(R.id.btn_back)!!

        langButton = findViewById(R.id.lang)!!
        langButton.setOnClickListener {
            this@DealerSelectionActivity.onClickChangeLang(it)
        }

        if (packageName == BrandConfig.quickPayPackage) {
            langButton.setBackgroundDrawable(resources.getDrawable(R.drawable.button_quickpay_login))
            nextButton.setBackgroundDrawable(resources.getDrawable(R.drawable.button_quickpay_login))
        }

        title = BrandConfig.getAppName(this)
        logoView.setImageDrawable(BrandConfig.getSmallLogo(this))

        nextButton.setOnClickListener(this)
        backButton.setOnClickListener(this)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an activity; finish removes this screen from the back stack.
     */
    fun navigateToLogin() {
        val intent = Intent(applicationContext, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
        finish()
    }


    /**
     * Shows the saved language on the language button and stores it back.
     */
    private fun applyLanguageLabel(persistence: SharedPreferences) {
        // If the key is unset, the Arabic code is the default, and it is written back below so the
        // key exists afterwards; codes other than en, ar and ckb leave the button text unchanged.
        val defaultLocale = persistence.getString(
            "lang_locale_override",
            AppConstants.arabicLanguageCode
        )
        defaultLocale?.let {
            when (defaultLocale) {
                "en" -> {
                    langButton.text = "ENGLISH"
                }

                "ar" -> {
                    langButton.text = "\u0639\u0631\u0628\u064a"
                }

                "ckb" -> {
                    langButton.text = "\u06a9\u0648\u0631\u062f\u06cc"
                }
            }
        }

        val editor = persistence.edit()
        editor.putString("lang_locale_override", defaultLocale)
        editor.apply()
    }

    /**
     * Each emission of the view model's provider LiveData stores the provider and binds the use
     * cases, or asks for the camera again if access was revoked; the view model is scoped to this
     * activity.
     */
    private fun startCamera() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CameraProviderViewModel::class.java].cameraProvider.observe(this) { provider ->
            cameraProvider = provider
            if (hasCameraPermission()) {
                bindCamera()
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA), 1
                )
            }
        }
    }

    /**
     * This check and the three below return true only when the permission is currently granted.
     */
    private fun hasCameraPermission(): Boolean {
        return baseContext.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.CAMERA
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    private fun hasPhoneStatePermission(): Boolean {
        return baseContext.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.READ_PHONE_STATE
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBluetoothConnectPermission(): Boolean {
        return baseContext.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBluetoothScanPermission(): Boolean {
        return baseContext.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.BLUETOOTH_SCAN
            )
        } == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Wraps the frame with its rotation so ML Kit reads it upright, then scans it asynchronously.
     * The first non-empty value seen while not busy sets busy before calling onClick(nextButton),
     * so other barcodes in the same frame and in later frames are skipped. Task listeners
     * registered without an executor run on the main thread, which lets the text field be set from
     * here. The complete listener closes the frame after success or failure; ImageAnalysis
     * delivers no further frames until it is closed.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun analyzeImage(
        barcodeScanner: BarcodeScanner,
        imageProxy: ImageProxy
    ) {
        val inputImage = InputImage.fromMediaImage(
            imageProxy.image!!,
            imageProxy.imageInfo.rotationDegrees
        )
        barcodeScanner
            .process(inputImage)
            .addOnSuccessListener { barcodes ->
                // Task completed successfully
                for (barcode in barcodes) {
                    if (!isBusy() && StringUtils.isNotEmpty(barcode.rawValue)) {
                        setBusy(true)
                        dealerIdLayout.editText?.setText("${barcode.rawValue}")
                        // auto simulate next button.
                        onClick(nextButton)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imageProxy.close()
                        }
                    }
                }
            }
            .addOnFailureListener { e ->
                // Task failed with an exception
                val text = e.message ?: e.toString()
                Log.e(TAG, text)
            }.addOnCompleteListener {
                imageProxy.close()
            }
    }

    /**
     * Camera access is checked again directly rather than through grantResults, so the bundled
     * request made in onCreate is covered as well.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            if (hasCameraPermission()) {
                startCamera()
            } else {
                Log.e(TAG, "no camera permission")
            }
        }
    }

    /**
     * Picks whichever standard ratio is closest to the screen's long side divided by its short
     * side. For 1080x2400 the ratio is 2.222, which is 0.889 away from 4:3 and 0.444 away from
     * 16:9, so 16:9 wins. For 1536x2048 it is exactly 1.333, so 4:3 wins.
     */
    private fun chooseAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)
        ) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }


    /**
     * Returns early when no provider has arrived yet. Any earlier analysis use case is unbound
     * first, so rebinding replaces it instead of adding another. The analyzer runs on a new
     * single-thread executor, and bind errors are only logged, which leaves scanning inactive.
     */
    @SuppressLint("RestrictedApi")
    private fun bindImageAnalysis() {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(256)
            .build()

        val barcodeScanner = BarcodeScanning.getClient(options)
        val cameraProvider = this.cameraProvider ?: return

        if (imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis)
        }

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(aspectRatio)
            .build()

        val cameraExecutor = Executors.newSingleThreadExecutor()
        imageAnalysis?.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
            @SuppressLint("UnsafeOptInUsageError")
            analyzeImage(barcodeScanner, imageProxy)
        }
        try {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis)
        } catch (error: IllegalStateException) {
            Log.e(TAG, error.message ?: "IllegalStateException")
        } catch (error: IllegalArgumentException) {
            Log.e(TAG, error.message ?: "IllegalArgumentException")
        }
    }

    /**
     * Preview is bound first and analysis second; both are bound with the same lifecycle and
     * selector, so they share one camera.
     */
    private fun bindCamera() {
        bindPreview()
        bindImageAnalysis()
    }

    /**
     * When previewView or its display is null, the metrics stay 0x0, so 0.0/0 gives NaN; every NaN
     * comparison is false, and chooseAspectRatio returns RATIO_16_9.
     */
    private val aspectRatio: Int
        get() {
            val metrics = DisplayMetrics()
            previewView?.display?.getRealMetrics(metrics)
            return chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
        }

    /**
     * The surface provider is attached before binding so frames reach previewView; the assertion
     * requires preview_view to exist in the layout.
     */
    @SuppressLint("RestrictedApi")
    private fun bindPreview() {
        val provider = cameraProvider ?: return
        if (preview != null) {
            provider.unbind(preview)
        }
        preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .build()
        preview!!.setSurfaceProvider(previewView!!.surfaceProvider)
        try {
            provider.bindToLifecycle(this, cameraSelector, preview)
        } catch (error: IllegalStateException) {
            Log.e(TAG, error.message ?: "IllegalStateException")
        } catch (error: IllegalArgumentException) {
            Log.e(TAG, error.message ?: "IllegalArgumentException")
        }
    }

    /**
     * The preview layout becomes visible before the permission check so the view is shown even
     * while the request is pending; request code 1 leads to startCamera once access is granted.
     */
    fun showScanner() {
        previewViewLayout.visibility = View.VISIBLE
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE),
                1
            )
        } else {
            startCamera()
        }
    }

    /**
     * Back presses do nothing, so the screen is left only through the back button, login or a
     * language restart.
     */
    override fun onBackPressed() {
        // Override default behavior
    }

    /**
     * Wrapping the base context here makes resources resolve in the chosen locale before onCreate
     * runs.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    /**
     * The analyzer also calls this with nextButton. Back opens the splash screen with the same
     * flags as navigateToLogin, and next submits only when the field has text, otherwise it shows
     * an error.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_back) {
            val intent = Intent(applicationContext, SplashScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(intent)
            finish()
        } else if (view.id == R.id.btn_next) {
            if (StringUtils.hasText(this.dealerIdLayout.editText?.text)) {
                submitDealerId()
            } else {
                dealerIdLayout.error = getString(R.string.please_enter_correct_input)
            }
        }
    }

    /**
     * The inquiry panel is swapped for the progress view until the lookup's success or error
     * callback runs. The request uses the field text, a fresh config from createRequestConfig and
     * the locale override, and is tagged with request id 1.
     */
    private fun submitDealerId() {
        // hide the inquiry panel.
        panelInquiry.visibility = View.GONE
        progressLayout.visibility = View.VISIBLE

        DealerInfoTask(object : TaskCallback {
            override fun onSuccess(data: Any?, requestId: Int) {
                // Seven dealer fields are saved under SELECTED_DEALER_* keys, with the name
                // localized for the current override. apply writes to disk asynchronously but
                // updates the in-memory values at once, so the login screen opened next can read
                // them.
                val d = data as Dealer
                val store = getSharedPreferences(
                    "com.welmevan.orangeService",
                    MODE_PRIVATE
                )
                val editor = store.edit()
                editor.putString("SELECTED_DEALER_ID", d.code)
                editor.putString(
                    "SELECTED_DEALER_NAME",
                    d.getLocalizedName(ErrorResponses.getLocaleOverride(this@DealerSelectionActivity))
                )
                editor.putString("SELECTED_DEALER_LOGO", d.logoUrl)
                editor.putString("SELECTED_DEALER_ADDRESS", d.address)
                editor.putString("SELECTED_DEALER_EMAIL", d.email)
                editor.putString("SELECTED_DEALER_PHONE", d.phone)
                editor.putString("SELECTED_DEALER_NOTE", d.note)
                editor.apply()
                navigateToLogin()
            }

            override fun onError(errorInfo: ErrorMessageInfo?) {
                // Clearing busy lets the scanner accept another barcode. The message is built as
                // "(status) message"; for example status 404 with message "Not found" becomes
                // "(404) Not found". errorInfo must not be null.
                busy = false
                panelInquiry.visibility = View.VISIBLE;
                progressLayout.visibility = View.GONE
                MessageUtil.showMessage(langButton, (("(" + errorInfo!!.status) + ") " + errorInfo.message), Toast.LENGTH_SHORT)
            }
        }, 1)
            .execute(this, PaymentRequestFactory.buildDealerLoginRequest(this.dealerIdLayout.editText?.text.toString(), createRequestConfig(), ErrorResponses.getLocaleOverride(this)))
    }


    /**
     * Builds a new Setting for each request; lookupSyncTime is 720 * 60 = 43200 and
     * userSessionTimeout is 0.
     */
    private fun createRequestConfig(): Setting {
        val requestConfig = Setting()
        requestConfig.setSessionTimeout(20)
        requestConfig.lookupSyncTime = 720 * 60
        requestConfig.userSessionTimeout = 0
        requestConfig.deviceId = MessageUtil.getDeviceId(applicationContext)
        requestConfig.code = "user"
        return requestConfig
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the language selection dialog.
     */
    fun onClickChangeLang(view: View) {
        val options = BrandConfig.getLanguageNames(this)
        val dialogBuilder =
            AlertDialog.Builder(this, R.style.AlertDialogCustomLang)
        dialogBuilder.setTitle(getString(R.string.select_lang))
        val dialogClickListener = DialogInterface.OnClickListener(function = { dialog, which ->
            val locale = if (options[0] == options[which])
                "ar"
            else if (options.size == 3 && options[2] == options[which]) {
                "ckb"
            } else
                "en"

            changeLanguage(locale)
        })
        dialogBuilder.setItems(options, dialogClickListener)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }

    /**
     * The preview is unbound before the restart; preview is only created after a provider exists,
     * which the assertion relies on. commit writes synchronously, so the restarted activity's
     * onCreate reads the new code, reapplies the locale and relabels the button.
     */
    fun changeLanguage(languageToLoad: String) {
        if (preview != null) {
            cameraProvider!!.unbind(preview)
        }
        when (languageToLoad) {
            "en" -> {
                langButton.text = "ENGLISH"
            }

            "ar" -> {
                langButton.text = "\u0639\u0631\u0628\u064a"
            }

            "ckb" -> {
                langButton.text = "\u06a9\u0648\u0631\u062f\u06cc"
            }
        }

        val languageBundle =
            getSharedPreferences("com.welmevan.orangeService", MODE_PRIVATE)
        val editor = languageBundle.edit()
        editor.putString("lang_locale_override", languageToLoad)
        editor.commit()
        val intent = Intent(applicationContext, DealerSelectionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("SOURCE", "CHANGE_LANG")
        applicationContext.startActivity(intent)
        finish()
    }

    /**
     * These accessors wrap the busy flag that the analyzer reads and sets.
     */
    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    fun isBusy(): Boolean {
        return busy;
    }
}
