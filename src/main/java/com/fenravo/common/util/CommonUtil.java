package com.fenravo.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * Static helpers for URL coding, string checks, time, geocoding, formatting and serialization.
 */
public class CommonUtil {
	private static final String TAG = CommonUtil.class.getSimpleName();

	/**
	 * URLEncoding(String to URL)
	 * @param data
	 * @return
	 */
	public static String encodeString(String data) {
		try {
			if(data == null){
				data="";
			}
			// A null input is encoded as an empty string; on error the original data is returned
			// unchanged.
			data = URLEncoder.encode(data, "UTF-8");
		}catch(Exception ex) {
			ex.printStackTrace();
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
		}

		return data;        
	}	

	/**
	 * URLEncoding(String to URL)
	 * @param data
	 * @return
	 */
	public static String encodeString(String data, String code) {
		try {
			if(data == null){
				data="";
			}
			data = URLEncoder.encode(data, code);
		}catch(Exception ex) {
			ex.printStackTrace();
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
		}

		return data;        
	}	

	/**
	 * URLDecoding(URL to String) - 처음만 인코딩한 코드 넣어주면 됨.<br>
	 * 멀티 스테이트 quotation 
	 * @param data
	 * @return
	 */
	public static String decodeString(String data) {
		try {
			if(data == null){
				data="";
			}
			data = URLDecoder.decode(data, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
		}

		return data;
	}

	/**
	 * URLDecoding(URL to String) - 처음만 인코딩한 코드 넣어주면 됨.<br>
	 * 멀티 스테이트 quotation 
	 * @param data
	 * @param code
	 * @return
	 */
	public static String decodeString(String data, String code) {
		try {
			// Unlike the one-argument form, null is not replaced here.
			data = URLDecoder.decode(data, code);
		} catch (Exception ex) {
			ex.printStackTrace();
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
		}

		return data;
	}

	/**
	 * URLDecoding(URL to String) 
	 * @param str String
	 * @return String
	 */
	public static String decode(String str, String encode) throws UnsupportedEncodingException {

		// These variants map null to empty but let UnsupportedEncodingException reach the caller.
		return URLDecoder.decode((str == null) ? "" : str, encode);
	}

	/**
	 * URLDecoding(URL to String)
	 * @param str String
	 * @return String
	 */
	public static String decode(String str) throws UnsupportedEncodingException {   

		return  URLDecoder.decode((str == null) ? "" : str, "UTF-8");
	}

	/**
	 * URLEncoding(String to URL)
	 * @param str String
	 * @return String
	 */
	public static String encode(String str, String encode) throws UnsupportedEncodingException {

		return URLEncoder.encode((str == null) ? "" : str, encode);
	}

	/**
	 * URLEncoding(String to URL)
	 * @param str String
	 * @return String
	 */
	public static String encode(String str) throws UnsupportedEncodingException{       

		return URLEncoder.encode((str == null) ? "" : str, "UTF-8");
	}

	/**
	 * Null 체크
	 * @param str String
	 * @return boolean
	 */
	public static boolean isNotNull(String... str) { 
		// True only when every argument is non-null and non-empty; an empty varargs array yields
		// true.
		if (str != null) {
			for(String s : str) {
				if(s == null || s.length() <= 0) return false;
				else continue;
			}
			return true;

		} else return false;

	}

	/**
	 * Null 체크
	 * @param str String
	 * @return boolean
	 */
	public static boolean isNotNull(String str) { 
		if (str != null && str.length() > 0) return true;
		else return false;
	}
	
	public static boolean isNotNull(int limitNum,String str) { 
		// Checks a minimum length; limitNum 0 accepts any non-null string.
		if (str != null && str.length() >= limitNum) return true;
		else return false;
	}

	/** 시간 가져오기 시끼끼~**/
	@SuppressLint("SimpleDateFormat")
	public static int getTimeHour(){
		// 24-hour clock, so the result is 0 to 23.
		SimpleDateFormat sf = new SimpleDateFormat("HH" ,Locale.KOREA); 
		Date date = new Date();
		String hour = sf.format(date);
		
		return Integer.parseInt(hour);
	}
	
	/** 날짜,시간 가져오기 시끼끼~**/
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime(String pattern){
		SimpleDateFormat sf = new SimpleDateFormat(pattern ,Locale.KOREA); 
		Date date = new Date();
		
		return sf.format(date);
	}
	
	/**
	 * 현재 위치의 주소를 반환(시,구,동까지만 해당)
	 * @param act
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static String getAddressFromLocation(Activity act, double lat, double lng) {
		return getAddressFromLocation(act, lat, lng, 5);
	}
	
	/**
	 * 현재 위치의 주소를 반환(시,구,동까지만 해당) 
	 * @param act
	 * @param lat
	 * @param lng
	 * @param reTryCount 재 시도 횟수별
	 * @return
	 */
	public static String getAddressFromLocation(Activity act, double lat, double lng, int reTryCount) {
		com.fenravo.common.log.Logger.d(TAG, "Address lat -> " + lat);
		com.fenravo.common.log.Logger.d(TAG, "Address lng -> " + lng);
		List<android.location.Address> addressList = null;
		Geocoder geocoder = new Geocoder(act, Locale.KOREAN);
		int count = 0;
		try {
			// Retries until a non-empty result or reTryCount calls; a count of 0 or less makes no
			// call and returns null.
			while(addressList == null || 0 == addressList.size()) {
				if(count < reTryCount){
					addressList = geocoder.getFromLocation(lat, lng, 1);
					count++;
					
				}else{break;}
			}

			Address address = null;
			if (addressList != null && 1 <= addressList.size()) {
				address = addressList.get(0);
			} else {
				com.fenravo.common.log.Logger.d(TAG, "Address 1 > addressList.size() Null!!!");
				return null;
			}
			String addr;
			StringBuilder sb = new StringBuilder();
			// Address lines are joined with newlines, without one after the last.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				com.fenravo.common.log.Logger.d(TAG, address.getAddressLine(i));
				sb.append(address.getAddressLine(i));
				if (i < address.getMaxAddressLineIndex()) {
					sb.append("\n");
				}
			}
			String tAddr = sb.toString();
			// Drops everything up to the first space; with no space, indexOf gives -1 and the
			// whole string is kept.
			addr = tAddr.substring(tAddr.indexOf(" ") + 1);
			com.fenravo.common.log.Logger.d(TAG, "Address -> " + addr);
			return addr;
		} catch (IOException e) {
			e.printStackTrace();
			com.fenravo.common.log.Logger.d(TAG, "Address -> " + e.getMessage());
		}
		return null;
	}

