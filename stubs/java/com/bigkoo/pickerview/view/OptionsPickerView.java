// Stand-in for Android-PickerView 4.x OptionsPickerView: a dialog of three linked wheels (2nd follows 1st, 3rd follows 2nd).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * All three wheels are always shown, with a blank entry where a level has no list, inside a system
 * AlertDialog of NumberPickers; the library draws its own wheel layout and hides the wheels of
 * levels whose list is null.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private int option1, option2, option3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only the three-list form exists here, while the library also offers one- and two-list
     * setPicker overloads and setNPicker for wheels that are not linked.
     */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(wheels);
        wheel2 = addWheel(wheels);
        wheel3 = addWheel(wheels);
        fill(wheel1, options1Items, option1);
        fill(wheel2, level2(), option2);
        fill(wheel3, level3(), option3);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel2, level2(), 0);
                fill(wheel3, level3(), 0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel3, level3(), 0);
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                int i1 = wheel1.getValue(), i2 = wheel2.getValue(), i3 = wheel3.getValue();
                // Only a choice that exists on every given level is handed over; empty lists pick nothing.
                if (has(options1Items, i1) && (options2Items == null || has(level2(), i2))
                        && (options3Items == null || has(level3(), i3))) {
                    listener.onOptionsSelect(i1, i2, i3, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                }
            }
        });
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private List<? extends T> level2() {
        return has(options2Items, wheel1.getValue()) ? options2Items.get(wheel1.getValue()) : null;
    }

    private List<? extends T> level3() {
        int i1 = wheel1.getValue();
        if (!has(options3Items, i1) || !has(options3Items.get(i1), wheel2.getValue())) {
            return null;
        }
        return options3Items.get(i1).get(wheel2.getValue());
    }

    private static boolean has(List<?> items, int index) {
        return items != null && index >= 0 && index < items.size();
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(selected >= 0 && selected < count ? selected : 0);
    }
}
