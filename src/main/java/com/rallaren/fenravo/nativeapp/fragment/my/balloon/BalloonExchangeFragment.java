/*
 * Shows one balloon product passed in the fragment arguments, collects a three-part phone number
 * and an agreement checkbox, and places the exchange through two chained server requests. Tapping
 * send turns loading on, and send() validates the input before requesting an order for the product
 * number. The order response is handled by order(), which stores orderCode and the member point
 * total and then calls request(). request() sends the product number, phone number and orderCode,
 * and process() shows a success dialog or the server message. A TextWatcher on the phone fields
 * moves focus forward as digits are typed.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.content.DialogInterface;
import android.graphics.Paint;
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
import com.rallaren.fenravo.nativeapp.model.balloon.ProductItem;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.AlertUtil;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.StringUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 풍선 상품 교환 페이지
 */
public class BalloonExchangeFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener, TextWatcher {
	/**
	 * Returned by getFragmentTag() and used as the log prefix.
	 */
	public static final String TAG = BalloonExchangeFragment.class.getSimpleName();
	
	// ========================================================
	// Fields & Other Componentes
	// ========================================================
	
	// UI Component.
	private ImageButton btn_title_back;
	private Button sendButton;
	
	private TextView tvTitle;
	private ImageView imageView;
	private TextView name;
	private TextView company;
	private TextView count;
	private TextView count1;
	
	private EditText firstEditText;
	private EditText secondEditText;
	private EditText thirdEditText;
	/**
	 * The phone field that the focus auto-advance is watching; it starts as firstEditText (set in
	 * initUIData) and only moves forward.
	 */
	private EditText focusField;
	private CheckBox checkbox;
	
