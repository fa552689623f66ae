/*
 * Callback that SignLoginDL invokes to display the game home page.
 */
package com.vivo.vs.core.observer.signLogin;

public interface SignLoginObserver {
    void showGameHomePage();
}