	/**
	 * meter 거리를 미터 또는 키로 표현해준다.
	 * @param totalDistance 현재 meter 단위
	 * @param isKM meter 미만일시 미터로 표시여부 <br> 
	 * isKM = true ( 거리 1000미터 미만도 키로 표시 => 0.xxKM)<br> 
	 * isKM = false (거리 1000미터 미만일경우 미터로 표시해줌) <br>
	 * @return distance
	 */
	public static String getDistanceToMeter(String totalDistance,boolean isKM) {
		// Throws NumberFormatException on non-numeric input, and NullPointerException on null.
		double distance = Double.parseDouble(totalDistance);
		String resultStr ="";
		if(distance >= 1000 || isKM){
			// Pattern ".#" keeps one decimal and no leading zero, e.g. 1530 m gives "1.5km", 450 m
			// with isKM gives ".5km".
			DecimalFormat form = new DecimalFormat(".#"); 
			distance = distance / 1000;
			resultStr = form.format(distance)+"km";
		}else{
			// Below 1000 the original text is reused as is, e.g. "450" becomes "450m".
			resultStr = totalDistance+"m";
		}
		return resultStr;
	}
	
	/**
	 * 단순(천단위) String 콤마 처리
	 * <br>
	 * ex) "1,102,500"
	 * @param data String
	 * @return String
	 */
	public static String convertCommaNumber(String data) {
		try {

			if (data == null || data.length() == 0) {
				data = "";
			} else {
				// Parsed as int, so values outside int range or non-digits throw, are logged, and
				// come back unchanged.
				data = String.format(Locale.KOREA, "%,d", Integer.parseInt(data));
			}

		} catch (Exception ex) {
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
			ex.printStackTrace();
		}


		return data;
	}

	/**
	 * SHA-256 digest of the UTF-8 text in lower-case hex, so a secret is kept or compared without
	 * its plain text.
	 */
	public static String sha256(String data) {
		StringBuilder hex = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
		} catch (Exception ex) {
			com.fenravo.common.log.Logger.e(TAG, ex.getLocalizedMessage());
		}
		return hex.toString();
	}

	/** 
	 * 오브젝트 시리얼라이즈
	 * @param obj - ArrayList 또는 일반 Object 가능
	 * @return String 해당 객체를 시리얼라이즈 한 후 시리얼라이즈된 값, 예외 발생 시 null
	 */
	public static String serialize(Object obj) {
		String resultStr = null;

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			//다 썼으면 flush 후 스트림을 닫음
			objectOutputStream.flush();
			objectOutputStream.close();
			byteArrayOutputStream.close();

			//ISO-8859-1 형식으로 문자열 변환 후 URL 인코딩
			resultStr = encode(EncodingUtils.getString(byteArrayOutputStream.toByteArray(),HTTP.ISO_8859_1));
		} catch(Exception ex) {
			com.fenravo.common.log.Logger.d(TAG, ex.getLocalizedMessage());
			ex.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * 시리얼라이즈된 값을 다시 object 로 형변환한다.
	 * @param data String
	 * @return Object data - 시리얼라이즈한 값을 object 로 변환함.<br>
	 * 예외 발생 시 null 반환
	 */
	public static Object deserialize(String data) {
		Object obj = null;
		try {
			// Must mirror serialize: URL decode, then ISO-8859-1 back to bytes.
			byte[] strByte = EncodingUtils.getBytes(decode(data), HTTP.ISO_8859_1);
			ByteArrayInputStream bos = new ByteArrayInputStream(strByte);

			ObjectInputStream is  = new ObjectInputStream(bos);
			// The stream is closed before readObject, so the read fails and null is returned.
			is.close();
			bos.close();
			obj = is.readObject();
		} catch (Exception ex) {
			com.fenravo.common.log.Logger.d(TAG, ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		return obj;
	}

	/**
	 * context 에 file 이름을 지정하여 시리얼라이즈한 객체를 저장함.
	 * @param context context
	 * @param fileName String
	 * @param data Object
	 */
	public static void saveSerialize(Context context, String fileName, Object data) {
		try {
			// MODE_PRIVATE overwrites any existing file with that name in app storage.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(data);
			os.close();
		} catch (Exception ex) {
			com.fenravo.common.log.Logger.e(TAG, "Error : " + ex);
		}
	}

	/**
	 * 시리얼라이즈된 객체 데이터를 context에서 불러온다.
	 * @param context context
	 * @param fileName String
	 * @return object
	 */
	public static Object loadSerialize(Context context, String fileName) {
		// null is returned when the file is missing or cannot be read.
		Object data = null;

		try {
			FileInputStream fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			data = is.readObject();
			is.close();

		} catch (Exception ex) {
			com.fenravo.common.log.Logger.e(TAG, "Error : " + ex);
		}

		return data;
	}

	
}
