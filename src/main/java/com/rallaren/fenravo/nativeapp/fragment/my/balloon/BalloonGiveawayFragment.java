/*
 * Shows a giveaway entry screen for one product. It reads the product and an earlier success
 * result from the fragment arguments, shows the product's name, company and image, and collects a
 * phone number split over three text fields plus an agreement checkbox. The send button checks
 * both inputs and posts the entry over HTTP. The reply comes back through the HTTP callbacks and
 * ends in either a two-button dialog or a toast. The title back button and the back-depth hook
 * both ask for confirmation before the fragment is removed.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.model.balloon.BalloonSuccess;
import com.rallaren.fenravo.nativeapp.model.balloon.ProductItem;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.AlertUtil;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.StringUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 응모하기
 */
public class BalloonGiveawayFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener, TextWatcher{
	
	public static final String TAG = BalloonGiveawayFragment.class.getSimpleName();
	private TextView tvTitle, name, company;
	private ProductItem productItem;
	private BalloonSuccess balloonSuccess;

	private ImageButton btn_title_back;
	private Button sendButton;
	private ImageView imageView;
	
	private EditText firstEditText;
    private EditText secondEditText;
    private EditText thirdEditText;
    
    private CheckBox checkbox;
    
    /**
     * Field whose typing drives auto-advance. It starts at firstEditText and only moves forward,
     * first to second to third. Tapping back into an earlier field does not reset it.
     */
    private EditText focusField;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_balloon_giveaway , null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+TAG+"==================");
		setTrackingScreenName(R.string.ga_my_balloon);
		init();
	}
	
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
		
		// Without arguments, productItem and balloonSuccess stay null. request() reads fields of
		// both, so they must be supplied before the user can send.
		if(getArguments() != null){
			productItem		= (ProductItem)getArguments().getSerializable("key_balloon_product");
			balloonSuccess	= (BalloonSuccess)getArguments().getSerializable("key_balloon_success");
			update();
		}
	}
	
	private void initUI(){
		tvTitle			= (TextView)mView.findViewById(R.id.tv_title);
		company			= (TextView)mView.findViewById(R.id.company);
		name			= (TextView)mView.findViewById(R.id.name);
		imageView		= (ImageView)mView.findViewById(R.id.imageView);
		btn_title_back	= (ImageButton)mView.findViewById(R.id.btn_title_back);
		sendButton		= (Button)mView.findViewById(R.id.sendButton);
		firstEditText	= (EditText)mView.findViewById(R.id.firstEditText);
	    secondEditText	= (EditText)mView.findViewById(R.id.secondEditText);
	    thirdEditText	= (EditText)mView.findViewById(R.id.thirdEditText);
	    checkbox		= (CheckBox)mView.findViewById(R.id.checkbox);
	    // All three fields share this fragment as their watcher. onTextChanged is not told which
	    // field changed, so updateFocus relies on focusField instead.
	    firstEditText.addTextChangedListener(this);
	    secondEditText.addTextChangedListener(this);
	    thirdEditText.addTextChangedListener(this);
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.balloon_giveaway));
		focusField = firstEditText;
	}
	
	private void setUIListener(){
		btn_title_back.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	private void request(){
		// When there is no network, nothing is sent and no HTTP callback follows.
		if(DialogUtils.isNetworkConnected(mAct, this, true)){
			// Sends the product number, the three fields joined into one number string, a null
			// argument and the validate value taken from the earlier success result.
			HttpDataConnector.getBalloonEntryProductsProcess(mAct, this, productItem.no, getNumber(), null, balloonSuccess.validate);
		}
	}
	
	private void update(){
		if(productItem != null){
			try{
	    		name.setText(productItem.name);
	    		company.setText(productItem.company);
	    		
	    		// The image URL is decoded as UTF-8 before Glide loads it at 240x240. A decoding
	    		// failure is caught, and name and company are already set by then.
	    		String url = URLDecoder.decode(productItem.image, "utf-8");
				Glide.with(mAct)
				.load(url)
				.override(240, 240)
				.into(imageView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void process(Object obj){
		try{
			JSONObject jobj = (JSONObject)obj;
			String message = jobj.optString("message");
			String status = jobj.optString("status");

			// The status is compared case-insensitively. Any other status, including an empty one,
			// shows the server's message.
			if(status.toLowerCase().equals("success")){
				AlertUtil.alertOkCancel(mAct
						, null
						, message
						, getString(R.string.balloon_win_list)
						, getString(R.string.balloon_other_product)
						, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first button removes this screen, then opens the fragment the
						// factory returns for 8005, cast to BalloonMyZoneFragment, with "index" 1
						// and request code 1644.
						mAct.removeFragment();
						
						BalloonMyZoneFragment fragment = (BalloonMyZoneFragment)FragmentFactory.getFragment(8005);
						Bundle b = new Bundle();
		        		b.putInt("index", 1);
		        		fragment.setArguments(b);
						mAct.startFragmentForResult(fragment, 1644);
					}
				}
				, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAct.removeFragment();
					}
				});
			}else{
				Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void send(){
		// Agreement is checked before the number, so an unchecked box shows the agreement message
		// even when the number is also too short.
		if(isReadyForAgree()){
			if(isReadyForNumber()){
				request();
			}else{
				Toast.makeText(mAct, getString(R.string.balloon_phone_number), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mAct, getString(R.string.balloon_agree_fail), Toast.LENGTH_SHORT).show();
		}
		// onClick turned loading on before calling send. It is turned off here on every branch,
		// including right after the request is issued.
		mAct.setLoading(false);
	}
	
	private void updateFocus(int start, int before, int count){
	    if (focusField == firstEditText) {
	        // Typing the third character into the first field reports start 2, before 0, count 1
	        // and moves focus to the second field. The second field advances on its fourth
	        // character (start 3). A paste of several characters or a replacement does not
	        // advance.
	        if (start == 2 && count == 1 && before == 0) {
	        	secondEditText.requestFocus();
	            focusField = secondEditText;
	        }
	        
	    } else if (focusField == secondEditText) {
	        if (start == 3 && count == 1 && before == 0) {
	        	thirdEditText.requestFocus();
	            focusField = thirdEditText;
	        }
	    }
	}
	
	private String getPrice(String price){
		return "' "+StringUtil.toNumFormat(Integer.valueOf(price))+"개 응모";
	}
	
	/**
	 * Joins the fields with no separator, for example "010" + "1234" + "5678" gives "01012345678".
	 */
	private String getNumber(){
		String number = firstEditText.getText().toString()
				+ secondEditText.getText().toString()
				+ thirdEditText.getText().toString();
		
		return number;
	}
	
	private boolean isReadyForNumber(){
		String number = firstEditText.getText().toString()
				+ secondEditText.getText().toString()
				+ thirdEditText.getText().toString();
		
		// Needs at least 10 characters in total. For example 3+3+4 passes and 3+3+3 fails. Only
		// length is checked, not whether the characters are digits.
		if(number.length() > 9){
			return true;
		}
		return false;
	}
	
	private boolean isReadyForAgree(){
		boolean isChecked = checkbox.isChecked();
		return isChecked;
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		mAct.setLoading(false);
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		// Only network and parsing errors show a failure message. Any other error is just logged.
		if(err == Error.Error_network){
			failNetworkAccess();
		}else if(err == Error.Error_parsing){
			failNetworkData();
		}

	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		mAct.setLoading(false);
    	Logger.d(TAG, "onHttpDataComplete : " + req);

		// Loading is cleared first, so a reply that arrives while the fragment is being removed
		// still hides the indicator but is otherwise dropped.
		if(isRemoveRunning()) return;
		
        switch(req){
        case Req_My_Balloon_Entry_Products_Process:
        	process(obj);
        	break;
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_back:
			backPressed();
			break;
		case R.id.sendButton:
			mAct.setLoading(true);
			send();
			break;
		}
	}
	
	private void backPressed(){
		AlertUtil.alertNoTitleOkCancel(mAct, getString(R.string.dialog_balloon_giveaway_back)
				, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAct.removeFragment();
			}
		});
	}

	@Override
	public boolean hasFragmentDepth() {
		// Returns true after showing the confirmation, so the fragment is removed only when the
		// dialog's OK button is pressed.
		backPressed();
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only start, before and count matter for auto-advance. The text itself is read later, by
		// getNumber and isReadyForNumber.
		updateFocus(start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
