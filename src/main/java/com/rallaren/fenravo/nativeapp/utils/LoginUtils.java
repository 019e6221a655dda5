/*
 * Holds the logged-in member in one static Member and persists auto-login tokens in PreferenceDB.
 * init must run before login, setLogin, logout or any getter that reads loginMember. Token type,
 * refresh token, expiry, client token, encrypted access token and user id are read from
 * loginMember, while most other user fields and the request and access tokens are read through
 * LoginUtilsWeb. login fills the Member, setLogin mirrors the login state into the web login
 * cookies, and logout clears both and notifies observers.
 */
package com.rallaren.fenravo.nativeapp.utils;

import com.rallaren.fenravo.nativeapp.model.Member;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.observer.ObserverManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    /**
     * Created once by init and never replaced; logout empties it through initData instead.
     */
    private static Member loginMember;

    public static void init() {
        if(loginMember == null) {
            synchronized (LoginUtils.class) {
                if(loginMember == null) {
                    loginMember = new Member();
                }
            }
        }
    }
    
    /**
     * Copies every argument into loginMember without changing the login flag or the cookies;
     * setLogin does that. When the PREF_LOGIN_AUTO preference is true, the tokens are also written
     * to PREF_LOGIN_DATA.
     */
    public static void login(String member_no, String id, String email, String nick, String card_num, String point, String tel,
            String client_access_token, String token_type, String request_token, String access_token,
            String reflash_token, String expires_in, String encryptMemberNo, String encryptAccessToken) {
        
        loginMember.setMemberNo(member_no);
        loginMember.setId(id);
        loginMember.setEmail(email);
        loginMember.setNickName(nick);
        loginMember.setCardNumber(card_num);
        loginMember.setBalloonSumPoint(point);
        loginMember.setTel(tel);
        loginMember.setClient_access_token(client_access_token);
        loginMember.setToken_type(token_type);
        loginMember.setRequest_token(request_token);
        loginMember.setAccess_token(access_token);
        loginMember.setReflash_token(reflash_token);
        loginMember.setExpires_in(expires_in);
        loginMember.setEncryptMemberNo(encryptMemberNo);
        loginMember.setEncryptAccessToken(encryptAccessToken);
        
        if(isAutoLogin())
            setAutoLoginData();
    }
    
    public static boolean isAutoLogin() {
        boolean isAuto = PreferenceDB.getBool("PREF_LOGIN_AUTO", false);
        return isAuto;
    }
    
    public static String getLoginUserId() {
        return loginMember.getId();
    }
    
    public static void setLogin(boolean isLogin) {
        loginMember.setLogin(isLogin);
        // isLogin() reads the login cookies, so the member number and tokens go there as the web login leaves them,
        // and are emptied as logout() empties them
        if (isLogin) LoginUtilsWeb.setCookies("memberNo=" + loginMember.getMemberNo() + ";accessToken=" + loginMember.getAccess_token() + ";requestToken=" + loginMember.getRequest_token());
        else LoginUtilsWeb.setCookies("memberNo=;accessToken=;requestToken=");
    }
    
    public static boolean isLogin() {
        return LoginUtilsWeb.isLogin();
    }
    
    public static String getLoginUserTel() {
        return LoginUtilsWeb.getLoginUserTel();
    }
    
    public static String getLoginUserNick() {
        return LoginUtilsWeb.getLoginUserNick();
    }
    
    public static String getLoginUserEmail() {
        return LoginUtilsWeb.getLoginUserEmail();
    }
    
    public static String getMemberNo() {
        return LoginUtilsWeb.getMemberNo();
    }
    
    public static void setBalloonSumPoint(String point) {
        LoginUtilsWeb.setLoginUserPoint(point);
    }
    
    /**
     * Same result as getBalloonSumPoint(false).
     */
    public static String getBalloonSumPoint() {
        return LoginUtilsWeb.getLoginUserPoint(false);
    }
    
    /**
     * @param isApplay 물방울 점수 적용해서 보낼지
     */
    public static String getBalloonSumPoint(boolean isApplay) {
        return LoginUtilsWeb.getLoginUserPoint(isApplay);
    }
    
    
    public static String getLoginMemberNo() {
        return LoginUtilsWeb.getLoginMemberNo();
    }
    
    public static String getCardNumber() {
        return LoginUtilsWeb.getLoginUserCardNum();
    }
    
    public static String getClient_access_token() {
        return loginMember.getClient_access_token();
    }
    
    public static String getRequest_token() {
        return LoginUtilsWeb.getRequestToken();
    }
    
    public static String getAccess_token() {
        return LoginUtilsWeb.getAccessToken();
    }
    
    public static String getReflash_token() {
        return loginMember.getReflash_token();
    }
    
    /**
     * Returns the same value as getLoginMemberNo, not the encryptMemberNo stored by login.
     */
    public static String getEncryptMemberNo() {
        return LoginUtilsWeb.getLoginMemberNo();
    }
    
    public static String getExpires_in() {
        return loginMember.getExpires_in();
    }
    
    public static String getEncryptAccessToken() {
        return loginMember.getEncryptAccessToken();
    }
    
    public static String getToken_type() {
        return loginMember.getToken_type();
    }
    
    /**
     * The request and access tokens come from the LoginUtilsWeb getters and the other three values
     * from loginMember, so the stored JSON holds whatever each source has at call time. A
     * JSONException is only printed.
     */
    public static void setAutoLoginData() {
        // 자동로그인 시작서 토큰값을 프리퍼런스에 저장
        JSONObject obj = new JSONObject();
        try {
            obj.put("key_user_token_type", getToken_type());
            obj.put("key_user_request_token", getRequest_token());
            obj.put("key_user_access_token", getAccess_token());
            obj.put("key_user_reflash_token", getReflash_token());
            obj.put("key_user_expires_in", getExpires_in());
            PreferenceDB.putString("PREF_LOGIN_DATA", obj.toString());
        } catch (JSONException e) {e.printStackTrace();}
    }
    
    /**
     * Reads back the keys that setAutoLoginData writes. An empty stored string leaves loginMember
     * unchanged, and a key missing from the JSON sets "" through optString. Malformed JSON is
     * printed and otherwise ignored.
     */
    public static void getAutoLoginData() {
        String data = PreferenceDB.getString("PREF_LOGIN_DATA", "");
        if(!data.equals("")) {
            JSONObject obj;
            try {
                obj = new JSONObject(data);
                loginMember.setToken_type(obj.optString("key_user_token_type"));
                loginMember.setRequest_token(obj.optString("key_user_request_token"));
                loginMember.setAccess_token(obj.optString("key_user_access_token"));
                loginMember.setReflash_token(obj.optString("key_user_reflash_token"));
                loginMember.setExpires_in(obj.optString("key_user_expires_in"));
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
    
    /**
     * State is cleared before notifyOfLogin, so observers already see the logged-out member, empty
     * cookies and auto-login turned off. The saved id and password keys are removed as well.
     */
    public static void logout() {
        loginMember.initData();
        PreferenceDB.remove("PREF_LOGIN_DATA");
        PreferenceDB.remove("key_user_id");
        PreferenceDB.remove("key_user_pw");
        PreferenceDB.putBool("PREF_LOGIN_AUTO", false);
        LoginUtilsWeb.setCookies("memberNo=;accessToken=;requestToken=");
        
        ObserverManager.getInstance().notifyOfLogin();
    }
}
