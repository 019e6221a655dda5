/*
 * Wraps DrawerLayout to ignore the Back key: both key-down and key-up return false before reaching
 * the superclass, so the drawer's own Back handling is bypassed and the event is reported as not
 * handled.
 */
package com.fenravo.common.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CommonDrawerLayout extends DrawerLayout
{
	public CommonDrawerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CommonDrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CommonDrawerLayout(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// False tells the caller the key was not consumed, so Back can still be handled further
		// up, such as by the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
