package app.util;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static text helpers and the input checks of the forms. A value counts as empty when it is null,
 * "" or the text "null" (the database layer turns a NULL column into "null"). The checks return
 * true when the input is valid and put the error message on the field's layout (or on the field
 * itself when no layout is given); showErrorIfEmpty is the one that returns true when empty.
 */
public class StringUtils {

    /** Shortest password that requirePasswordAccepted accepts. */
    private static final int MIN_PASSWORD_LENGTH = 4;

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT = "HH:mm:ss";

    /** Formats the SOAP services send a date in (xsd:dateTime and its plain variants). */
    private static final String[] SOAP_DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.S",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy"
    };

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0 && !value.equals("null");
    }

    public static boolean hasValue(String value) {
        return isNotEmpty(value);
    }

    public static boolean isValidValue(String value) {
        return isNotEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return !isNotEmpty(value);
    }

    /** The text itself, or "0" when it is empty, so it can go straight into Integer.parseInt. */
    public static String orZero(String value) {
        return isNotEmpty(value) ? value : "0";
    }

    /** True for the text "true" in any letter case (Boolean flags travel as text in bundles). */
    public static boolean isTrue(String value) {
        return Boolean.parseBoolean(value);
    }

    public static boolean isFalse(String value) {
        return !isTrue(value);
    }

    public static boolean hasText(CharSequence text) {
        return text != null && isNotEmpty(text.toString());
    }

    public static boolean hasContent(CharSequence text) {
        return hasText(text);
    }

    public static String formatDate(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        String pattern = withTime ? DATE_FORMAT + " " + TIME_FORMAT : DATE_FORMAT;
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(date);
    }

    /**
     * Reads a date sent by the SOAP services ("voucherTransDate"): epoch milliseconds or one of
     * the xsd:dateTime forms. Never returns null: text that can't be read gives the current time.
     */
    public static Date parseDate(String text) {
        if (isNotEmpty(text)) {
            String value = text.trim();
            if (value.matches("-?\\d{9,}")) {
                return new Date(Long.parseLong(value));
            }
            for (String pattern : SOAP_DATE_FORMATS) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                    format.setLenient(false);
                    return format.parse(value);
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return new Date();
    }

    public static void setEditable(EditText field, boolean editable) {
        if (field == null) {
            return;
        }
        field.setFocusable(editable);
        field.setFocusableInTouchMode(editable);
        field.setClickable(editable);
        field.setLongClickable(editable);
        field.setCursorVisible(editable);
    }

    // ---- errors -------------------------------------------------------------------------------

    public static void setError(TextInputLayout layout, String message) {
        if (layout != null) {
            layout.setError(message);
        }
    }

    public static void showError(TextInputLayout layout, String message) {
        setError(layout, message);
    }

    public static void setLayoutError(TextInputLayout layout, String message) {
        setError(layout, message);
    }

    /** Puts the message on the layout, or on the field when there is no layout. */
    private static void markField(EditText field, TextInputLayout layout, String message) {
        if (layout != null) {
            layout.setError(message);
        } else if (field != null) {
            field.setError(message);
        }
    }

    private static String textOf(EditText field) {
        return field == null || field.getText() == null ? "" : field.getText().toString().trim();
    }

    // ---- required field -----------------------------------------------------------------------

    /** True when the field has text; otherwise the message goes on the layout (or the field). */
    public static boolean validateRequired(EditText field, String message, TextInputLayout layout) {
        if (isNotEmpty(textOf(field))) {
            markField(field, layout, null);
            return true;
        }
        markField(field, layout, message);
        return false;
    }

    public static boolean validateRequired(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validateField(EditText field, String message, TextInputLayout layout) {
        return validateRequired(field, message, layout);
    }

    public static boolean validateField(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validateInput(EditText field, String message, TextInputLayout layout) {
        return validateRequired(field, message, layout);
    }

    /** Checks the layout's own field; a layout with a counter also wants exactly that many characters. */
    public static boolean validateInput(String message, TextInputLayout layout) {
        if (layout != null && layout.isCounterEnabled()) {
            return validateLength(message, layout, layout.getCounterMaxLength());
        }
        return validateRequired(layout == null ? null : layout.getEditText(), message, layout);
    }

    public static boolean requireText(EditText field, String message, TextInputLayout layout) {
        return validateRequired(field, message, layout);
    }

    public static boolean showErrorIfInvalid(EditText field, String message, TextInputLayout layout) {
        return validateRequired(field, message, layout);
    }

    public static boolean checkNotEmpty(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validateNotEmpty(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validateEditText(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean checkRequired(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validateTextInput(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    public static boolean validatePhoneInput(EditText field, String message) {
        return validateRequired(field, message, null);
    }

    /** The reverse test: true when the layout's field is empty (and then the message is shown). */
    public static boolean showErrorIfEmpty(TextInputLayout layout, String message) {
        return !validateInput(message, layout);
    }

    // ---- amount -------------------------------------------------------------------------------

    /**
     * True when the layout's field holds a number; thousands separators (",") are allowed, as the
     * callers strip them before parsing.
     */
    public static boolean validateAmount(String message, TextInputLayout layout) {
        EditText field = layout == null ? null : layout.getEditText();
        String text = textOf(field).replace(",", "");
        boolean valid = isNotEmpty(text);
        if (valid) {
            try {
                Double.parseDouble(text);
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        markField(field, layout, valid ? null : message);
        return valid;
    }

    public static boolean validateAmountInput(String message, TextInputLayout layout) {
        return validateAmount(message, layout);
    }

    // ---- length, match, password ----------------------------------------------------------------

    /** True when the layout's field has exactly the given number of characters. */
    public static boolean validateLength(String message, TextInputLayout layout, int length) {
        EditText field = layout == null ? null : layout.getEditText();
        boolean valid = textOf(field).length() == length;
        markField(field, layout, valid ? null : message);
        return valid;
    }

    /** True when both fields hold the same text; otherwise the message goes on the layout. */
    public static boolean requireMatch(EditText field, EditText confirmField, TextInputLayout layout, String message) {
        boolean valid = textOf(field).equals(textOf(confirmField));
        markField(confirmField, layout, valid ? null : message);
        return valid;
    }

    public static boolean validatePasswordMatch(EditText field, EditText confirmField, TextInputLayout layout, String message) {
        return requireMatch(field, confirmField, layout, message);
    }

    /** True when the password has at least MIN_PASSWORD_LENGTH characters. */
    public static boolean requirePasswordAccepted(EditText field, String message, TextInputLayout layout) {
        boolean valid = textOf(field).length() >= MIN_PASSWORD_LENGTH;
        markField(field, layout, valid ? null : message);
        return valid;
    }

    public static boolean validatePassword(EditText field, String message, TextInputLayout layout) {
        return requirePasswordAccepted(field, message, layout);
    }
}
