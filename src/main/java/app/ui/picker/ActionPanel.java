package app.ui.picker;

import android.content.Context;
import android.view.ViewGroup;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: year, month and day wheels within a date range; confirm hands the date and the anchor view
 * to the listener. Written for the calls the pages make on the Android-PickerView time picker, which is not served.
 */
public class ActionPanel extends DatePickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends DatePickerDialog.Builder {
        public OnTimeSelectListener timeListener;
        public boolean[] type = {true, true, true, false, false, false};
        public String[] labels = new String[6];
        public Calendar date = Calendar.getInstance(), startDate, endDate;
        public ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context, null);
            this.timeListener = listener;
        }

        public void setType(boolean[] type) { this.type = type; }

        public void setLabels(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
        }

        public void setDate(Calendar date) { this.date = date; }

        public void setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public void setDecorView(ViewGroup decorView) { this.decorView = decorView; }

        @Override
        public ActionPanel build() {
            return new ActionPanel(context, this);
        }
    }

    public OnTimeSelectListener timeListener;
    public Calendar startDate, endDate;
    /** Year, month (1-12) and day wheels; null where the type hides the field. */
    public NumberPicker[] wheels = new NumberPicker[3];

    public ActionPanel(Context context, Builder b) {
        super(context, b);
        timeListener = b.timeListener;
        startDate = b.startDate;
        endDate = b.endDate;
        for (int i = 0; i < 3; i++) {
            if (b.type[i]) {
                wheels[i] = addWheel(b.labels[i]);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateRanges();
                    }
                });
            }
        }
        setDate(b.date);
    }

    /** Selects the given date, kept within the range. */
    public void setDate(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (startDate != null && c.before(startDate)) c = (Calendar) startDate.clone();
        if (endDate != null && c.after(endDate)) c = (Calendar) endDate.clone();
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            if (wheels[i] != null) {
                updateRanges();
                wheels[i].setValue(values[i]);
            }
        }
        updateRanges();
    }

    public Calendar getSelected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0, Calendar.getInstance().get(Calendar.YEAR)), value(1, 1) - 1, value(2, 1));
        return c;
    }

    private int value(int i, int fallback) {
        return wheels[i] == null ? fallback : wheels[i].getValue();
    }

    /** Limits each wheel to the range and to the days of the chosen month. */
    public void updateRanges() {
        int year = value(0, Calendar.getInstance().get(Calendar.YEAR)), month = value(1, 1);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int[] min = {startDate == null ? 1900 : startDate.get(Calendar.YEAR), 1, 1};
        int[] max = {endDate == null ? 2100 : endDate.get(Calendar.YEAR), 12, c.getActualMaximum(Calendar.DAY_OF_MONTH)};
        if (startDate != null && year == min[0]) {
            min[1] = startDate.get(Calendar.MONTH) + 1;
            if (month == min[1]) min[2] = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endDate != null && year == max[0]) {
            max[1] = endDate.get(Calendar.MONTH) + 1;
            if (month == max[1]) max[2] = Math.min(max[2], endDate.get(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < 3; i++) {
            if (wheels[i] != null) {
                wheels[i].setMinValue(min[i]);
                wheels[i].setMaxValue(max[i]);
                wheels[i].setWrapSelectorWheel(cyclic);
            }
        }
    }

    /** Shows the picker; the chosen date goes to the listener together with this view. */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
        show();
    }

    @Override
    public void onConfirm() {
        if (timeListener != null) {
            timeListener.onTimeSelect(getSelected().getTime(), anchor);
        }
    }
}
