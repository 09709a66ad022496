/*
 * Shows a bottom dialog listing the playback rate types supplied by the listener, and reports each
 * newly selected one back through onSetRateType. onCreate creates the list first. initView then
 * binds the adapter to it, and initData fills it and restores the saved choice from preferences.
 * Selection changes enlarge the chosen item and go through setSelect, which calls the listener
 * only when the position differs from the last one.
 */
package com.prileza.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.prileza.utils.CommonAdapter;
import com.prileza.utils.LogUtils;
import com.prileza.utils.PreferencesUtils;
import com.prileza.utils.ViewHolder;
import com.prileza.zhengzaitv.R;

import java.util.ArrayList;
import java.util.List;

public class PlaySettingDialog extends Dialog {
    private Activity mActivity;

    private TextView mSetName;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;

    private Gallery mGallery;
    /**
     * Backing list of the adapter. initData clears and refills it in place.
     */
    private List<String> mStrQXD;
    /**
     * Last reported position. Because it starts at 0, selecting the first entry does not trigger
     * onSetRateType until another entry has been chosen.
     */
    private int mIndexStrQXD = 0;
    private int mIndex;
    private CommonAdapter<String> adapter;
    private View currentTopTet;
    private DialogPlayListenner listenner;

    /**
     * 设置Dialog
     *
     * @param context
     * @param listenner
     */
    public PlaySettingDialog(Context context, DialogPlayListenner listenner) {
        super(context, R.style.DialogStyleBottom);
        mActivity = (Activity) context;
        this.listenner = listenner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting);
        mStrQXD = new ArrayList<String>();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Can be called again after creation to reload the types. Setting the adapter again makes
        // the gallery redraw the new contents.
        if (mStrQXD != null) {
            mStrQXD.clear();
            mStrQXD.addAll(listenner.onGetRateType());//获得清晰度
            if (adapter != null) {
                mGallery.setAdapter(adapter);
            }
        }
        if (mStrQXD != null && mStrQXD.size() > 0) {
            int qxd = PreferencesUtils.getIntDefult(mActivity,
                    PreferencesUtils.TYPE_QXD, 1);
            // 0 流畅 1 高清
            if (qxd == 0) {
                mGallery.setSelection(mStrQXD.size() - 1);
            } else {
                int selectIndex = 0;
                if (mStrQXD.contains("高清")) {
                    selectIndex = mStrQXD.indexOf("高清");
                }
                mGallery.setSelection(selectIndex);
            }
        }

    }

    private void initView() {
        mGallery = (Gallery) findViewById(R.id.grl_setting);
        mSetName = (TextView) findViewById(R.id.textView1);
        mSetName.setText("清晰度");
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);


        adapter = new CommonAdapter<String>(mActivity,
                mStrQXD, R.layout.item_button) {

            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.item_button, item);
            }
        };



        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The previous item is restored before the new one is enlarged, so only one item
                // is scaled at a time.
                if (currentTopTet != null) {
                    ViewHelper.setScaleX(currentTopTet, 1.0f);
                    ViewHelper.setScaleY(currentTopTet, 1.0f);
                }
                ViewHelper.setScaleX(view, 1.2f);
                ViewHelper.setScaleY(view, 1.2f);
                currentTopTet = view;
                // A selection set by initData also lands here, so a restored choice at a non-zero
                // position is reported like a user pick.
                setSelect(mIndex, position);
                LogUtils.d("PlaySettingDialog---onItemSelectedonItemSelected");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mGallery.setAdapter(adapter);
        // Runs while mStrQXD is still empty. initData, called next in onCreate, sets the selection
        // that takes effect.
        mGallery.setSelection(PreferencesUtils.getIntDefult(mActivity,
                PreferencesUtils.TYPE_QXD));

    }


    /**
     * 选择设置
     *
     * @param index
     * @param position
     */
    protected void setSelect(int index, int position) {
        // With types A, B and C and A last reported, moving to C calls onSetRateType with C.
        // Selecting C again does nothing.
        if (position != mIndexStrQXD) {
            listenner.onSetRateType(mStrQXD.get(position));

        }
        mIndexStrQXD = position;
    }

    /**
     * 监听事件
     */
    public interface DialogPlayListenner {
        List<String> onGetRateType();

        void onSetRateType(String type);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // MENU closes the dialog while it is showing. The key still goes on to the default
            // handling.
            case KeyEvent.KEYCODE_MENU:
                if (isShowing()) {
                    onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
