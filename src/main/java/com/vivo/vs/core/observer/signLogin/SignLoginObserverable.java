/*
 * Contract for registering a single sign-login observer and triggering its callback.
 */
package com.vivo.vs.core.observer.signLogin;

public interface SignLoginObserverable {
	void setObserver(SignLoginObserver observer);
	void notifyObserver();
}
