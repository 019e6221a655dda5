/*
 * Keeps an in-memory list of log entries, newest first, and shows it as an overlay above an
 * Activity. initView creates two popup windows and must run before anything is shown: a
 * full-screen list that lets touches through by default, and a small control bar. The bar's
 * buttons switch the list's touch mode, upload the entries through LoggerTransfer, or empty the
 * list. addMsg posts each change to the main looper, where the adapter and the button handlers
 * also read the list. clear dismisses the popups and release drops the singleton.
 */
package com.fenravo.common.log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenravo.common.R;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class LoggerTable {
    /**
     * Read by Logger before it forwards a message here; this check does not depend on whether
     * initView has run.
     */
    public static boolean sShowLoggerTable = false;

    private PopupWindow mPopup = null;
    private PopupWindow mTopPopup = null;

    private LinkedList<LogData> mListData = new LinkedList<LoggerTable.LogData>();
    private LogAdapter mListAdapter = null;
    /**
     * Stays null until initView runs, and addMsg checks it to decide whether there is a view to
     * refresh.
     */
    private Activity mAct = null;
    private ListView mListView = null;

    private LoggerTable() {
    }

    private static LoggerTable s_Instance = null;

    /**
     * Strongly held singleton, so entries and views are kept between calls.
     */
    public static LoggerTable getInstance() {
        // Created on the first call; after release, the next call builds a new instance with an
        // empty list.
        if (s_Instance == null)
            s_Instance = new LoggerTable();

        return s_Instance;
    }

    public void initView(final Activity act) {
        LayoutInflater inflater = act.getLayoutInflater();
        View view = inflater.inflate(R.layout.common_log_table, null);

        LayoutInflater inflaterTop = act.getLayoutInflater();
        View viewTop = inflaterTop.inflate(R.layout.common_log_table_top, null);

        mAct = act;

        mListView = (ListView) view.findViewById(R.id.log_list);

        mListAdapter = new LogAdapter(act);
        mListView.setAdapter(mListAdapter);

        // Dismisses popups left by an earlier initView before the fields are replaced, so a second
        // call does not leave the old overlays on screen.
        clear();
        {
            mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mPopup.setOutsideTouchable(true);
            // Touches pass through to the Activity beneath until the control button switches
            // modes.
            mPopup.setTouchable(false);

            mPopup.showAtLocation(act.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }

        {
            mTopPopup = new PopupWindow(viewTop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTopPopup.setOutsideTouchable(true);
            mTopPopup.setTouchable(true);

            mTopPopup.showAtLocation(act.getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, DeviceInfo.getStatusbarHeight(mAct));
        }

        {
            final Button changeMode = (Button) viewTop.findViewById(R.id.btn_log_item_touch);
            changeMode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caption holds the mode. touch_01 means pass-through, so a tap makes the
                    // list popup touchable and sets the caption to touch_02; any other caption
                    // switches back. update() applies the changed flags to the window already
                    // shown.
                    String caption = changeMode.getText().toString();
                    if (caption.equals(mAct.getString(R.string.logger_table_touch_01))) {
                        changeMode.setText(mAct.getString(R.string.logger_table_touch_02));
                        if (mPopup != null) {
                            mPopup.setOutsideTouchable(false);
                            mPopup.setTouchable(true);
                            mPopup.update();
                        }
                    } else {
                        changeMode.setText(mAct.getString(R.string.logger_table_touch_01));
                        if (mPopup != null) {
                            mPopup.setOutsideTouchable(true);
                            mPopup.setTouchable(false);
                            mPopup.update();
                        }
                    }
                }
            });
        }

        // Export
        Button exportBtn = (Button) viewTop.findViewById(R.id.btn_log_transfer);
        exportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, version name 1.2 and code 5 give "1.2 (Code.5)".
                String versionName = DeviceInfo.getVersionName(act) + " (Code." + DeviceInfo.getVersionCode(act) + ")";
                ArrayList<String> title = new ArrayList<String>();
                ArrayList<String> msg = new ArrayList<String>();
                ArrayList<String> gubun = new ArrayList<String>();

                // The three lists are filled in step, one index per entry, in the newest-first
                // order of mListData.
                for (LogData ld : mListData) {
                    // LoggerTransfer 태그의 로그는 제외
                    if (!ld.logTag.equals(LoggerTransfer.class.getSimpleName())) {
                        title.add(ld.logTag);
                        msg.add(ld.logMsg);
                        gubun.add(ld.logGubun);
                    }
                }
                // The key comes from a string resource and is set before every upload.
                LoggerTransfer.getInstance().setLoggerTransferKey(act.getString(R.string.key_logger));
                LoggerTransfer.getInstance().connectDebug(versionName, title, msg, gubun);
            }
        });

        // Clear
        Button clearBtn = (Button) viewTop.findViewById(R.id.btn_log_clear);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListData != null) {
                    mListData.clear();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Binds each row by position straight from mListData, so row 0 is the newest entry.
     */
    private final class LogAdapter extends BaseAdapter {
        // 레이아웃 XML을 읽어서 Adapter로 전달하는 객체
        private final LayoutInflater LAYOUT_INFLATER;

        public LogAdapter(Context context) {
            LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mListData.size(); // 리스트의 전체 갯수를 반환 함
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View는 xml로부터 보이는 뷰 (ListView 안에 들어가 있는 Layout Item XML)
            View v = convertView;
            // v가 null이면 xml에서 inflate (inflate는 xml을 객체화 하는 것이라 생각 하면 됨.)
            // XML을 View 객체화 한다.
            if (v == null) {
                v = LAYOUT_INFLATER.inflate(R.layout.common_log_table_item, null, false);
            }

            TextView textTag = (TextView) v.findViewById(R.id.log_tag);
            TextView textMsg = (TextView) v.findViewById(R.id.log_msg);

            textTag.setText(mListData.get(position).logTag);
            textMsg.setTextColor(mListData.get(position).logColor);
            textMsg.setText(mListData.get(position).logMsg);

            return v;
        }
    }

    /**
     * Returns at once, and the entry is added later on the main thread, so a caller already on
     * that thread sees it only after its current message finishes.
     */
    public void addMsg(final String logTag, final String logMsg, final String logGubun, final int logColor) {
        // The list is only changed on the UI thread, where the adapter and export read it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 3000개 초과 시 전체 삭제
                if (mListData.size() > 3000) {
                    mListData.clear();
                }

                mListData.addFirst(new LogData(logTag, logMsg, logGubun, logColor));
                // Before initView only the data is kept; setSelection(0) scrolls to the newest
                // entry at the top.
                if (mAct != null && mListView != null && mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                }
            }
        });
    }

    /**
     * One entry: logGubun holds Logger's level letter (I, D or E), and logColor holds the message
     * text color.
     */
    private class LogData {
        private String logTag;
        private String logMsg;
        private String logGubun;
        private int logColor;

        public LogData(String logTag, String logMsg, String logGubun, int logColor) {
            this.logTag = logTag;
            this.logMsg = logMsg;
            this.logGubun = logGubun;
            this.logColor = logColor;
        }

    }

    /**
     * Only popups that are showing are dismissed and nulled; the entries and the adapter stay, so
     * a later initView shows the same list.
     */
    public void clear() {
        if (mTopPopup != null && mTopPopup.isShowing()) {
            mTopPopup.dismiss();
            mTopPopup = null;
        }

        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    /**
     * Clears only the static reference and leaves showing popups in place, so clear must be called
     * first to remove them.
     */
    public static void release() {
        s_Instance = null;
    }
}
