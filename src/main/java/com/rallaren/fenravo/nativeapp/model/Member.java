/*
 * Serializable member profile and token set. The constructor calls initData, so a new Member has
 * every string empty and isLogin false rather than null. Calling initData later clears the profile
 * and all tokens in the same object. Plain getters and setters fill it field by field; only the
 * balloon point value is transformed on the way in.
 */
package com.rallaren.fenravo.nativeapp.model;

import com.fenravo.common.util.CommonUtil;

import java.io.Serializable;

public class Member implements Serializable{

	private static final long serialVersionUID = -2933892058580995914L;

	private String id;
	private String nickName;
	private String cardNumber;
	private String email;
	private String memberNo;
	private String balloonSumPoint;
	private String tel;
	/**
	 * Changed only through setLogin or reset by initData; nothing here ties it to the token
	 * fields.
	 */
	private boolean isLogin;

	/** 토큰 관련 **/
	private String client_access_token;
	private String token_type;
	private String request_token;
	private String access_token;
	private String reflash_token;
	private String expires_in;
	/**
	 * The encrypted forms are stored independently of memberNo and access_token, and nothing here
	 * keeps each pair in step.
	 */
	private String encryptMemberNo;
	private String encryptAccessToken;

	public Member(){
		initData();
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMemberNo() {
		return memberNo;
	}
	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
	public String getBalloonSumPoint() {
		return balloonSumPoint;
	}
	public void setBalloonSumPoint(String balloonSumPoint) {
		// Stores what CommonUtil.convertCommaNumber returns for the argument, not the argument
		// itself, so the getter hands back that converted text.
		this.balloonSumPoint = CommonUtil.convertCommaNumber(balloonSumPoint);
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getClient_access_token() {
		return client_access_token;
	}

	public void setClient_access_token(String client_access_token) {
		this.client_access_token = client_access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public String getRequest_token() {
		return request_token;
	}

	public void setRequest_token(String request_token) {
		this.request_token = request_token;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getReflash_token() {
		return reflash_token;
	}

	public void setReflash_token(String reflash_token) {
		this.reflash_token = reflash_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getEncryptMemberNo() {
		return encryptMemberNo;
	}

	public void setEncryptMemberNo(String encryptMemberNo) {
		this.encryptMemberNo = encryptMemberNo;
	}

	public String getEncryptAccessToken() {
		return encryptAccessToken;
	}

	public void setEncryptAccessToken(String encryptAccessToken) {
		this.encryptAccessToken = encryptAccessToken;
	}

	/**
	 * Writes the fields directly, so balloonSumPoint becomes "" without passing through
	 * convertCommaNumber. Covers every instance field, including all eight token fields, which is
	 * what makes a reused Member start clean.
	 */
	public void initData(){
		this.memberNo = "";
		this.id = "";
		this.email = "";
		this.nickName = "";
		this.cardNumber ="" ;
		this.balloonSumPoint = "";
		this.tel = "";
		this.isLogin = false;

		this.client_access_token = "";
		this.token_type = "";
		this.request_token = "";
		this.access_token = "";
		this.reflash_token = "";
		this.expires_in = "";
		this.encryptMemberNo = "";
		this.encryptAccessToken = "";
	}
}
