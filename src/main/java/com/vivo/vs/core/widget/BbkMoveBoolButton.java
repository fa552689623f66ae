/*
 * A Switch with a listener interface that receives the button as its own type. Its setter wraps
 * the listener in a standard CompoundButton listener that passes the switch itself on.
 */
package com.vivo.vs.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch that reports its changes to an OnCheckedChangeListener of its own type.
 */
public class BbkMoveBoolButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton buttonView, boolean checked);
    }

    public BbkMoveBoolButton(Context context) {
        super(context);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the inherited setter. Passing null clears the listener instead of wrapping it.
     * Otherwise each change is forwarded with this instance in place of the CompoundButton.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(BbkMoveBoolButton.this, isChecked);
            }
        });
    }
}
