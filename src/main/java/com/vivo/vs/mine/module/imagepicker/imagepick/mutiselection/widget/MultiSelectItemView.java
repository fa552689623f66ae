/*
 * Wraps an item view in a FrameLayout that fills the grid cell and overlays a
 * MultiSelectionCheckBox in its top-right corner, so one cell carries both the content and a
 * selection box. The wrapped view sits at child index 0, beneath the checkbox, and setOrigView
 * swaps it while keeping that order. Only the (Context, View) constructor builds the checkbox; the
 * other constructors leave checkBox and origView null, so getCheckBox returns null for them.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.vivo.vs.mine.R;

/*for item*/

public class MultiSelectItemView extends FrameLayout {

    private CheckBox checkBox;
    private View origView;
    private Context context;

    public MultiSelectItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MultiSelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectItemView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MultiSelectItemView(Context context, View v) {
        this(context);
        // AbsListView params are used because the cell is handed to an adapter-backed list view;
        // MATCH_PARENT fills the cell.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        addView(v);
        this.origView = v;
        checkBox = new MultiSelectionCheckBox(context);
        int size = getResources().getDimensionPixelSize(R.dimen.vs_base_size_24);
        LayoutParams lp = new LayoutParams(size, size);
        // These zero margins are overwritten below by the vs_base_size_2 offsets.
        lp.rightMargin = 0;
        lp.topMargin = 0;
        int topmargin = this.context.getResources().getDimensionPixelOffset(R.dimen.vs_base_size_2);
        int rightmargin = this.context.getResources().getDimensionPixelOffset(R.dimen.vs_base_size_2);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.topMargin = topmargin;
        lp.rightMargin = rightmargin;
        checkBox.setLayoutParams(lp);
        checkBox.setClickable(true);
        checkBox.setBackgroundResource(R.drawable.vs_mine_image_pick_checkbox_bg_normal);
        // Button drawable 0 hides the standard check mark, so only the background resource shows
        // the state; MultiSelectionCheckBox.setNumberDrawable later swaps that background.
        checkBox.setButtonDrawable(0);
        addView(checkBox);
        // Child views such as the checkbox are offered focus before this layout itself.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public View getOrigView() {
        return origView;
    }

    public void setOrigView(View origView) {
        removeView(this.origView);
        // Index 0 keeps the new content below the checkbox, which the FrameLayout draws later and
        // therefore on top.
        addView(origView, 0);
        this.origView = origView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
