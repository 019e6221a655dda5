// Stand-in for the Kakao link SDK (not served by any registry): the parameters an app button hands
// to the app on one platform (execute) or to its store page (market).
package com.kakao;

public class AppActionInfoBuilder {

	/** One platform's parameters of an app button. */
	public static class AppActionInfo {
		final String os;
		final AppActionBuilder.DEVICE_TYPE deviceType;
		final String executeParam;
		final String marketParam;

		AppActionInfo(String os, AppActionBuilder.DEVICE_TYPE deviceType, String executeParam, String marketParam) {
			this.os = os;
			this.deviceType = deviceType;
			this.executeParam = executeParam;
			this.marketParam = marketParam;
		}
	}

	private final String mOs;
	private final AppActionBuilder.DEVICE_TYPE mDeviceType;
	private String mExecuteParam;
	private String mMarketParam;

	private AppActionInfoBuilder(String os, AppActionBuilder.DEVICE_TYPE deviceType) {
		mOs = os;
		mDeviceType = deviceType;
	}

	public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
		return new AppActionInfoBuilder("android", null);
	}

	public static AppActionInfoBuilder createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE deviceType) {
		return new AppActionInfoBuilder("ios", deviceType);
	}

	public AppActionInfoBuilder setExecuteParam(String executeParam) {
		mExecuteParam = executeParam;
		return this;
	}

	public AppActionInfoBuilder setMarketParam(String marketParam) {
		mMarketParam = marketParam;
		return this;
	}

	public AppActionInfo build() {
		return new AppActionInfo(mOs, mDeviceType, mExecuteParam, mMarketParam);
	}
}
