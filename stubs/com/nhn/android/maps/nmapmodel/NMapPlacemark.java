// Stand-in for the Naver map SDK (not served by any registry): the answer of the reverse geocoder,
// province (do), city or district (si) and neighbourhood (dong); toString gives the address.
package com.nhn.android.maps.nmapmodel;

public class NMapPlacemark {

	public String doName;
	public String siName;
	public String dongName;

	public NMapPlacemark(String doName, String siName, String dongName) {
		this.doName = doName;
		this.siName = siName;
		this.dongName = dongName;
	}

	@Override
	public String toString() {
		StringBuilder address = new StringBuilder();
		for (String name : new String[] { doName, siName, dongName }) {
			if (name != null && name.length() > 0) {
				if (address.length() > 0) address.append(' ');
				address.append(name);
			}
		}
		return address.toString();
	}
}
