// Stand-in for the Kakao link SDK (not served by any registry): hands the built message to the
// KakaoTalk app as an ACTION_SEND intent (package com.kakao.talk, the message in EXTRA_TEXT); when
// KakaoTalk is not installed the start fails with ActivityNotFoundException.
package com.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class KakaoLink {

	private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

	private KakaoLink() {}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		if (context == null) {
			throw new KakaoParameterException("context is null");
		}
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
		if (TextUtils.isEmpty(linkMessage)) {
			throw new KakaoParameterException("message is empty");
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(KAKAOTALK_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, linkMessage);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new ActivityNotFoundException("KakaoTalk is not installed");
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
