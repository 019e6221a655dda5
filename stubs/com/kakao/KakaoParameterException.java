// Stand-in for the Kakao link SDK (not served by any registry): thrown when a message part or the
// message itself is missing or invalid.
package com.kakao;

public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
