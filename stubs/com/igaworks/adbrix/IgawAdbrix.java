// Stand-in for the IGAWorks adbrix SDK (not served by any registry): an attribution service, so it
// accepts the calls and does nothing else.
package com.igaworks.adbrix;

public class IgawAdbrix {

	public static void retention(String activityName) {
	}
}
