/*
 * Shows one banner page dot that switches between a selected and a normal look. Every constructor
 * calls init, which inflates a layout into this view and finds its selected and normal children;
 * setSelected then shows one child and hides the other.
 */
package com.vivo.vs.game.widget.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.vs.game.R;

public class BannerIndicatorView extends RelativeLayout {


    /**
     * Both are found by id in the inflated layout, and setSelected uses them without a null check,
     * so the layout must contain both ids.
     */
    private View selView, norView;

    public BannerIndicatorView(Context context) {
        super(context);
        init();
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();

    }

    private void init() {
        inflate(getContext(), R.layout.vs_game_banner_indicator_view, this);
        selView = findViewById(R.id.selected);
        norView = findViewById(R.id.normal);
    }

    @Override
    public void setSelected(boolean sel) {
        if (sel) {
            selView.setVisibility(VISIBLE);
            norView.setVisibility(GONE);
        } else {
            selView.setVisibility(GONE);
            norView.setVisibility(VISIBLE);
        }
    }
}
