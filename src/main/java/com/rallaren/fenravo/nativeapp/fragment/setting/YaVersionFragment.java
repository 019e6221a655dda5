/*
 * Shows the installed app version next to the latest version reported by the server, and shows an
 * update area when the server's version is newer. onActivityCreated calls init, which binds the
 * views, empties the two stored links and, when a network is available, turns on loading and
 * requests the version. onHttpDataComplete parses the reply, keeps its two links in url1 and url2,
 * and passes the version name to setServerData for comparison. onHttpDataError turns loading off
 * and reports the failure. A click on the update button later opens one of the stored links.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.StringTokenizer;

public class YaVersionFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = YaVersionFragment.class.getSimpleName();
	
    private TextView	tvTitle;
	private TextView	tvCurrent;
	private TextView	tvLastest;
	private View		layoutUpdate;
	private TextView	tvUpdateNon;
	
	/**
	 * Links taken from the version reply; they stay empty until a reply is parsed. url2 is chosen
	 * over url1 when DeviceInfo.isInstalledFromTStore is true.
	 */
	private String		url1;
	private String		url2;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ya_version, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");
        
        setTrackingScreenName(R.string.ga_ya_version);
        
        init();
    }
    
    @Override
    public void init() {
    	initUI();
    	initUIData();
    	setUIListener();
        
        // 1. connect version
        if (DialogUtils.isNetworkConnected(mAct, this, true) == true) {
            mAct.setLoading(true);
            HttpDataConnector.connectVersion(mAct, this);
        }
    }
    
    private void initUI() {
    	tvTitle			= (TextView) mView.findViewById(R.id.tv_title);
    	tvCurrent		= (TextView) mView.findViewById(R.id.tv_version_current);
    	tvLastest		= (TextView) mView.findViewById(R.id.tv_version_lastest);
    	layoutUpdate	= mView.findViewById(R.id.layout_version_update);
    	tvUpdateNon		= (TextView) mView.findViewById(R.id.tv_version_update_non);
    }
    
    private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.setting_version_comment));
		
		url1 = "";
		url2 = "";
	}
    
    private void setUIListener() {
	}
    
    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        Logger.d(TAG, "onHttpDataError : " + errMsg);

        mAct.setLoading(false);
        
        // Any error other than network or parsing only clears loading, with no failure message.
        if (err == Error.Error_network) {
            failNetworkAccess();
        } 
        else if (err == Error.Error_parsing) {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        
        // Returns before any view update or loading change while the fragment is being removed.
        if (isRemoveRunning() == true) {
            return;
        }
        
        switch (req) {
            case Req_Version:
            {
                // If parsing yields null, the links and version views keep their earlier values
                // and only loading is cleared below.
                HttpData httpData = HttpDataParser.parsingVersion(mAct, obj);
                if (httpData != null) {
                	url1 = httpData.getStringDataOfKey("key_version_url1");
                	url2 = httpData.getStringDataOfKey("key_version_url2");
                	setServerData(httpData.getStringDataOfKey("key_version_name"));
                }
                break;
            }
            default:
                break;
        }
        
        mAct.setLoading(false);
    }
    
    @Override
    public void onClickView(View v) {
    	switch (v.getId()) {
			case R.id.btn_version_update: 
			{
				// T store installs update through their own store link
				String url = url1;
				if (DeviceInfo.isInstalledFromTStore(mAct, mAct.getPackageName())) {
					url = url2;
				}
				
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mAct.startActivity(i);
				break;
			}
		}
    }
    
    @Override
    public String getFragmentTag() {
    	return TAG;
    }
    
    /**
     * Returns with no update shown when the two strings are equal. Otherwise both are normalized
     * to three dot-separated numbers and compared part by part. The update area is shown only if
     * the latest version is strictly greater.
     */
    private void setServerData(String lastVersion) {
    	boolean		isUpdate	= true;
    	String		curVersion	= DeviceInfo.getVersionName(mAct);
    	
    	tvCurrent.setText(curVersion);
    	tvLastest.setText(lastVersion);
    	
    	if (TextUtils.equals(curVersion, lastVersion)) {
    		isUpdate = false;
    	}
        
        if (isUpdate == true) {
        	// A string with at most one dot has equal first and last dot positions; two or more
        	// dots leave the string untouched.
        	boolean 	isOnePointCur = curVersion.indexOf(".") == curVersion.lastIndexOf(".") ? true : false;
        	boolean 	isOnePointLast = lastVersion.indexOf(".") == lastVersion.lastIndexOf(".") ? true : false;
        	
        	String 	optCurVersion = curVersion;
        	String 	optLastVersion = lastVersion;
        	
        	// "X.YZ" form is expanded to "X.Y.Z" (padding a single digit with "0")
        	if (isOnePointCur) {
        		// (length - 1) - dotIndex counts the characters after the dot. For "1.5" that is
        		// 1, so a "0" is appended, giving "1.50".
        		if (((optCurVersion.length() - 1) - optCurVersion.indexOf(".")) < 2) {
        			optCurVersion += "0";
        		}
        		
        		// Inserts a dot after the first digit following the dot, so "1.23" becomes "1.2.3"
        		// and "1.50" becomes "1.5.0".
        		optCurVersion = optCurVersion.substring(0, optCurVersion.indexOf(".") + 1 + 1) + "." + optCurVersion.substring(optCurVersion.indexOf(".") + 1 + 1);
        	}
        	
        	if (isOnePointLast) {
        		if (((optLastVersion.length() - 1) - optLastVersion.indexOf(".")) < 2) {
        			optLastVersion += "0";
        		}
        		
        		optLastVersion = optLastVersion.substring(0, optLastVersion.indexOf(".") + 1 + 1) + "." + optLastVersion.substring(optLastVersion.indexOf(".") + 1 + 1);
        	}
        		
        	System.out.println("VERSION:" + optCurVersion + ":" + optLastVersion);
        	
        	StringTokenizer		stCur 		= new StringTokenizer(optCurVersion, ".");
        	StringTokenizer		stLast 		= new StringTokenizer(optLastVersion, ".");
        	
        	// Each normalized version needs at least three dot-separated integer parts. Otherwise
        	// nextToken throws NoSuchElementException, or parseInt throws NumberFormatException on
        	// non-digits.
        	int		major1Cur		= Integer.parseInt(stCur.nextToken());
        	int		major1Last	= Integer.parseInt(stLast.nextToken());
        	
        	int 	major2Cur	= Integer.parseInt(stCur.nextToken());
        	int 	major2Last	= Integer.parseInt(stLast.nextToken());
        	
        	int 	minor1Cur	= Integer.parseInt(stCur.nextToken());
        	int 	minor1Last	= Integer.parseInt(stLast.nextToken());
        	
        	// Compares the parts in order, and the first part that differs decides. For example,
        	// 1.2.3 against 1.3.0 shows an update, because 3 > 2 in the second part. Equal parts,
        	// as in "1.50" against "1.5.0", show no update.
        	if (major1Last > major1Cur) {
        		isUpdate = true;
        	} else if (major1Cur > major1Last) {
        		isUpdate = false;
        	} else if (major2Last > major2Cur) {
        		isUpdate = true;
        	} else if (major2Cur > major2Last) {
        		isUpdate = false;
        	} else if (minor1Last > minor1Cur) {
        		isUpdate = true;
        	} else {
        		isUpdate = false;
        	}
        }
        
        // Exactly one of the update area and the "no update" text is visible after this.
        if (isUpdate == true) {
        	layoutUpdate.setVisibility(View.VISIBLE);
        	tvUpdateNon.setVisibility(View.GONE);
        } else {
        	layoutUpdate.setVisibility(View.GONE);
        	tvUpdateNon.setVisibility(View.VISIBLE);
        }
    }

}
