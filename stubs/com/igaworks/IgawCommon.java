// Stand-in for the IGAWorks attribution SDK (not served by any registry): an ad and attribution
// service, so it accepts the calls and does nothing else.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

public class IgawCommon {

	public static void startApplication(Context context) {
	}

	public static void startSession(Activity activity) {
	}

	public static void endSession() {
	}
}
