/*
 * A lazily created singleton holding one observer, so that image views can report height changes
 * to the grid without a reference to it. notifyImageChange needs a registered observer.
 */
package com.fenravo.common.asymmetry;

public class AsymmetryImageObserver {
	
	private static AsymmetryImageObserver s_Instance;
	private IAsymmetryImageObserver mObserver;
	
	private AsymmetryImageObserver() {}
	
	protected static AsymmetryImageObserver getInstance() {
		
		if (s_Instance == null) s_Instance = new AsymmetryImageObserver();
		
		return s_Instance;
	}
	
	protected void registerObserver(IAsymmetryImageObserver mo) {
		
		mObserver = mo;
	}
	
	protected void notifyImageChange(int imageIndex, int changeHeight) {
		
		mObserver.onAsymmetryImageChange(imageIndex, changeHeight);
	}
	
	protected void unregisterObserver() {
		
		mObserver = null;
	}
	
	protected static void release() {
		
		// The next getInstance call creates a new instance with no observer.
		s_Instance = null;
	}
}
