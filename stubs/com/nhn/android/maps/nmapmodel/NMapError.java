// Stand-in for the Naver map SDK (not served by any registry): an error reported to the map listeners.
package com.nhn.android.maps.nmapmodel;

public class NMapError {

	public int code;
	public String message;

	public NMapError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
