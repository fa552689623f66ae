/*
 * A RelativeLayout that fills itself with the vs_loading_view layout as soon as it is constructed.
 */
package com.vivo.vs.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.vs.core.R;

public class LoadView extends RelativeLayout {

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated views as children of this layout.
        inflate(context, R.layout.vs_loading_view, this);
    }
}
