/*
 * Contract for registering one settlement observer and forwarding status and source to it.
 */
package com.vivo.vs.core.observer.setlement;

public interface SetlementObserverable {
	void setObserver(SetlementObserver observer);
	/*
	把结算中心的客户端状态与来源界面传给观察者
	 */
	void notifyObserver(int nClientStatus,int nFrom);
}
