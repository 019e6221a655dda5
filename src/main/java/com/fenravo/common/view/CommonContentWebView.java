/*
 * Sets up a WebView for page content with JavaScript, DOM and database storage turned on, caching
 * off, and browser dialogs shown as native Android dialogs. The attribute constructor reads the
 * hasScroller flag from XML and passes it to init. init applies the settings and installs the
 * inner chrome client. That client answers quota, alert, confirm and geolocation requests from the
 * page. Touches on the view take focus before WebView handles them.
 */
package com.fenravo.common.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

/***********************************************
 * Content 를 표시 할 WebView
 **********************************************/
public class CommonContentWebView extends WebView
{
	/**
	 * Tag for Logger calls from this view and its inner chrome client.
	 */
	private final String TAG = CommonContentWebView.class.getSimpleName();
	
	/**
	 * Sets only the layout params: init is not called here, so a caller using this constructor
	 * gets the default WebSettings unless it calls init itself.
	 */
	public CommonContentWebView(Context context)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public CommonContentWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		boolean hasScroller = true;
		// Without a hasScroller value in XML the flag stays true, so scrollbar setup in init is on
		// by default.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonContentWebView);
		if (array != null)
			if (array.hasValue(R.styleable.CommonContentWebView_hasScroller))
				hasScroller = array.getBoolean(R.styleable.CommonContentWebView_hasScroller, true);
		
		array.recycle();
		
		init(hasScroller);
	}
	
	/**
	 * Exceptions thrown while applying settings are caught and logged, so init returns normally
	 * even when only part of the setup has been applied.
	 */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	public void init(boolean hashScroller)
	{
		try
		{
			WebSettings webSet = getSettings();
			webSet.setJavaScriptEnabled(true);
			webSet.setGeolocationEnabled(true);
			webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSet.setJavaScriptCanOpenWindowsAutomatically(true);
			
			// Plugin state is set only below JELLY_BEAN_MR2.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
				webSet.setPluginState(WebSettings.PluginState.ON);
			
			webSet.setDatabaseEnabled(true);
			webSet.setDomStorageEnabled(true);
			
			// Below KITKAT the HTML5 database needs an explicit path, so the app-private
			// "databases" directory is used; newer versions skip this.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			{
				String webPath = getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
				Logger.d(TAG, "Web DB Path For HTML5 -> " + webPath);
				webSet.setDatabasePath(webPath);
			}
			
			// With the scroller on, scrollbars draw over the content and, from HONEYCOMB on, the
			// view renders in a software layer.
			if (hashScroller)
			{
				setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			
			setWebChromeClient(new WebCromeClient());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Logger.e(TAG, ex.getLocalizedMessage());
		}
	}
	
	@Override
	public boolean onCheckIsTextEditor()
	{
		return super.onCheckIsTextEditor();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// The view takes focus on both press and release, so a WebView that lost focus gets it
			// back before the base class sees the touch.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!hasFocus())
						requestFocus();
					break;
			}
			
			return super.onTouchEvent(event);
		}
		catch (Exception ex)
		{
			Logger.e(TAG, ex.getLocalizedMessage());
			return true;
		}
	}
	
	private final class WebCromeClient extends WebChromeClient
	{
		/**
		 * Grants twice the estimated size, e.g. an estimate of 5 MB gives a 10 MB quota.
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
				long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}
		
		/**
		 * Returning true means the page's alert is handled here, and the script waits until
		 * result.confirm() runs from the OK button; the dialog cannot be cancelled, so OK is the
		 * only way out.
		 */
		@Override
		public boolean onJsAlert(final WebView view, String url, final String message, final JsResult result)
		{
			Logger.d(TAG, "onJsAlert -> " + message);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
			dialog.setCancelable(false);
			dialog.setTitle(DeviceInfo.getAppLabel(getContext()));
			dialog.setMessage(message);
			dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					result.confirm();
					CommonViewControl.hideKeypad(getContext(), view.getWindowToken());
				}
			}).show();
			
			return true;
		}
		
		/**
		 * The origin is shown as the message; invoke's third argument is false, so the answer is
		 * not kept and the page is asked again on its next request.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
		{
			Logger.d(TAG, "onGeolocationPermissionsShowPrompt");
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
			dialog.setTitle(DeviceInfo.getAppLabel(getContext()));
			dialog.setMessage(origin);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					callback.invoke(origin, true, false);
				}
			});
			
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					callback.invoke(origin, false, false);
				}
			}).show();
		}
		
		/**
		 * Neither button path is skipped: OK confirms and hides the keypad, Cancel cancels, and
		 * the dialog cannot be dismissed otherwise.
		 */
		@Override
		public boolean onJsConfirm(final WebView view, String url, final String message, final JsResult result)
		{
			Logger.d(TAG, "onJsConfirm -> " + message);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
			dialog.setTitle(DeviceInfo.getAppLabel(getContext()));
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					result.confirm();
					CommonViewControl.hideKeypad(getContext(), view.getWindowToken());
				}
			});
			
			// Cancel calls result.cancel(), so the page's script gets its answer on that path.
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					result.cancel();
				}
			}).show();
			return true;
		}
	}
}
