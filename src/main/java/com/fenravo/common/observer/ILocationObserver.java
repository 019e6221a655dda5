/*
 * Callback contract for ObserverManager's location list; it takes no arguments.
 */
package com.fenravo.common.observer;

/**
 * Told that the device location changed; the new position is read from the location provider.
 */
public interface ILocationObserver {
	public void onLocationChanged();
}
