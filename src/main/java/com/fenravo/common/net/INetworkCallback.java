package com.fenravo.common.net;

/**
 * NetworkAsyncTask의 진행/결과를 전달받는 콜백으로,
 * onNetworkComplete를 구현해서 AsyncTask의 마무리를 지음.
 */
public interface INetworkCallback {
	// 진행중을 알림
	public void onNetworkStart();

	// 데이터 로딩이 끝났음을 알려주는 함수
	public void onNetworkComplete(Object obj);

	// 데이터 로딩이 실패했음을 알려주는 함수
	public void onNetworkError(String failCode);
}
