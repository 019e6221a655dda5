/*
 * Shows a dialog that shares one item, either as a KakaoTalk message with app-launch buttons or as
 * an SMS written in the device's messaging app. The constructor stores the item's type, idx, name,
 * images and detail map, and gets the KakaoLink instance once. onCreate wires the close button and
 * both share buttons to onClick and sends a tracking hit. For SMS, the share URL is requested over
 * HTTP on first use; onHttpDataComplete caches it in shareUrl and sends, so later taps reuse it.
 * Both channels take their text from getComment.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.fenravo.common.activity.CommonFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener, IHttpDataCallback {
	
	public enum SHARE_TYPE {
		SHARE_DETAIL,
		SHARE_SPECAIL
	}
	
	public CommonFragmentActivity mContext;
	public SHARE_TYPE type;
	public String idx;
	public String name; 
	/**
	 * These view names go both to the share-URL request and into the app scheme built from
	 * URL_SCHEME.
	 */
	public static final String STR_SHARE_DETAIL = "details";
	public static final String STR_SHARE_SPECAIL = "specials";
	/**
	 * Stays empty until a share-URL response arrives; onClick checks for emptiness to choose
	 * between requesting the URL and reusing it.
	 */
	private String shareUrl = "";
	
	/**
	 * For example, a detail share of idx "123" formats to "view=details&idx=123", which becomes
	 * the execute parameter of both app actions.
	 */
	private static final String URL_SCHEME = "view=%s&idx=%s";
	private ArrayList<HashMap<String, Object>> images;
    private HashMap<String, Object> motelData;
	
	private KakaoLink kakaoLink;
	/**
	 * Creates the link only once; if creation throws KakaoParameterException, the exception is
	 * dropped and the field stays null.
	 */
	private void getKakaoLink() {
    	if ( kakaoLink == null ) {
			try {
				kakaoLink = KakaoLink.getKakaoLink( mContext );
			} catch (KakaoParameterException e) {
			}
    	}
    }
	
	
	public ShareDialog(CommonFragmentActivity context, SHARE_TYPE type, String idx, String name, ArrayList<HashMap<String, Object>> images, HashMap<String,Object> motelData) {
		super(context, R.style.dialog_no_title);
		
    	mContext = context;
    	this.type = type;
    	this.idx = idx;
    	this.name = name;
    	this.images = images;
    	this.motelData = motelData;
    	shareUrl = "" ;
    	
    	getKakaoLink();
    	
    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);  
		
		ImageButton btnClose = (ImageButton)findViewById(R.id.btn_dialog_x); 
		btnClose.setOnClickListener(this);

		Button btnKaKao = (Button)findViewById(R.id.btn_dialog_share_kakao);
		btnKaKao.setOnClickListener(this);

		Button btnSms = (Button)findViewById(R.id.btn_dialog_share_sms);
		btnSms.setOnClickListener(this);
		
		// Detail shares report ga_motel_share, and every other type reports ga_specail_share.
		mContext.sendTracking(
				(type.equals(SHARE_TYPE.SHARE_DETAIL))?R.string.ga_motel_share:R.string.ga_specail_share);
	}

	
	public void onClick(View v) { 
		switch(v.getId()) {
		case R.id.btn_dialog_x: 
			this.dismiss();
			break;
			
		case R.id.btn_dialog_share_kakao:
			  
			GoogleTrackerUtils.get(mContext).sendEvent(GoogleTrackerUtils.CATEGORYS.SHARE, GoogleTrackerUtils.ACTIONS.SHARE_CHANNEL, GoogleTrackerUtils.LABELS.SHARE_KAKAO);
			
			sendKaKaoAppLink();
			break;
			
		case R.id.btn_dialog_share_sms: 
			GoogleTrackerUtils.get(mContext).sendEvent(GoogleTrackerUtils.CATEGORYS.SHARE, GoogleTrackerUtils.ACTIONS.SHARE_CHANNEL, GoogleTrackerUtils.LABELS.SHARE_SMS);
			
			if(TextUtils.isEmpty(shareUrl) == true) {
				// Fetch the share URL first; the SMS is sent once it arrives
				HttpDataConnector.getShareUrl(mContext, this, idx,
						(type == SHARE_TYPE.SHARE_DETAIL) ? STR_SHARE_DETAIL : STR_SHARE_SPECAIL);
			} else {
				// The URL was cached by an earlier response, so no new request is made.
				sendSMS(shareUrl);
			}
			
			break;
		}
	}
	  
	 /**
	  * shareUrl is left empty here, so the next SMS tap requests the URL again.
	  */
	 public void onHttpDataError(Request request, Error errorType, String errMsg) { 
    	Toast.makeText(mContext, "공유 URL 생성에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
    	
	} 
	
	 public void onHttpDataComplete(Request request, Object response) {
		// Only the share-URL request is handled; other request kinds fall through and are ignored.
		switch (request) {
		case Req_Share_Url:
			// The URL is cached before sending so that a later SMS tap skips the network call.
			shareUrl = HttpDataParser.parsingShareUrl(mContext, response);
			sendSMS(shareUrl);
			break;
		}
	}

	private void sendSMS(String link) {

		// "smsto:" with no number lets the user pick the recipient; the body is the comment, a
		// newline, then the link.
		Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		i.putExtra("sms_body", getComment() + "\n" + link);
		try {
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// The dialog closes even when no messaging app could be started.
		this.dismiss();
	}
	
	
	/**
	 * This fixed size is declared for the thumbnail whatever the real image size is.
	 */
	private static final int KAKAO_THUMBS_WIDTH		=		960;
	private static final int KAKAO_THUMBS_HEIGHT	=		640;
	// 카카오톡 > 앱으로이동 버튼
	private void sendKaKaoAppLink() {
		String appScheme = String.format (URL_SCHEME, type.equals(SHARE_TYPE.SHARE_DETAIL)?STR_SHARE_DETAIL:STR_SHARE_SPECAIL, idx);
		
		KakaoTalkLinkMessageBuilder msgBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder(); 
		int w ; int h;
		try {
			AppActionBuilder actionBuilder;

			msgBuilder.addText(getComment());
			msgBuilder.addImage(getImage(), w=KAKAO_THUMBS_WIDTH, h=KAKAO_THUMBS_HEIGHT);   
			// The Android action carries the scheme plus a market referrer for installs; the iOS
			// action, for phones only, carries just the scheme.
			actionBuilder = new AppActionBuilder()
					.addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder().setExecuteParam(appScheme).setMarketParam("referrer="+"yanoljamotel").build())
					.addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE).setExecuteParam(appScheme).build());


			msgBuilder.addAppButton("앱으로이동", actionBuilder.build());
			kakaoLink.sendMessage(msgBuilder.build(), mContext);
		} catch (KakaoParameterException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For a detail share with motelData, returns a header followed by name, address and phone
	 * lines, each added only when its value is non-null; the phone line has no trailing newline. A
	 * special share, or a null motelData, gives only the special text.
	 */
	private String getComment() {
		String str = "";
		if(type.equals(SHARE_TYPE.SHARE_DETAIL) && motelData != null) {
			str = mContext.getString(R.string.dialog_share_motel ) + "\n";
			
			String name =mContext.getString(R.string.dialog_share_motel_name ) + " : "+this.name+ "\n";
			String address =mContext.getString(R.string.dialog_share_motel_address ) + " : "+motelData.get("key_addr")+ "\n";
			String tel =mContext.getString(R.string.dialog_share_motel_tel ) + " : "+motelData.get("key_tel");
			
			if(this.name != null) {
				str += name;
			}
			
			if(motelData.get("key_addr") != null) {
				str += address;
			}
			
			if(motelData.get("key_tel") != null) {
				str += tel;	
			}
			
		} else {
			str =  mContext.getString(R.string.dialog_share_special);
		}
		return str;
	}
	
	/**
	 * A detail share uses the first image's key_img_url, or a default thumbnail when the list is
	 * null or empty; a special share always uses the seasonal thumbnail.
	 */
	private String getImage() {
		String str = "";
		if(type.equals(SHARE_TYPE.SHARE_DETAIL)) {
			if(images != null && images.size() > 0) {
				str = images.get(0).get("key_img_url").toString();
			} else {
				str = HttpUrlData.host("http://images.example/site/imageFile/motelApp/katalk_default_thumbnail.png");
			}
		} else {
			str = HttpUrlData.host("http://images.example/site/imageFile/motelApp/katalk_thumbnail_img_season.png");
		}
		
		return str;
	}
}
