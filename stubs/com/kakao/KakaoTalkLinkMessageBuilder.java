// Stand-in for the Kakao link SDK (not served by any registry): collects the text, image and app
// button of a message and builds it into one kakaolink://send URI.
package com.kakao;

import android.net.Uri;
import android.text.TextUtils;

public class KakaoTalkLinkMessageBuilder {

	private final Uri.Builder mLink = new Uri.Builder().scheme("kakaolink").authority("send");
	private boolean mHasContent;

	KakaoTalkLinkMessageBuilder() {}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		if (TextUtils.isEmpty(text)) {
			throw new KakaoParameterException("text is empty");
		}
		mLink.appendQueryParameter("text", text);
		mHasContent = true;
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
		if (TextUtils.isEmpty(src) || width <= 0 || height <= 0) {
			throw new KakaoParameterException("image needs a source and a positive size");
		}
		mLink.appendQueryParameter("image", src)
				.appendQueryParameter("image_width", String.valueOf(width))
				.appendQueryParameter("image_height", String.valueOf(height));
		mHasContent = true;
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text, AppActionBuilder.AppAction appAction) throws KakaoParameterException {
		if (TextUtils.isEmpty(text) || appAction == null) {
			throw new KakaoParameterException("app button needs a text and an action");
		}
		mLink.appendQueryParameter("app_button", text);
		for (AppActionInfoBuilder.AppActionInfo info : appAction.actionInfos) {
			String prefix = info.os + (info.deviceType != null ? "_" + info.deviceType.name().toLowerCase() : "");
			if (info.executeParam != null) mLink.appendQueryParameter(prefix + "_execparam", info.executeParam);
			if (info.marketParam != null) mLink.appendQueryParameter(prefix + "_marketparam", info.marketParam);
		}
		mHasContent = true;
		return this;
	}

	public String build() throws KakaoParameterException {
		if (!mHasContent) {
			throw new KakaoParameterException("message is empty");
		}
		return mLink.build().toString();
	}
}
