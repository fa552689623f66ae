/*
 * Lazily created shared holder of one sign-login observer; notifyObserver asks it to show the game
 * home page, and does nothing until an observer is set or after cleanObserver.
 */
package com.vivo.vs.core.observer.signLogin;

public class SignLoginDL implements SignLoginObserverable {
	
	private SignLoginObserver observer;

	private static SignLoginDL instance;
	
	
	public static SignLoginDL getInstance() {
		if (instance == null) {
			instance = new SignLoginDL();
		}
		return instance;
	}

	public void cleanObserver(){
		instance = null;
		observer = null;
	}

	@Override
	public void setObserver(SignLoginObserver observer) {
		this.observer = observer;
	}

	@Override
	public void notifyObserver() {
		if(observer!=null)
		observer.showGameHomePage();
	}

}
