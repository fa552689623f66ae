/*
 * A CheckBox whose toggle first consults an OnToggleListener and whose background shows either a
 * normal image or one of nine numbered images. MultiSelectItemView creates it with the button
 * drawable removed, so in that cell the background set here is the only visible state.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.vivo.vs.mine.R;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义checkBox
 * 带有监听
 * 自定义背景
 */
@SuppressLint("AppCompatCustomView")
public class MultiSelectionCheckBox extends CheckBox {

    /**
     * Pass this to setNumberDrawable to show the normal, unchecked background.
     */
    public static final int NUMB_UNCHECKED = -1;
    private OnToggleListener onToggleListener;
    private final List<Integer> numberDrawables = Arrays.asList(
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_1,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_2,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_3,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_4,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_5,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_6,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_7,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_8,
            R.drawable.vs_mine_image_pick_checkbox_bg_checked_9);

    public MultiSelectionCheckBox(Context context) {
        super(context);
    }

    public MultiSelectionCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionCheckBox(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        // The listener is asked on every toggle, checked or not; accept is false when no listener
        // is set.
        boolean accept = onToggleListener != null && onToggleListener
                .onToggle(MultiSelectionCheckBox.this);
        // A checked box always unchecks. An unchecked box becomes checked only when accept is
        // false, so a listener returning true keeps it unchecked.
        if (isChecked() || !accept) {
            super.toggle();
        }
    }

    /**
     * numb must be -1 or non-negative; any other negative value indexes out of range.
     */
    public void setNumberDrawable(int numb) {
        if (NUMB_UNCHECKED == numb) {
            // show the normal background
            this.setBackgroundResource(R.drawable.vs_mine_image_pick_checkbox_bg_normal);
            return;
        }

        // show different drawable with different background
        if (numb >= numberDrawables.size()) {
            // overflow
            numb = numb % numberDrawables.size();
        }
        // After wrapping, numb is a zero-based index into the nine drawables. Example: 13 becomes
        // 4 and shows the fifth entry, and 9 becomes 0 and shows the first.
        this.setBackgroundResource(numberDrawables.get(numb));
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public interface OnToggleListener {

        /**
         * toggle reads the return value: true leaves an unchecked box unchecked.
         */
        boolean onToggle(CheckBox checkBox);
    }
}
