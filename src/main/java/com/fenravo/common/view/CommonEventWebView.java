/*
 * Shows a list of event images in a WebView, each scaled to one width and stacked vertically. The
 * public load methods pick the width, either the device's screen width or one the caller gives,
 * and pass it to loadWebView. loadWebView clears the old content, builds an HTML page in memory
 * and loads it as data.
 */
package com.fenravo.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;

/***********************************************
 * Event 에 표시할 Content 를 표시할 WebView
 **********************************************/
public class CommonEventWebView extends WebView
{
	private final String TAG = CommonEventWebView.class.getSimpleName();

	public CommonEventWebView(Context context)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public CommonEventWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 이미지 URL 목록 로드
	 * 
	 * @param imgUrls
	 *            Event Content 이미지 URL 목록
	 */
	public void loadWebViewContent(ArrayList<String> imgUrls)
	{
		// Width comes from the x of DeviceInfo.getSize, the device's screen width.
		loadWebView(imgUrls, DeviceInfo.getSize(getContext()).x);
	}

	public void loadWebViewContent(ArrayList<String> imgUrls, int screenWidth)
	{
		loadWebView(imgUrls, screenWidth);
	}

	/**
	 * WebView 에 이미지 로드
	 * 
	 * @param imgUrls
	 *            Event Content 이미지 URL 목록
	 * @param screenWidth
	 *            단말기 스크린 너비
	 */
	private void loadWebView(ArrayList<String> imgUrls, int screenWidth)
	{
		// The old cache and the old page are cleared before each load, so images from an earlier
		// call are not left behind.
		clearCache(true);
		clearView();

		StringBuffer sb = new StringBuffer("<html>");
		// The viewport width equals the image width, so one image spans the page; e.g. 720 gives a
		// 720-wide viewport.
		sb.append(String.format("<meta name='viewport' content='width=%d, target-densitydpi=device-dpi'>", screenWidth));
		sb.append("<body style='margin:0;padding:0;width=100;'>");

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setScrollbarFadingEnabled(true);

		getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Each URL becomes its own img tag at the full width, followed by a line break; an empty
		// list gives an empty body.
		for (String imgUrl : imgUrls)
			sb.append(String.format("<img src=\"%s\" width=\"%d\" /><br>", imgUrl, screenWidth));

		sb.append("</body></html>");

		loadData(sb.toString(), "text/html", "UTF-8");
		Logger.d(TAG, "Open Image Url : " + sb.toString());
	}
}
