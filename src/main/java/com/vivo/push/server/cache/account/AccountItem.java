/*
 * An account entry identified by openId, with a changeable enabled flag. equals and hashCode look
 * only at openId, so two items with the same openId match whatever their flags are. This lets a
 * lookup or removal by a fresh AccountItem(openId) find the stored entry.
 */
package com.vivo.push.server.cache.account;

public final class AccountItem {
	private String openId;
	private boolean enabled = true;

	public AccountItem(String openId) {
		this(openId, true);
	}

	public AccountItem(String openId, boolean enabled) {
		this.openId = openId;
		this.enabled = enabled;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int hashCode() {
		// Uses only openId, as equals does; a null openId hashes to 31.
		return (31 + (openId == null ? 0 : openId.hashCode()));
	}

	@Override
	public boolean equals(Object obj) {
		boolean stage = true;
		if (this == obj) {
			return stage;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		AccountItem clientItem = (AccountItem) obj;
		if (openId != null) {
			if (!openId.equals(clientItem.openId)) {
				return false;
			}
		} else if (clientItem.openId != null) {
			return false;
		}
		return stage;
	}
	
	@Override
	public String toString() {
		return "AccountItem [mOpenId=" + openId + "]";
	}
}
