// Stand-in for the Naver map SDK (not served by any registry): the map host Activity, and the
// listener through which NMapContext answers reverse-geocoder requests.
package com.nhn.android.maps;

import android.app.Activity;

import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

public class NMapActivity extends Activity {

	public interface OnDataProviderListener {
		/**
		 * @param placeMark the address found, or null with errInfo set
		 */
		public void onReverseGeocoderResponse(NMapPlacemark placeMark, NMapError errInfo);
	}
}
