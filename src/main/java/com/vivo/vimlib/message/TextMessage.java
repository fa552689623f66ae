/*
 * Plain-text message whose string form is the raw content, so toString and initFromString pass the
 * text through with no encoding.
 */
package com.vivo.vimlib.message;

import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

@SuppressWarnings("unused")
@MessageFlag(flag = 17, type = 2)
public final class TextMessage extends MessageBody {
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public String toString() {
        // Returns null when no content has been set.
        return mContent;
    }

    @Override
    public boolean initFromString(String content) {
        // Accepts any content, including null, and never reports failure.
        this.mContent = content;
        return true;
    }

    public static TextMessage obtain() {
        return new TextMessage();
    }

    public static TextMessage obtain(String content) {
        TextMessage msg = new TextMessage();
        msg.setContent(content);
        return msg;
    }
}
