// Stand-in for the Kakao link SDK (not served by any registry): gathers the per-platform action
// infos of an app button.
package com.kakao;

import java.util.ArrayList;
import java.util.List;

public class AppActionBuilder {

	public enum DEVICE_TYPE {
		/**
		 * Only PHONE here; the Kakao SDK's DEVICE_TYPE also has PAD.
		 */
		PHONE
	}

	/** The actions of one app button, one per platform. */
	public static class AppAction {
		final List<AppActionInfoBuilder.AppActionInfo> actionInfos;

		AppAction(List<AppActionInfoBuilder.AppActionInfo> actionInfos) {
			this.actionInfos = actionInfos;
		}
	}

	private final List<AppActionInfoBuilder.AppActionInfo> mActionInfos = new ArrayList<AppActionInfoBuilder.AppActionInfo>();

	public AppActionBuilder addActionInfo(AppActionInfoBuilder.AppActionInfo actionInfo) {
		mActionInfos.add(actionInfo);
		return this;
	}

	public AppActionBuilder.AppAction build() {
		return new AppAction(new ArrayList<AppActionInfoBuilder.AppActionInfo>(mActionInfos));
	}
}
