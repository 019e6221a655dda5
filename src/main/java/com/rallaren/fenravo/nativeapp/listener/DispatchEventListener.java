/*
 * Callback interface receiving a single string index through onPresent.
 */
package com.rallaren.fenravo.nativeapp.listener;

public interface DispatchEventListener {

	public void onPresent(String index);
}
