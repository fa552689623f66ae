/*
 * Placeholder message body that carries only a display label, which is also its string form; the
 * label defaults to "unknown message".
 */
package com.vivo.vimlib.message;

import android.text.TextUtils;

import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

@SuppressWarnings("unused")
@MessageFlag(flag = 17, type = 1)
public final class UnknownMessage extends MessageBody {
    private String mLabel = "unknown message";

    public UnknownMessage() {
        // Sets flag 17 explicitly, the same value as in the annotation.
        setFlag(17);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        // A null or empty label falls back to the default text, so obtain never leaves the label
        // empty.
        if (!TextUtils.isEmpty(label)) {
            mLabel = label;
        } else {
            mLabel ="unknown message";
        }
    }

    @Override
    public String toString() {
        return mLabel;
    }

    @Override
    public boolean initFromString(String content) {
        // Unlike setLabel, this stores content as given, so a null or empty value is kept.
        this.mLabel = content;
        return true;
    }

    public static UnknownMessage obtain(String label) {
        UnknownMessage unknownMessage = new UnknownMessage();
        unknownMessage.setLabel(label);
        return unknownMessage;
    }
}
