/*
 * Callback contract for ObserverManager's login list; it takes no arguments.
 */
package com.fenravo.common.observer;

/**
 * Told that the login state changed (login, logout, join).
 */
public interface ILoginObserver {
	public void onLoginChanged();
}
