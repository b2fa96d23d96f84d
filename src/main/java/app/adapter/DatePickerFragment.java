package app.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker dialog (platform DialogFragment, shown with getFragmentManager()). The chosen date
 * goes to the listener as "d/M/yyyy" with the number the caller gave (which field it is for).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePickerListener {
        void onDateSelected(String date, int id);
    }

    private DatePickerListener listener;
    private int dateType;

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setCaller(int caller) {
        setDateType(caller);
    }

    public void setFieldId(int fieldId) {
        setDateType(fieldId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            listener.onDateSelected(dayOfMonth + "/" + (month + 1) + "/" + year, dateType);
        }
    }
}
