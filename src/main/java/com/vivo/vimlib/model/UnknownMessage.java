/*
 * Fallback message model, tag type 1 and flag 17, that always carries a readable text, defaulting
 * to a fixed placeholder string.
 */
package com.vivo.vimlib.model;

import android.text.TextUtils;

import unnamed.AbstractMessage;
import unnamed.MessageTag;

@MessageTag(type = 1, flag = 17)
public final class UnknownMessage extends AbstractMessage {

	public UnknownMessage() {
		setFlag(17);
	}
	
	private String text = "unknown message";

	public void setText(String text) {
		// Null or empty input falls back to the placeholder, so create never leaves the text
		// empty.
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}else{
			this.text = "unknown message";
		}
	}
	
	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean initFromString(String str) {
		// Unlike setText, this path skips the empty check, so null or empty input is stored as
		// given.
		text = str;
		return true;
	}
	
	public static UnknownMessage create(String text) {
		UnknownMessage message = new UnknownMessage();
		message.setText(text);
		return message;
	}
}
