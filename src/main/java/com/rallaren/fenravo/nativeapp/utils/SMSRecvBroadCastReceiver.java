/*
 * Receives boot, screen and SMS broadcasts; the first three are only logged. For an incoming SMS
 * it decodes the PDUs, logs the first message's time, sender and body, and forwards that body to
 * MainActivity.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import com.rallaren.fenravo.nativeapp.MainActivity;
import com.fenravo.common.log.Logger;

import java.util.Date;

public class SMSRecvBroadCastReceiver extends BroadcastReceiver{
	
	public static final String TAG = "SMSRecvBroadCastReceiver";
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * A public no-argument constructor lets the system instantiate the receiver itself.
	 */
	public SMSRecvBroadCastReceiver() { 
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Logger.d("onReceive()", "부팅완료");
        }
        if (Intent.ACTION_SCREEN_ON  == intent.getAction()) {
        	Logger.d("onReceive()", "스크린 ON");
        }
        if (Intent.ACTION_SCREEN_OFF  == intent.getAction()) {
        	Logger.d("onReceive()", "스크린 OFF");
        }
        
		if(SMS_RECEIVED.equals(intent.getAction())) { // 문자 수신 일 경우
			Logger.d("onReceive()", "문자가 수신되었습니다");

			Bundle bundle = intent.getExtras();
            // "pdus" holds one byte array per PDU, and a long message may arrive as several of
            // them. Only the first decoded part is read below, so only that part's body is
            // forwarded.
            Object messages[] = (Object[]) bundle.get("pdus");
            SmsMessage smsMessage[] = new SmsMessage[messages.length];

            for(int n = 0; n < messages.length; n++) {
                smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
            }
            Logger.d("문자 수신 시간", (new Date(smsMessage[0].getTimestampMillis())).toString());
            String origNumber = smsMessage[0].getOriginatingAddress();
            String message = smsMessage[0].getMessageBody().toString();
                
			Logger.d("문자 내용", "발신자 : " + origNumber + ", 내용 : " + message);
			
			// The received intent is reused: it gains an "sms" extra and is retargeted at
			// MainActivity. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
			// an activity.
			intent.putExtra("sms", message);
			intent.setClass(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}
	
}