	// Data
	private String orderCode;
	/**
	 * Read from the arguments under "key_balloon_product" in init(); it stays null when no
	 * arguments are given.
	 */
	private ProductItem productItem;
	
	
	// ========================================================
	// Override Methods
	// ========================================================
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_balloon_exchange, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		
		setTrackingScreenName(R.string.ga_my_balloon);
		init();
	}
	
	/**
	 * The views must be looked up before the listeners and update() use them; with no arguments
	 * the method returns after this step and the product views stay empty.
	 */
	@Override
	public void init() {
		
		// 1. UI 초기화.
		initUI();
		initUIData();
		setUIListener();
		
		// 2. 데이터 받기.
		if (null == getArguments()) {
			return;
		}
		productItem = (ProductItem)getArguments().getSerializable("key_balloon_product");
		update();
	}
	
	/**
	 * 레이아웃 초기화
	 */
	private void initUI() {
		
		// 제목 UI
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		company = (TextView)mView.findViewById(R.id.company);
		name = (TextView)mView.findViewById(R.id.name);
		count = (TextView)mView.findViewById(R.id.count);
		count1 = (TextView)mView.findViewById(R.id.count1);
		
		imageView = (ImageView)mView.findViewById(R.id.imageView);
		
		// 버튼 UI
		btn_title_back = (ImageButton)mView.findViewById(R.id.btn_title_back); // 상태바 back
		sendButton = (Button)mView.findViewById(R.id.sendButton);
		
		// 폰번호
		firstEditText = (EditText)mView.findViewById(R.id.firstEditText);
		secondEditText = (EditText)mView.findViewById(R.id.secondEditText);
		thirdEditText = (EditText)mView.findViewById(R.id.thirdEditText);
		
		// 체크박스
		checkbox = (CheckBox)mView.findViewById(R.id.checkbox);
		
		// All three fields share this fragment as their TextWatcher, so onTextChanged drives the
		// focus advance for each of them.
		firstEditText.addTextChangedListener(this);
		secondEditText.addTextChangedListener(this);
		thirdEditText.addTextChangedListener(this);
	}
	
	/**
	 * 화면 타이틀 등 정적 데이터 표시
	 */
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.balloon_exchange)); // 제목 - 풍선 교환
		focusField = firstEditText; // 폰번호 포커스 필드
	}
	
	// Listener Settings.
	private void setUIListener() {
		btn_title_back.setOnClickListener(this); // 상태바 back 리스너
		sendButton.setOnClickListener(this); // 보내기 리스너
	}
	
	// Request
	private void request() {
		if (!DialogUtils.isNetworkConnected(mAct, this, true)) {
			return;
		}
		// This runs only after a successful order response, so orderCode holds the code just
		// returned; the phone number is the three fields joined together.
		HttpDataConnector.getBalloonExchangeProductsProcess(mAct, this, productItem.no, getNumber(), null, orderCode);
	}
	
	// Request
	private void requestExchangeOrder(String productNo) {
		if (!DialogUtils.isNetworkConnected(mAct, this, true)) {
			return;
		}
		HttpDataConnector.getBalloonExchangeProductsOrder(mAct, this, productNo);
	}
	
	private void update() {
		if (productItem == null)
			return;
		try {
			name.setText(productItem.name);
			company.setText(productItem.company);
			count.setText(getPrice(productItem.price));
			// OR-ing the flag adds the strikethrough without clearing the paint flags already set.
			count1.setPaintFlags(count1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 취소선 표시
			count1.setText(StringUtil.toNumFormat(Integer.valueOf(productItem.originalPrice)) + "개");
			
			// INVISIBLE keeps the layout space. A non-numeric price throws in Integer.valueOf; the
			// catch below logs it, and the visibility and image steps are skipped.
			if (productItem.discount.equals("") || productItem.discount.equals("0"))
				count1.setVisibility(View.INVISIBLE);
			else
				count1.setVisibility(View.VISIBLE);
			
			// The image URL arrives URL-encoded, so it is decoded as UTF-8 before Glide loads it,
			// resized to 240x240.
			String decode = URLDecoder.decode(productItem.image, "utf-8");
			
			Glide.with(mAct)
			     .load(decode)
			     .override(240, 240)
			     .into(imageView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Process
	private void process(Object data) {
		try {
			JSONObject jObject = (JSONObject)data;
			String message = jObject.optString("message");
			String status = jObject.optString("status");
			
			// 성공 시 알림창 띄운후 '풍선 교환 목록'으로 이동하거나 현재 화면 닫기
			if (status.toLowerCase().equals("success")) {
				AlertUtil.alertOkCancel(mAct
									 , null , message
									 , getString(R.string.balloon_win_list) // 풍선 교환 목록
									 , getString(R.string.balloon_other_product) // 다른 상품 보러가기
										// 풍선 교환 목록 클릭시
									 , new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAct.removeFragment();
							
							// The exchange list fragment opens with argument "index" set to 1 and
							// is started with request code 1644 after this screen is removed.
							BalloonMyZoneFragment frag = (BalloonMyZoneFragment)FragmentFactory.getFragment(8005);
							Bundle bundle = new Bundle();
							bundle.putInt("index", 1); // tab 1 선택
							frag.setArguments(bundle);
							mAct.startFragmentForResult(frag, 1644); // 페이지 이동
						}
					} // 다른 상품 보러가기 클릭시
					,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAct.removeFragment();
						}
					});
			} else {
				Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 처리 로직
	private void send() {
		
		// Agreement is checked before the number, so when both are missing only the agreement
		// message appears. On success the method returns with loading still on, because the
		// callbacks clear it. Each failure falls through to clear the loading that onClick turned
		// on.
		if (isReadyForAgree()) {
			if (isReadyForNumber()) {
				requestExchangeOrder(productItem.no); // 차례로 requestExchangeOrder() -> order() -> request() 호출
				return;
			} else {
				Toast.makeText(mAct, getString(R.string.balloon_phone_number), Toast.LENGTH_SHORT).show(); // 전화번호 입력 안내
			}
		} else {
			Toast.makeText(mAct, getString(R.string.balloon_agree_fail), Toast.LENGTH_SHORT).show(); // 약관 미동의 안내
		}
		mAct.setLoading(false);
	}
	
	// order
	private void order(Object data) {
		try {
			JSONObject jObject = (JSONObject)data;
			
			String message = jObject.optString("message");
			String status = jObject.optString("status");

			// On success the returned member point total is saved and loading stays on for the
			// chained request(); on failure loading is cleared and the server message is shown.
			if (status.toLowerCase().equals("success")) {
				orderCode = jObject.optString("orderCode");
				String memberPoint = jObject.optString("memberPoint");
				LoginUtils.setBalloonSumPoint(memberPoint);
				request();
			} else {
				mAct.setLoading(false);
				Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 포커스 업데이트
	private void updateFocus(int start, int before, int count) {
		// Focus advances only when a single character is inserted at a set position. For example,
		// typing the third character of "010" gives start 2, count 1 and before 0, which moves
		// focus to the second field. The second field moves on at its fourth character (start 3).
		// Deleting or pasting several characters never moves focus.
		if (focusField == firstEditText) {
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
	
	// 가격
	private String getPrice(String price) {
		// Adds a leading space and the "개" suffix around StringUtil's formatting of the number; a
		// non-numeric price throws NumberFormatException.
		return " " + StringUtil.toNumFormat(Integer.valueOf(price)) + "개";
	}
	
	// 넘버
	private String getNumber() {
		String number = firstEditText.getText().toString() + secondEditText.getText().toString() + thirdEditText.getText().toString();
		return number;
	}
	
	// 넘버 준비
	private boolean isReadyForNumber() {
		String number = firstEditText.getText().toString() + secondEditText.getText().toString() + thirdEditText.getText().toString();
		// Only the combined length is checked: 10 or more characters pass, and the characters are
		// not checked to be digits.
		if (number.length() > 9) {
			return true;
		}
		return false;
	}
	
	// isChecked
	private boolean isReadyForAgree() {
		return checkbox.isChecked();
	}
	
	
	// ========================================================
	// Callback Methods
	// ========================================================
	@Override
	public void onHttpDataError(Request reqCode, Error err, String errMsg) {
		// Loading is cleared for every error, but a message is shown only for network and parsing
		// errors.
		mAct.setLoading(false);
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}
	
	@Override
	public void onHttpDataComplete(Request reqCode, Object data) {
		// Results that arrive while the fragment is being removed are dropped, without touching
		// the loading state.
		if (isRemoveRunning()) { // 백그라운드 소거 진행중이라면 return.
			return;
		}
		
		switch (reqCode) {
			case Req_My_Balloon_Exchange_Products_Process:
				process(data);
				// Loading is cleared here only for the final request; the order case leaves it to
				// order(), because a successful order starts another request.
				mAct.setLoading(false);
				break;
			case Req_My_Balloon_Exchange_Products_Order:
				order(data);
				break;
			default:
				break;
		}
	}
	
	
	// ========================================================
	// Override Methods
	// ========================================================
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.btn_title_back: // 상태바 back
				backPressed();
				break;
			case R.id.sendButton: // 보내기 버튼 클릭
				// Loading is turned on before validation, and send() or the HTTP callbacks turn it
				// off again.
				mAct.setLoading(true);
				send(); // 처리 시작
				break;
			default:
				break;
		}
	}
	
	
	private void backPressed() {
		AlertUtil.alertNoTitleOkCancel(mAct // 뒤로가기 확인 창
									 , getString(R.string.dialog_balloon_exchange_back)
									 , new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) { // OK 버튼 클릭 시
										mAct.removeFragment(); // 해당 프래그먼트 종료(해제)
									}
								});
	}

	@Override
	public boolean hasFragmentDepth() {
		// The device back button shows the same confirmation dialog, and the method reports true.
		backPressed(); // 기기 뒤로가기 버튼 클릭
		return true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the insert position and counts matter for the focus logic; the text itself is
		// ignored.
		updateFocus(start, before, count);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
}
