/*
 * Lets a user apply for a free entry tied to an item whose index, title, name and date arrive as
 * fragment arguments. onActivityCreated reads those arguments and resets the result code, then
 * init binds the views, fills the header and description text, and installs the scroll listener.
 * Taps reach onClickView, which validates the form and sends the entry request with this fragment
 * as callback. The reply is handled in onHttpDataComplete, which removes the fragment with a
 * success code only when the server title is "success"; the loading indicator raised before
 * sending is cleared in the callbacks.
 */
package com.rallaren.fenravo.nativeapp.fragment.free;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.view.ObservableScrollView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class FreeEntryFragment extends CommonNMapFragment implements IHttpDataCallback {

    public static final String TAG = FreeEntryFragment.class.getSimpleName();
    
    private ObservableScrollView contentScrollView;
    private ImageButton btnBottomListTop;
    private TextView tvTitle;
    private Button btnRight;
    
    private EditText etName;
    private EditText etTel;
    
    private TextView tvName;
    private TextView tvDate;
    private TextView tvTag;
    
    private Button btnAgree;
    
    private String idx;
    private String motelName;
    private String freeName;
    private String freeDate;
    
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout root's params are not resolved against
        // container.
        return inflater.inflate(R.layout.free_entry_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");
        setTrackingScreenName(R.string.ga_free_entry);
        // Arguments must be set before the fragment starts, since getString is called on the
        // bundle without a null check; a missing key only yields a null string.
        Bundle bundle = getArguments();
        idx = bundle.getString("key_idx");
        motelName = bundle.getString("key_title");
        freeName = bundle.getString("key_name");
        freeDate = bundle.getString("key_date");
        
        // The default result is -1000; only a successful entry replaces it with 1000 before the
        // fragment is removed.
        mResultCode = -1000;
        init();
    }
    
    @Override
    public void init() {
        // initUI must run first because the other two steps use the view fields it assigns.
        initUI();
        initUIData();
        setUIListener();
    }
    
    private void initUI() {
        // Etc
        contentScrollView = (ObservableScrollView) mView.findViewById(R.id.sv_free_entry_content);
        btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        btnRight = (Button) mView.findViewById(R.id.btn_title_right_option);
        
        // Desc view
        tvName = (TextView) mView.findViewById(R.id.free_entry_desc_text_name);
        tvDate = (TextView) mView.findViewById(R.id.free_entry_desc_text_date);
        tvTag = (TextView) mView.findViewById(R.id.free_entry_desc_text_tag);
        
        // Input view
        etName = (EditText) mView.findViewById(R.id.free_entry_input_name);
        etTel = (EditText) mView.findViewById(R.id.free_entry_input_tel);
        
        // Agree view
        btnAgree = (Button) mView.findViewById(R.id.free_entry_btn_agree_clause);
    }
    
    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.free_detail_entry_title));
        btnRight.setText(getRes().getString(R.string.free_detail_entry_right));
        
        tvName.setText(motelName);
        tvTag.setText(freeName);
        // Shows a fixed label before the date, so freeDate "A" is displayed as the label followed
        // by " : A".
        tvDate.setText(String.format("%s : %s", "응모기간", freeDate));
        
        // The selected state of this button is the agreement flag that onClickView checks before
        // submitting, and it starts unchecked.
        btnAgree.setSelected(false);
    }
    
    private void setUIListener() {
        // Etc
        contentScrollView.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int deltaX, int deltaY, int oldX, int oldY) {
                // Uses the absolute scroll position rather than the deltas, so the back-to-top
                // button shows whenever the content is below the top and hides only at exactly 0.
                int scrollY = scrollView.getScrollY();
                if (scrollY > 0) {
                    btnBottomListTop.setVisibility(View.VISIBLE);
                } else {
                    btnBottomListTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onHttpDataError(Request req, Error err, String msg) {
        Logger.d(TAG, "onHttpDataError : " + msg);
        
        // Clears the loading indicator and shows the same generic failure message for every error,
        // whatever err and msg contain.
        mAct.setLoading(false);
        
        Toast.makeText(mAct, "응모에 실패하였습니다. 이름 및 연락처가 기입되어져 있는지 확인 후 다시 응모해주세요", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpDataComplete(Request req, Object result) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        
        // Skips handling while the fragment is being removed, which also skips clearing the
        // loading indicator at the end.
        if (isRemoveRunning()) {
            return;
        }
        
        String title;
        String content;
        HttpData httpData;
        
        switch (req) {
        case Req_Free_Entry :
            httpData = HttpDataParser.parsingFreeEntry(mAct, result);
            title = httpData.getStringDataOfKey("key_title");
            // Only an exact "success" title counts; a null or any other title takes the failure
            // branch.
            boolean isSuccess = TextUtils.equals(title, "success") ? true : false;
            content = httpData.getStringDataOfKey("key_content");
            
            if (isSuccess) {
                GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.FREE_ENTRY, GoogleTrackerUtils.ACTIONS.FREE_ENTRY, "");
                
                mResultCode = 1000;
                mAct.removeFragment();
            } else {
                // On failure the server's content text is shown as the message.
                Toast.makeText(mAct, content, Toast.LENGTH_SHORT).show();
            }
            break;
        default :
            break;
        }
        // Runs after the switch, so loading is cleared for every request type reaching this point.
        mAct.setLoading(false);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
        case R.id.btn_bottom_list_top : // Top 으로 이동하는 버튼
            contentScrollView.scrollTo(0, 0);
            break;
        case R.id.free_entry_btn_show_clause : // 응모 약관 보기
        	Bundle data = new Bundle();
        	data.putInt("key_type", 0);
            mAct.startFragment(FragmentFactory.getFragment(7005, data));
            break;
        case R.id.free_entry_btn_agree_clause : // 응모 약관 동의 선택
            // Each tap flips the agreement flag between checked and unchecked.
            btnAgree.setSelected(!btnAgree.isSelected() ? true : false);
            break;
        case R.id.btn_title_right_option : // 응모하기
            // Nothing is validated or sent unless the network check passes.
            if (DialogUtils.isNetworkConnected(mAct, this, false)) {
                String name = etName.getText().toString();
                String tel = etTel.getText().toString();
                
                // Checks run in order: empty fields open a dialog, then phone length, then
                // agreement, and only when all pass is loading shown and the request sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
                    DialogUtils.fillFreeEntry(mAct);
                    return;
                }
                
                // Accepts only 10 or 11 characters and counts every character, so "010-1234-5678"
                // (13 characters) is rejected while "01012345678" (11) passes.
                if (tel.length() < 10 || tel.length() > 11) {
                    Toast.makeText(mAct, "연락처를 확인해주세요. 당첨 시 해당 연락처로 알려드립니다", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (!btnAgree.isSelected()) {
                    Toast.makeText(mAct, "약관에 동의해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                mAct.setLoading(true);
                // Sends the item index, the logged-in member number and the typed name and phone;
                // the reply comes back through onHttpDataComplete or onHttpDataError.
                HttpDataConnector.registFreeEntry(mAct, this, idx, LoginUtils.getMemberNo(), name, tel);
            }
            break;
        default :
            break;
        }
    }

}
