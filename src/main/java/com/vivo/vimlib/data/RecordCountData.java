/*
 * Holds receive and send counts for one message type, with equality decided by type alone.
 */
package com.vivo.vimlib.data;

public class RecordCountData {
	
	int mMsgType = -1;
	long mReceiveCount = 0;
	long mSendCount = 0;


	public RecordCountData(int msgType) {
		mMsgType = msgType;
	}

	public int getMsgType() {
		return mMsgType;
	}


	public void setMsgType(int msgType) {
		this.mMsgType = msgType;
	}


	public long getReceiveCount() {
		return mReceiveCount;
	}


	public void setReceiveCount(long receiveCount) {
		this.mReceiveCount = receiveCount;
	}


	public long getSendCount() {
		return mSendCount;
	}


	public void setSendCount(long sendCount) {
		this.mSendCount = sendCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RecordCountData) {
			// Only positive types can match, so objects of type 0 or -1 are never equal, not even
			// to themselves; types 3 and 3 are equal whatever their counts.
			if (mMsgType > 0 && mMsgType == ((RecordCountData) obj).mMsgType)
				return true;
		}
		return false;
	}

}
