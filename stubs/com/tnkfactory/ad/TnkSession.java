// Stand-in for the Tnk ad SDK (not served by any registry): an ad service, so it accepts the calls
// and does nothing else.
package com.tnkfactory.ad;

import android.content.Context;

public class TnkSession {

	public static void applicationStarted(Context context) {
	}

	public static void actionCompleted(Context context) {
	}
}
