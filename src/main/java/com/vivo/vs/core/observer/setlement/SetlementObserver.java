/*
 * Callback receiving the settlement client status and source-screen code that SetlementDL pushes.
 */
package com.vivo.vs.core.observer.setlement;

public interface SetlementObserver {
	/*
	回调结算中心的客户端状态与来源界面
	 */
	public void setSetlement(int nClientStatus,int nFrom);
}
