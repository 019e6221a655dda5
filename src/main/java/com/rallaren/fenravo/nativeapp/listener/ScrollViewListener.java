/*
 * Callback interface receiving a view plus its new and previous scroll offsets.
 */
package com.rallaren.fenravo.nativeapp.listener;

import android.view.View;

public interface ScrollViewListener {

	public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);
}
