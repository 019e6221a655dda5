/*
 * Receives a child index and the change in its image height.
 */
package com.fenravo.common.asymmetry;

public interface IAsymmetryImageObserver {
	
	public void onAsymmetryImageChange(int imageIndex, int changeHeight);
	
}
