/*
 * Shows a list of image buckets from DetailReviewPhotoListAdapter and passes a chosen string list
 * back to its caller. Tapping a row opens a fragment from FragmentFactory with request code 1000,
 * passing that row's bucket id and name. If that fragment answers with result code 1000 and a
 * "key_array" list, this fragment copies the list into its own result and removes itself. The left
 * title button cancels with -1000.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailReviewPhotoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.view.ScrollListener;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

public class ReviewPhotoListFragment extends CommonNMapFragment {
    public static final String TAG = ReviewPhotoListFragment.class.getSimpleName();

    private TextView tvTitle;
    private Button   tvLeftOption;
    private Button   tvRightOption;

    private ListView list;
    private DetailReviewPhotoListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_review_write_photo_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");
        init();
    }

    @Override
    public void init() {
        // initUI must run first, because initUIData and setUIListener use the views and adapter it
        // assigns.
        initUI();
        initUIData();
        setUIListener();
    }

    private void initUI() {
        tvTitle        = (TextView) mView.findViewById(R.id.tv_title);
        tvLeftOption   = (Button) mView.findViewById(R.id.btn_title_left_option);
        tvRightOption  = (Button) mView.findViewById(R.id.btn_title_right_option);

        list = (ListView) mView.findViewById(R.id.list_review_photo);
        listAdapter = new DetailReviewPhotoListAdapter(mAct);
        list.setAdapter(listAdapter);
        list.setOnScrollListener(new ScrollListener(getActivity()));
    }

    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.detail_review_write_photo_selector_title));
        tvLeftOption.setText(getRes().getString(R.string.detail_review_write_photo_selector_title_option_l));
        // The right title button is left blank here, and onClickView reacts only to the left
        // button.
        tvRightOption.setText("");
    }

    private void setUIListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a ContentValues row. Its MediaStore bucket id and its "name" value
                // go out under "key_id" and "key_title", the argument keys that
                // ReviewPhotoSelectorFragment reads.
                ContentValues data = listAdapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("key_id",    data.getAsString(MediaStore.Images.Media.BUCKET_ID));
                bundle.putString("key_title", data.getAsString("name"));
                // open the photo selector for the chosen album
                mAct.startFragmentForResult(FragmentFactory.getFragment(6007, bundle), 1000);
            }
        });
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left_option :
                // -1000 marks a cancel, and it is set before removal.
                mResultCode = -1000;
                mAct.removeFragment();
                break;
        }
    }

    @Override
    public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentForResult(requestCode, resultCode, data);
        // Only resultCode picks the branch. For example, request 1000 returning code 1000 with
        // key_array ["a","b"] ends with this fragment's result being 1000 plus ["a","b"], and the
        // fragment is removed. If the request code differs or data is null, mResultCode still
        // becomes 1000 but the fragment stays. Any other code, such as the selector's -1000, sets
        // -1000 and also stays.
        switch (resultCode) {
            case 1000:
                mResultCode = 1000;
                if (requestCode == 1000 && data != null) {
                    ArrayList<String> list = data.getStringArrayList("key_array");
                    // A fresh Bundle holding only "key_array" is built, so no other extras in data
                    // are passed on.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("key_array", list);
                    mResultData = bundle;
                    mAct.removeFragment();
                }

                break;
            default :
                mResultCode = -1000;
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
