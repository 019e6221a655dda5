/*
 * Screen where a signed-in member types a code to add balloons to their account. Tapping save
 * sends the code with the member number through HttpDataConnector, and the reply comes back
 * through onHttpDataComplete or onHttpDataError. A successful add sets the result code to 1, shows
 * a toast and then requests the balloon data again. Closing with the title button turns the result
 * code into 3 after a success or 2 otherwise, then removes the fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class BalloonCouponFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener
{
    public static final String TAG = BalloonCouponFragment.class.getSimpleName();

    /**
     * Found in init(), so onClick must not run before onActivityCreated has called init().
     */
    private EditText etCode;

    @Override
    public String getFragmentTag()
    {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_my_balloon_coupon, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");
        setTrackingScreenName(R.string.ga_ya_balloon);

        init();
    }

    @Override
    public void init()
    {
        ((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string.balloon_add_coupon_title));
        ImageButton btnTitleX = (ImageButton) mView.findViewById(R.id.btn_title_x);
        btnTitleX.setOnClickListener(this);

        View btnSave = mView.findViewById(R.id.btn_balloon_save);
        btnSave.setOnClickListener(this);

        etCode = (EditText) mView.findViewById(R.id.et_balloon_code);
    }

    @Override
    public void onClick(View v)
    {
        switch( v.getId() )
        {
            case R.id.btn_title_x:
            {
                // Trace: after a successful add mResultCode is 1, so closing sets 3. With no
                // success in this session, closing sets 2.
                if( mResultCode == 1 )
                {
                    mResultCode = 3;
                }
                else
                {
                    mResultCode = 2;
                }

                mAct.removeFragment();
                break;
            }
            case R.id.btn_balloon_save:
            {
                String apprvNo = etCode.getText().toString();

                // Only an exactly empty string is rejected here. Text made only of spaces is still
                // sent to the server.
                if("".equals(apprvNo) )
                {
                    Toast.makeText(mAct, "인증번호를 입력해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If this check fails, no request is sent and the loading indicator is left off.
                if( DialogUtils.isNetworkConnected(mAct, this, false) )
                {
                    mAct.setLoading(true);
                    // The reply for this call arrives as Req_My_Balloon_Add in onHttpDataComplete.
                    HttpDataConnector.addBalloon(mAct, this, LoginUtilsWeb.getLoginMemberNo(), apprvNo);
                }

                break;
            }
        }
    }

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg)
    {
        mAct.setLoading(false);

        // Error kinds other than network and parsing only clear the loading indicator.
        if( err == Error.Error_network )
        {
            failNetworkAccess();
        }
        else if( err == Error.Error_parsing )
        {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object data)
    {
        // While the fragment is being removed, the reply is dropped and none of the steps below
        // run, including clearing the loading indicator.
        if( isRemoveRunning() )
        {
            return;
        }

        switch( req )
        {
            case Req_My_Balloon_Get:
            {
                HttpDataParser.parsingBalloonGet(mAct, data);
                break;
            }
            case Req_My_Balloon_Add:
            {
                HttpData httpData = HttpDataParser.parsingBalloonAdd(mAct, data);
                // Success is decided only by key_title being exactly "SUCCESS". On failure the
                // key_desc text is shown as the toast instead.
                boolean success = TextUtils.equals("SUCCESS", httpData.getStringDataOfKey("key_title"));
                String msg = httpData.getStringDataOfKey("key_desc");
                if( success )
                {
                    mResultCode = 1;
                    Toast.makeText(mAct, "풍선을 적립하였습니다.", Toast.LENGTH_SHORT).show();

                    // The follow-up get request comes back here as Req_My_Balloon_Get and is
                    // handed to parsingBalloonGet.
                    if( DialogUtils.isNetworkConnected(mAct, this, true) )
                    {
                        mAct.setLoading(true);
                        HttpDataConnector.getBalloon(mAct, this);
                    }
                }
                else
                {
                    Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }

        // Runs for each handled reply, including the add reply that has just started the follow-up
        // get request above.
        mAct.setLoading(false);
    }
}
