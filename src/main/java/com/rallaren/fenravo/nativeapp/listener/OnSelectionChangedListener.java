/*
 * Callback interface receiving any number of int indexes on selection change.
 */
package com.rallaren.fenravo.nativeapp.listener;

public  interface OnSelectionChangedListener {
	
	public void onSelectionChanged(int... index);
}
