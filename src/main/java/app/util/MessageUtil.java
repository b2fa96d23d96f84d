package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.welmevan.quickPay.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import app.billing.Product;
import app.billing.Setting;
import app.billing.Voucher;
import app.crypto.DesHexCipher;
import app.crypto.DesUtils;

/**
 * Messages on screen, the clipboard, and the text built around voucher PINs for sharing.
 */
public class MessageUtil {

    /**
     * Shows the message as a Snackbar on the anchor view. A null anchor shows nothing. The
     * duration may be a Snackbar constant or a Toast one: Toast.LENGTH_LONG (1) becomes
     * Snackbar.LENGTH_LONG, the other values are Snackbar's own (-2 indefinite, -1 short, 0 long).
     */
    public static void showMessage(final View view, final String message, int duration) {
        if (view == null) {
            return;
        }
        final int length = duration == Toast.LENGTH_LONG ? Snackbar.LENGTH_LONG : duration;
        // Shown at once, also from a worker thread (Snackbar queues it), so that a caller's own
        // message that follows replaces this one rather than being replaced by it.
        try {
            Snackbar.make(view, message == null ? "" : message, length).show();
        } catch (IllegalArgumentException e) {
            // the anchor is in no window that can hold a Snackbar
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void show(View view, String message, int duration) {
        showMessage(view, message, duration);
    }

    public static void showSnackbar(View view, String message, int duration) {
        showMessage(view, message, duration);
    }

    /** Puts the text on the clipboard and says so on the view. */
    public static void copyToClipboard(View view, String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
        showMessage(view, context.getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT);
    }

    /**
     * Groups the digits of the field's whole part by thousands ("1250.5" shows as "1,250.5") as
     * the user types. Callers remove the "," before parsing.
     */
    public static TextWatcher createAmountWatcher(final EditText field) {
        return new TextWatcher() {
            private final DecimalFormat grouping = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String plain = s.toString().replace(",", "");
                if (plain.length() == 0) {
                    return;
                }
                int dot = plain.indexOf('.');
                String whole = dot < 0 ? plain : plain.substring(0, dot);
                String rest = dot < 0 ? "" : plain.substring(dot);
                String formatted;
                try {
                    formatted = (whole.length() == 0 ? "" : grouping.format(Long.parseLong(whole))) + rest;
                } catch (NumberFormatException e) {
                    return;
                }
                if (formatted.equals(s.toString())) {
                    return;
                }
                int fromEnd = s.length() - field.getSelectionEnd();
                field.removeTextChangedListener(this);
                field.setText(formatted);
                field.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
                field.addTextChangedListener(this);
            }
        };
    }

    /**
     * The product's notes, one per line, that a printed voucher carries under its PIN; added at
     * the end of shared PIN text.
     */
    public static String getProductFooter(Product product) {
        StringBuilder footer = new StringBuilder();
        if (product == null) {
            return "";
        }
        // the ticket texts 1-5 and 7-10
        String[] notes = {product.getTicketText1(), product.getTicketText2(), product.getTicketText3(),
                product.getTicketText4(), product.getTicketText5(), product.getTicketText7(),
                product.getTicketText8(), product.getTicketText9(), product.getTicketText10()};
        for (String note : notes) {
            if (StringUtils.isNotEmpty(note)) {
                footer.append(note).append("\n");
            }
        }
        return footer.toString();
    }

    public static String buildProductDetails(Product product) {
        return getProductFooter(product);
    }

    public static String formatProductDetails(Product product) {
        return getProductFooter(product);
    }

    /**
     * Decrypts the voucher's PIN (as the receipt printer does) and appends "SN: serial PIN: pin"
     * to serials and the bare PIN to pins, one voucher per line.
     */
    public static void appendPin(Voucher voucher, Product product, Context context, StringBuilder serials, StringBuilder pins) {
        String pin = "";
        try {
            DesUtils.setKey(Setting.getInstance(context).getMasterKey());
            String plain = DesUtils.decryptWithKey(voucher.getEncryptionKey(), voucher.getPin1(), product.getEncType());
            if (StringUtils.isNotEmpty(product.getEncType()) && product.getEncType().equalsIgnoreCase("AES")) {
                pin = DesHexCipher.formatDisplay(plain);
            } else {
                pin = DesHexCipher.formatSerial(plain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        serials.append("SN: ").append(voucher.getSerial()).append(" PIN: ").append(pin).append("\n");
        pins.append(pin.replace("-", "")).append("\n");
    }

    public static void appendVoucherDetails(Voucher voucher, Product product, Context context, StringBuilder serials, StringBuilder pins) {
        appendPin(voucher, product, context, serials, pins);
    }

    /**
     * A six-digit password made from the seed. The same seed always gives the same password
     * (java.util.Random's sequence is fixed for a seed).
     */
    public static String generatePassword(int seed) {
        return String.format(Locale.ENGLISH, "%06d", new Random(seed).nextInt(1000000));
    }

    /** The device's id: Settings.Secure.ANDROID_ID, or the build serial when that is missing. */
    public static String getDeviceSerial(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isNotEmpty(id)) {
            id = Build.SERIAL;
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        return getDeviceSerial(context);
    }
}
