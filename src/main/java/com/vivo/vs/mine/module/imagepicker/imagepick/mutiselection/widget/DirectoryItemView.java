/*
 * A RelativeLayout row that acts as a Checkable. Its checked flag adds state_checked to the
 * drawable state. Each drawable-state change pushes that state into the background and swaps the
 * background of the child with id checkbox_img. setChecked triggers that refresh, while toggle
 * only flips the flag.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.vs.mine.R;

public class DirectoryItemView extends RelativeLayout implements Checkable {

    private boolean checked;

    public DirectoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DirectoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectoryItemView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        // if the status is changed
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Unlike setChecked, this does not call refreshDrawableState, so the background and
        // checkbox image keep their old look until another state refresh.
        checked = !checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState,
                    new int[]{android.R.attr.state_checked});
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (getBackground() != null) {
            int[] myDrawableState = getDrawableState();
            getBackground().setState(myDrawableState);
            invalidate();
        }

        ImageView checkbox = (ImageView) this.findViewById(R.id.checkbox_img);
        if (checkbox != null) {
            // Resource 0 clears the checkbox_img background when the row is unchecked.
            int resId = 0;
            if (this.checked) {
                resId = R.drawable.vs_mine_image_pick_checkbox_bg_checked;
            }

            checkbox.setBackgroundResource(resId);
        }
    }
}
