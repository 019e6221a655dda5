/*
 * Callback interface with one no-argument method, startAddItem, for implementers.
 */
package com.rallaren.fenravo.nativeapp.listener;

public interface OnAddItemListener {

	public void startAddItem();
}
