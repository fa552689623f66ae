/*
 * A message model whose getters all return fixed values: the send direction, the sending status,
 * zero for type, timestamp and sequence id, empty strings and a null payload. The two nested enums
 * give message directions and send states an int code.
 */
package com.vivo.vs.imlibwrapper.imlib.model;

import unnamed.MessagePayload;

public class MessageWrapper {
	
	public MessageDirection getDirection() {
		return MessageDirection.SEND;
	}
	
	public SentStatus getStatus() {
		return SentStatus.SENDING;
	}
	
	public int getType() {
		return 0;
	}
	
	public String getContent() {
		return "";
	}
	
	public String getExtra() {
		return "";
	}
	
	/**
	 * Always null here, so callers reading the payload must handle null.
	 */
	public MessagePayload getPayload() {
		return null;
	}
	
	public long getTimestamp() {
		return 0;
	}
	
	public long getSeqId() {
		return 0;
	}
	
	public String getPreview() {
		return "";
	}

	public enum MessageDirection {

		SEND(1),
		RECEIVE(2);
		/**
		 * The default of 1 is always replaced by the code each constant passes to the constructor.
		 */
		private int value = 1;
		MessageDirection(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	public enum SentStatus {

		/**
		 * The codes go up in steps of ten, from 10 for sending to 70 for canceled.
		 */
		SENDING(10),
		FAILED(20),
		SENT(30),
		RECEIVED(40),
		READ(50),
		DESTROYED(60),
		CANCELED(70);
		private int value = 1;
		SentStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
}
