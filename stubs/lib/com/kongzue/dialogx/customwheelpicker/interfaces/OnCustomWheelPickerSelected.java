// Stand-in for the DialogX wheel-picker add-on's selection callback.
package com.kongzue.dialogx.customwheelpicker.interfaces;

import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog;

public abstract class OnCustomWheelPickerSelected {

    /**
     * One entry per wheel in selectedTexts and selectedIndex; originSelectedValue is the selected
     * texts joined with no separator (with one wheel, its selected text).
     */
    public abstract void onSelected(CustomWheelPickerDialog picker, String originSelectedValue,
                                    String[] selectedTexts, int[] selectedIndex);
}
