/*
 * Plain-text message model registered with tag type 2 and flag 17, whose text can be set directly,
 * through create, or through initFromString, and is returned unchanged by toString.
 */
package com.vivo.vimlib.model;

import unnamed.AbstractMessage;
import unnamed.MessageTag;

@MessageTag(type = 2, flag = 17)
public final class TextMessage extends AbstractMessage {

	private String text;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean initFromString(String str) {
		// Parsing never fails: any string, including null, is stored as the text.
		text = str;
		return true;
	}
	
	public static TextMessage create(String text) {
		TextMessage message = new TextMessage();
		message.setText(text);
		return message;
	}
}
