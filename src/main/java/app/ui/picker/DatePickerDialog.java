package app.ui.picker;

import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Option picker shown at the bottom of the screen: a title bar (cancel, label, confirm) over a row of wheels.
 * Written for the calls the pages make on the Android-PickerView options picker, which is not served.
 */
public class DatePickerDialog extends BaseDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        public Context context;
        public OnOptionSelectedListener listener;
        public boolean cyclic = false;
        public int dividerColor = Color.LTGRAY;
        public int textSize = 18;
        public int bgColor = Color.WHITE;
        public String label;
        public int selection = 0;

        public Builder(Context context, OnOptionSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

        public void setDividerColor(int color) { this.dividerColor = color; }

        public void setTextSize(int sp) { this.textSize = sp; }

        public void setBgColor(int color) { this.bgColor = color; }

        public void setLabel(String label) { this.label = label; }

        public void setSelection(int index) { this.selection = index; }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(context, this);
            dialog.listener = listener;
            dialog.wheel = dialog.addWheel(null);
            return dialog;
        }
    }

    public OnOptionSelectedListener listener;
    public NumberPicker wheel;
    public LinearLayout wheelRow;
    public TextView confirmButton, cancelButton;
    public View anchor;
    public int selection;
    public boolean cyclic;
    public int textSize;

    public DatePickerDialog(Context context, Builder b) {
        super(context);
        cyclic = b.cyclic;
        textSize = b.textSize;
        selection = b.selection;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = barText(bar, context.getString(android.R.string.cancel), 0);
        barText(bar, b.label == null ? "" : b.label, 1).setGravity(Gravity.CENTER);
        confirmButton = barText(bar, context.getString(android.R.string.ok), 0);
        root.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View divider = new View(context);
        divider.setBackgroundColor(b.dividerColor);
        root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        wheelRow.setBackgroundColor(b.bgColor);
        root.addView(wheelRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
    }

    private TextView barText(LinearLayout bar, String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** Adds a wheel to the row, with a label after it when one is given. */
    public NumberPicker addWheel(String label) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(cyclic);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics()));
        }
        wheelRow.addView(picker);
        if (label != null && label.length() > 0) {
            TextView text = new TextView(getContext());
            text.setText(label);
            wheelRow.addView(text);
        }
        return picker;
    }

    public void setItems(List<String> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setWrapSelectorWheel(cyclic);
        setSelection(selection);
    }

    public void setSelection(int index) {
        selection = index;
        wheel.setValue(index);
    }

    /** Confirm pressed: hands the chosen option to the listener. */
    public void onConfirm() {
        if (listener != null) {
            listener.onOptionSelected(wheel.getValue(), 0, 0, anchor);
        }
    }
}
