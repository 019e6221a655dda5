/*
 * Lazily created singleton with two independent observer lists, one for login and one for
 * location. add registers an observer, remove unregisters it, and notify calls every registered
 * observer in registration order on the caller's thread. Creating and releasing the instance share
 * the class lock, but the lists need no lock of their own.
 */
package com.fenravo.common.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton holding the login and location observers. The lists are copy-on-write, so an observer
 * may add or remove itself while being notified.
 */
public class ObserverManager {

	private static ObserverManager s_Instance;

	private final CopyOnWriteArrayList<ILoginObserver> mLoginObservers = new CopyOnWriteArrayList<ILoginObserver>();
	private final CopyOnWriteArrayList<ILocationObserver> mLocationObservers = new CopyOnWriteArrayList<ILocationObserver>();

	private ObserverManager() {}

	public static synchronized ObserverManager getInstance() {
		if (s_Instance == null) s_Instance = new ObserverManager();
		return s_Instance;
	}

	/**
	 * Drops the instance with every observer it holds; the next getInstance starts empty.
	 */
	public static synchronized void release() {
		s_Instance = null;
	}

	public void addLoginObserver(ILoginObserver observer) {
		// Null is ignored, and an observer already present is not added twice, so each notify
		// calls it once.
		if (observer != null) mLoginObservers.addIfAbsent(observer);
	}

	public void removeLoginObserver(ILoginObserver observer) {
		mLoginObservers.remove(observer);
	}

	/**
	 * Removes every login observer, including anonymous ones the caller cannot name.
	 */
	public void removeLoginObserver() {
		mLoginObservers.clear();
	}

	public void notifyOfLogin() {
		// Iterates a snapshot taken when the loop starts, so observers added during notification
		// are skipped this round and removed ones are still called.
		for (ILoginObserver observer : mLoginObservers) {
			observer.onLoginChanged();
		}
	}

	public void addLocationObserver(ILocationObserver observer) {
		if (observer != null) mLocationObservers.addIfAbsent(observer);
	}

	public void removeLocationObserver(ILocationObserver observer) {
		mLocationObservers.remove(observer);
	}

	public void notifyOfLocation() {
		for (ILocationObserver observer : mLocationObservers) {
			observer.onLocationChanged();
		}
	}
}
