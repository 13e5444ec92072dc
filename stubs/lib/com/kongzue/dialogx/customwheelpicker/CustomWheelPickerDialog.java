// Stand-in for the DialogX wheel-picker add-on: a DialogX CustomDialog at the bottom of the screen
// holding a title, one NumberPicker per added wheel, and a "确定" button that reports the choice
// and closes the dialog. With an empty wheel there is nothing to choose: the button only closes.
package com.kongzue.dialogx.customwheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kongzue.dialogx.customwheelpicker.interfaces.OnCustomWheelPickerSelected;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;
import java.util.List;

public class CustomWheelPickerDialog {

    private String title = "";
    private final List<String[]> wheels = new ArrayList<>();

    public static CustomWheelPickerDialog build() {
        return new CustomWheelPickerDialog();
    }

    public CustomWheelPickerDialog setTitle(String title) {
        this.title = title != null ? title : "";
        return this;
    }

    /** Adds a wheel with these entries, to the right of those added before. */
    public CustomWheelPickerDialog addWheel(String... items) {
        wheels.add(items != null ? items.clone() : new String[0]);
        return this;
    }

    /** Shows the dialog over the top activity. */
    public CustomWheelPickerDialog show(OnCustomWheelPickerSelected listener) {
        Context context = BaseDialog.getTopActivity() != null
                ? BaseDialog.getTopActivity() : BaseDialog.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("DialogX is not initialised");
        }
        CustomDialog dialog = CustomDialog.build().setAlign(CustomDialog.ALIGN.BOTTOM);
        View view = buildView(context, dialog, listener);
        dialog.setCustomView(new OnBindView<CustomDialog>(view) {
            @Override
            public void onBind(CustomDialog d, View v) {
            }
        });
        dialog.show();
        return this;
    }

    private View buildView(Context context, CustomDialog dialog, OnCustomWheelPickerSelected listener) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker[] pickers = new NumberPicker[wheels.size()];
        for (int i = 0; i < pickers.length; i++) {
            String[] items = wheels.get(i);
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            if (items.length > 0) {
                picker.setMaxValue(items.length - 1);
                picker.setDisplayedValues(items);
            }
            picker.setValue(0);
            picker.setWrapSelectorWheel(false);
            pickers[i] = picker;
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String[] texts = new String[pickers.length];
            int[] indexes = new int[pickers.length];
            StringBuilder joined = new StringBuilder();
            boolean complete = true;
            for (int i = 0; i < pickers.length; i++) {
                String[] items = wheels.get(i);
                if (items.length == 0) {
                    complete = false;
                    break;
                }
                indexes[i] = pickers[i].getValue();
                texts[i] = items[indexes[i]];
                joined.append(texts[i]);
            }
            if (complete && listener != null) {
                listener.onSelected(this, joined.toString(), texts, indexes);
            }
            dialog.dismiss();
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
