/*
 * A RelativeLayout that fills itself from the vs_network_error_view layout; each constructor calls
 * the matching superclass constructor and then init, whether it is built in code or from XML.
 */
package com.vivo.vs.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.vs.core.R;

public class NetErrorView extends RelativeLayout {

    public NetErrorView(Context context) {
        super(context);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context mContext) {
        // Passing this as root attaches the inflated children directly to this view.
        inflate(mContext, R.layout.vs_network_error_view, this);
    }
}
