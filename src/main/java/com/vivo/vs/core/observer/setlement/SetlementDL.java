/*
 * Holds at most one settlement observer in a lazily created shared instance and forwards client
 * status and source screen to it; cleanObserver drops both the instance and its observer.
 */
package com.vivo.vs.core.observer.setlement;

public class SetlementDL implements SetlementObserverable {

	private SetlementObserver observer;
	private static SetlementDL instance;
	
	
	public static SetlementDL getInstance() {
		if (instance == null) {
			instance = new SetlementDL();
		}
		return instance;
	}

	public void cleanObserver(){
		instance = null;
		observer = null;
	}

	@Override
	public void setObserver(SetlementObserver observer) {
		this.observer = observer;
	}

	@Override
	public void notifyObserver(int nClientStatus,int nFrom) {
		if(observer!=null)
		observer.setSetlement(nClientStatus,nFrom);
	}

}
