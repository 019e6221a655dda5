/*
 * Lets a logged-in user fill in and submit a reservation for one motel, whose index arrives in the
 * fragment arguments. onActivityCreated reads that index and calls init, which looks up the views,
 * fills default values and attaches the scroll listener, in that order. The date and time pickers
 * write the chosen values into calendarMap, which the register click later reads to build the
 * request. The HTTP callbacks clear the loading indicator and, on a successful write, set the
 * result code, show a toast and remove the fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.view.ObservableScrollView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.Calendar;

public class ReserveFragment extends CommonNMapFragment implements IHttpDataCallback {

	public final static String TAG = ReserveFragment.class.getSimpleName();
	
	// Components
	private TextView tvTitle;
	private ObservableScrollView contentScrollView; 
	private ImageButton btnBottomListTop;
	/* [범용 변수] */
	private EditText etTitle, etContent, etName, etTel, etType;
	private Button btnDate, btnTime;
	private Button btnAgree;
	private RadioGroup rgStay;
	
	/**
	 * Keyed by Calendar field constants (YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE). MONTH is
	 * kept zero-based, as Calendar and DatePicker give it, so every display and the request add
	 * one.
	 */
	private SparseIntArray calendarMap;
	private String motelIdx;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View aView = inflater.inflate(R.layout.fragment_detail_reserve, null);
		return aView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logger.d(TAG, "================== Start " + TAG + "==================");
		
		Bundle bundle = getArguments();
		// Requires arguments holding a key_idx string; the value is kept for the reservation
		// request.
		motelIdx = bundle.getString("key_idx");
		
		init();
	}
	
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
		// Set after the UI is built; onHttpDataComplete changes it to 1000 only after a successful
		// reservation write.
		mResultCode = -1000;
	}

	private void initUI(){
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		contentScrollView = (ObservableScrollView)mView.findViewById(R.id.sv_detail_reserve_content);
		btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
		etTitle = (EditText)mView.findViewById(R.id.et_detail_reserve_title);
		etContent = (EditText)mView.findViewById(R.id.et_detail_reserve_content);
		etName = (EditText)mView.findViewById(R.id.et_detail_reserve_name);
		etTel = (EditText)mView.findViewById(R.id.et_detail_reserve_tel);
		etType = (EditText)mView.findViewById(R.id.et_detail_reserve_type);
		btnDate = (Button)mView.findViewById(R.id.btn_detail_reserve_date);
		btnTime = (Button)mView.findViewById(R.id.btn_detail_reserve_time);
		btnAgree = (Button)mView.findViewById(R.id.tv_detail_reserve_agree);
		rgStay = (RadioGroup)mView.findViewById(R.id.rg_detail_reserve_what);
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_reserve_title));
		btnAgree.setSelected(false);
		
		// Hyphens are stripped so the prefilled number can pass the length check at registration,
		// e.g. 010-1234-5678 becomes 01012345678, 11 digits.
		etTel.setText(LoginUtils.getLoginUserTel().replace("-", ""));
		// Seeds every field from the current moment so both buttons and both pickers start at now.
		Calendar calendar = Calendar.getInstance();
		calendarMap = new SparseIntArray();
		calendarMap.put(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calendarMap.put(Calendar.MONTH, calendar.get(Calendar.MONTH));
		calendarMap.put(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		calendarMap.put(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		calendarMap.put(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		
		btnDate.setText(String.format("%s년 %s월 %s일", calendarMap.get(Calendar.YEAR), calendarMap.get(Calendar.MONTH)+1, calendarMap.get(Calendar.DAY_OF_MONTH)));
		btnTime.setText(getFormattedTime(calendarMap.get(Calendar.HOUR_OF_DAY), calendarMap.get(Calendar.MINUTE)));
	}
	
	private void setUIListener() {
		contentScrollView.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
				// Reads the view's own scroll offset rather than y; any offset above zero shows
				// the button that scrolls back to the top.
				if(scrollView.getScrollY() > 0)
					btnBottomListTop.setVisibility(View.VISIBLE);
				else
					btnBottomListTop.setVisibility(View.GONE);
			}
		});
	}
	
	private String getFormattedTime(int hourOfDay, int minute) {
		String format = "";
		// Hours 12 through 23 take the afternoon prefix; e.g. 13 gives the afternoon prefix with
		// 1, and 0 gives the morning prefix with 12.
		if(hourOfDay > 11)
			// afternoon
			format = "오후 ";
		else
			// morning
			format = "오전 " ;
		
		// The hour is shown on a 12-hour clock, with 12 for noon and midnight. The minute argument is
		// never used.
		return format + (hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + "시";
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Only network and parsing errors get a message; any other error just clears the loading
		// indicator.
		if(err == Error.Error_network) {
			failNetworkAccess();
		} else if(err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// When isRemoveRunning reports true the callback returns at once, before the loading flag
		// is touched.
		if(isRemoveRunning()) return;
		switch (req) {
			case Req_Detail_Reserve_Write:
				mResultCode = 1000;
				Toast.makeText(mAct, "예약이 되었습니다", Toast.LENGTH_SHORT).show();
				mAct.removeFragment();
				break;
			default :
				break;
		}
		mAct.setLoading(false);
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_list_top:
				contentScrollView.scrollTo(0, 0);
				break;
			case R.id.btn_detail_reserve_date:
				// Opens at the stored date; the listener updates the button text and calendarMap
				// together, so the next open and the request see the same date.
				new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						btnDate.setText(String.format("%s년 %s월 %s일", year, month+1, day));
						// Store In SparseArray
						calendarMap.put(Calendar.YEAR, year);
						calendarMap.put(Calendar.MONTH, month);
						calendarMap.put(Calendar.DAY_OF_MONTH, day);
						
					}
				},calendarMap.get(
						Calendar.YEAR),calendarMap.get(Calendar.MONTH),calendarMap.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.btn_detail_reserve_time:
				// The false argument asks for a 12-hour picker, matching getFormattedTime's
				// output. The minute is stored, but only the hour reaches the request.
				new TimePickerDialog(mAct, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						btnTime.setText(getFormattedTime(hourOfDay, minute));
						// Store In SparseArray
						calendarMap.put(Calendar.HOUR_OF_DAY, hourOfDay);
						calendarMap.put(Calendar.MINUTE, minute);
					}
				},calendarMap.get(Calendar.HOUR_OF_DAY),calendarMap.get(Calendar.MINUTE), false).show();
				break;
			case R.id.tv_detail_reserve_agree:
				// The agree button's selected state is the consent flag checked before
				// registering; each click flips it.
				btnAgree.setSelected(!btnAgree.isSelected());
				break;
			case R.id.btn_detail_reserve_regist:
				// Checks run in order: consent, empty fields, phone format, then connectivity; the
				// first failure shows a toast and stops.
				if(!btnAgree.isSelected()) {
					Toast.makeText(mAct, "개인정보수집 및 이용에 동의해 주세요", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Date and time come from calendarMap and are always filled, so only the typed
				// fields are checked for emptiness. allDate is padded to yyyy-MM-dd with the month
				// raised by one, e.g. stored month 2 becomes 03; time is just the hour, e.g. 14.
				// daeshilam takes the first label only when rb_detail_reserve_stay_1 is checked;
				// any other id, including -1 for none checked, gives the second.
				final String title = etTitle.getText().toString(),
						content = etContent.getText().toString(),
						name = etName.getText().toString(),
						tel = etTel.getText().toString(),
						allDate = String.format("%04d-%02d-%02d", calendarMap.get(Calendar.YEAR), calendarMap.get(Calendar.MONTH)+1, calendarMap.get(Calendar.DAY_OF_MONTH)),
						time = new StringBuilder("").append(calendarMap.get(Calendar.HOUR_OF_DAY)).toString(),
						type = etType.getText().toString(),
						daeshilam = rgStay.getCheckedRadioButtonId() == R.id.rb_detail_reserve_stay_1 ? "대실" : "숙박";
				
				if(TextUtils.isEmpty(title)
						|| TextUtils.isEmpty(content)
						|| TextUtils.isEmpty(name)
						|| TextUtils.isEmpty(tel)
						|| TextUtils.isEmpty(type)
				) {
					Toast.makeText(mAct, "빈 항목을 입력해주세요", Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepts mobile prefixes 010, 011 and 016 to 019 with a total length of 10 or 11;
				// e.g. 0101234567 passes, while 0212345678 or a number typed with hyphens such as
				// 010-1234-5678 (13 characters) fails.
				boolean isTel = (tel.startsWith("010") || tel.startsWith("011") || tel.startsWith("016") || tel.startsWith("017") || tel.startsWith("018") || tel.startsWith("019"));
				if(tel.length() < 10 || tel.length() > 11) {
					isTel = false;
				}
				if(!isTel) {
					Toast.makeText(mAct, "연락처를 확인해주세요", Toast.LENGTH_SHORT).show();
					return;
				}
				if(DialogUtils.isNetworkConnected(mAct, this, false)) {
					// Loading is turned on before the request and turned off in onHttpDataError or
					// onHttpDataComplete.
					mAct.setLoading(true);
					HttpDataConnector.addDetailReserve(mAct, this, motelIdx, LoginUtils.getMemberNo(), LoginUtils.getLoginUserEmail(), title, content, name, tel, allDate, time, type, daeshilam);
				}
				break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
}
