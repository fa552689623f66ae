/*
 * Process-wide holder of the active BaseSdk. getInstance uses double-checked locking on a volatile
 * field, and createManager maps 0 to VivoSdk and any other code to AccountSdk.
 */
package com.vivo.vs.core.sdkmanager;

public class SdkManager {
	private BaseSdk manager = createManager(0);
	private static volatile SdkManager instance ;
    
    
	public static SdkManager getInstance(){
		if(instance==null){
			synchronized (SdkManager.class) {
				if(instance==null){
					instance = new SdkManager();
				}
			}
		}
		return instance;
	}
	
	
	public BaseSdk getManager() {
		if(manager!=null)
			return manager;
		else
			manager = createManager(0);
		
		return manager;
	}
	
    public static BaseSdk createManager(int simPro) {
		switch (simPro) {
		case 0:
			return new VivoSdk();
		default:
			return new AccountSdk();
		}
	}
}
