/*
 * Screen for writing a motel review. It reads the motel id, motel name and an optional reference
 * id from the fragment arguments, then sets up a rating bar, title and content fields, and a grid
 * of photos. Photos reach the grid adapter from a camera capture (onActivityResult) or from an
 * album fragment (onFragmentForResult). The title-bar right button validates the input and posts
 * the review through HttpDataConnector. The result arrives in onHttpDataComplete, which stores a
 * result bundle and closes the screen, or in onHttpDataError, which offers a retry.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailReviewWritePhotoAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.ImageUtil;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.view.ExpandableGridView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

/**
 * 리뷰 작성 Fragment
 */
public class ReviewWriteFragment extends CommonNMapFragment implements
		IHttpDataCallback {
	/**
	 * Written to log lines and returned by getFragmentTag.
	 */
	public static final String TAG = ReviewWriteFragment.class
			.getSimpleName();

	private TextView tvTitle;
	private Button tvRightOption;
	private RatingBar ratingBar;
	private TextView tvStarAvg;
	private EditText etTitle;
	private EditText etContent;
	private ExpandableGridView gridPhoto;
	/**
	 * Holds the chosen image paths; its getImagePaths feeds the upload and its getCount feeds the
	 * result bundle.
	 */
	private DetailReviewWritePhotoAdapter gridPhotoAdapter;
	
	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int PICK_CAMERA = 0;

	private String motelIdx;
	private String motelName;
	private String balloonIdx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_review_write, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_motel_review_write);

		// Stays -1000 unless onHttpDataComplete records a successful post by setting 1000.
		mResultCode = -1000;
		Bundle bundle = getArguments();
		motelIdx = bundle.getString("key_idx");
		motelName = bundle.getString("key_name");
		balloonIdx = bundle.getString("key_idx_ref");
		// An absent reference becomes an empty string, so addDetailReview never receives null for
		// it.
		if(balloonIdx == null) {
			balloonIdx = "";
		}
		
		// Runs after the arguments are read because initUIData shows motelName in the title.
		init();
	}

	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		tvRightOption = (Button) mView.findViewById(R.id.btn_title_right_option);
		ratingBar = (RatingBar) mView.findViewById(R.id.rating_bar_review_write);
		tvStarAvg = (TextView) mView.findViewById(R.id.tv_detail_review_write_star_tab);
		etTitle = (EditText) mView.findViewById(R.id.et_review_write_title);
		etContent = (EditText) mView.findViewById(R.id.et_review_write_content);
		gridPhoto = (ExpandableGridView) mView.findViewById(R.id.grid_review_write_photo);
		gridPhoto.setExpanded(true);
		gridPhotoAdapter = new DetailReviewWritePhotoAdapter(mAct);
		gridPhoto.setAdapter(gridPhotoAdapter);
		// Clamps the rating to at least 1. Sliding to 0 calls setRating(1), which fires this
		// listener again with 1 and sets the label to "평점 1.0".
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if(rating < 1) {
					ReviewWriteFragment.this.ratingBar.setRating(1);
				} else {
					tvStarAvg.setText(String.format("평점 %.1f", rating));
				}
			}
		});
		// Setting 5 fires the listener, so the label reads "평점 5.0" before any user input.
		ratingBar.setRating(5);//디폴트 5로 설정
	}

	private void initUIData() {
		tvTitle.setText(motelName);
		tvRightOption.setText(getRes().getString(R.string.detail_review_write_title_option_r));
	}

	private void setUIListener() {
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setCancelable(true);
		builder.setTitle(R.string.str_error);
		builder.setMessage(R.string.network_access_error);
		builder.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.str_retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						registReview();
					}
				});
		AlertDialog dialog = builder.show();
		DialogUtils.setCustomDivider(mAct, dialog);
		// ImageUtil.deleteFenravoDir also runs on success, so it runs whichever way the request
		// ends.
		ImageUtil.deleteFenravoDir();
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// Results that arrive while the fragment is being removed are dropped before the switch.
		if (isRemoveRunning()) {
			return;
		}

		switch (req) {
		case Req_Detail_Review_Write:
			Toast.makeText(mAct, R.string.detail_review_write_success_msg, Toast.LENGTH_SHORT).show();
			ImageUtil.deleteFenravoDir();
			mResultCode = 1000;
			// Result bundle with member number, content and the rating as a string (4.5 gives
			// "4.5"), plus the photo count as a string (3 photos give "3").
			Bundle bundle = new Bundle();
			bundle.putString("key_name", LoginUtils.getMemberNo());
			bundle.putString("key_content", etContent.getText().toString());
			float rating = ratingBar.getRating();
			bundle.putString("key_review_star", rating + "");
			bundle.putString("key_review_photo_count", gridPhotoAdapter.getCount()+"");
			mResultData = bundle;
			// mResultCode and mResultData are both set before removeFragment is called.
			mAct.removeFragment();
			break;
		default:
			break;
		}
		// Reached for every request that passes the removal check, including after removeFragment.
		mAct.setLoading(false);
	}

	@Override
	public void onClickView(View v) {
		Intent intent;
		// Camera and album add photos, the terms button opens a fragment with key_type 3, and the
		// right title button submits.
		switch (v.getId()) {
		case R.id.btn_review_write_camera://카메라 클릭
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Started on the activity with PICK_CAMERA; the photo comes back through
            // onActivityResult below.
            mAct.startActivityForResult(intent, PICK_CAMERA); // start activity for result
			break;
		case R.id.btn_review_write_album://앨범 클릭
			// Request code 1000 is the one onFragmentForResult checks before it reads key_array.
			mAct.startFragmentForResult(FragmentFactory.getFragment(6006), 1000);
			break;
		case R.id.btn_review_write_clause://이용약관
			Bundle bundle = new Bundle();
			bundle.putInt("key_type", 3);
			mAct.startFragment(FragmentFactory.getFragment(7005, bundle));
			break;
		case R.id.btn_title_right_option:
			registReview();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 리뷰 등록
	 * */
	private void registReview() {
		// Title and content are captured now, while rating and image paths are read later, when
		// the delayed task runs.
		final String title = etTitle.getText().toString();
		final String content = etContent.getText().toString();
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			Toast.makeText(mAct, R.string.detail_review_write_empty_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Content must be at least 30 characters: 29 shows the "least" toast and sends nothing, 30
		// proceeds.
		if(content.length() < 30) {
			Toast.makeText(mAct, R.string.detail_review_write_least_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Nothing is sent unless the network check passes; loading is turned on only in that case.
		if(DialogUtils.isNetworkConnected(mAct, this, false)) {
			mAct.setLoading(true);
			// Posts the request 50 ms after the loading indicator is switched on, using a Handler
			// on the calling thread.
			new Handler().postDelayed(new Runnable() {//50ms 딜레이
				@Override
				public void run() {
					HttpDataConnector.addDetailReview(mAct, ReviewWriteFragment.this, motelIdx, LoginUtils.getMemberNo(), title, content, balloonIdx, ratingBar.getRating()+"", gridPhotoAdapter.getImagePaths());
				}
			}, 50);
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onFragmentForResult(int reqCode, int resultCode, Bundle data) {
		super.onFragmentForResult(reqCode, resultCode, data);
		// Only resultCode 1000 together with reqCode 1000 and non-null data adds photos; other
		// results are ignored.
		switch (resultCode) {
		case 1000:
			if(reqCode == 1000 && data != null) {
				ArrayList<String> paths = data.getStringArrayList("key_array");
				System.out.println(paths.toString());
				gridPhoto.setExpanded(true);
				// The album paths are appended to those already in the adapter.
				gridPhotoAdapter.addDatas(paths);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wraps one path in a list because the adapter only accepts lists.
	 */
	private void updateAdapter(String path){
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		gridPhoto.setExpanded(true);
		gridPhotoAdapter.addDatas(paths);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled capture, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_CAMERA:
                	// With no Uri in the intent, the "data" extra bitmap is saved through
                	// MediaStore.insertImage and the returned content URI is turned into a path.
                	// Otherwise the given Uri is turned into a path directly. Any exception shows
                	// the photo failure toast.
                	if(data.getData() == null){
                		Bitmap thumbnail = null;
	                    try {
	                        thumbnail = (Bitmap) data.getExtras().get("data");
	                        if(thumbnail != null){
	                            String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), thumbnail, null, null);
	                            updateAdapter(getPathFromUri(Uri.parse(url)));
	                        }
	                    } catch (Exception e) {
	                        Toast.makeText(getActivity(), R.string.detail_review_wirte_photo_create_fail, Toast.LENGTH_SHORT).show();
	                        e.printStackTrace();
	                    }
                	}else{
                    	try {
                    		String path = getPathFromUri(data.getData());
                    		updateAdapter(path);
                    	} catch (Exception e) {
                    		Toast.makeText(getActivity(), R.string.detail_review_wirte_photo_create_fail, Toast.LENGTH_SHORT).show();
                    		e.printStackTrace();
                    	}
                	}
                    break;
            }
        }
    }

    /**
     * Queries the content resolver, moves to the first row, reads the "_data" column as a file
     * path and closes the cursor before returning.
     */
    public String getPathFromUri(Uri uri){
		Cursor cursor = mAct.getContentResolver().query(uri, null, null,null, null );
		cursor.moveToNext();
		String path = cursor.getString( cursor.getColumnIndex( "_data" ) );
		cursor.close();

		return path;
	}
}
