/*
 * Presents playback settings as three rotating categories whose options sit in one horizontal
 * Gallery, and reports choices to a DialogLiveListenner. D-pad up and down change mIndex, and
 * updateViews swaps the contents of the shared mList for that category. A selection in the gallery
 * then runs setSelect, which turns the position into a listener call. The danmu state and the
 * clarity default come from PreferencesUtils, while the clarity and stage options are fetched from
 * the listener each time their category is shown.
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

public class LiveSettingDialog extends Dialog {
	private boolean mIsLive;

	public interface DialogLiveListenner {
		public List<String> onGetMSG();

		public List<String> onGetRateType();

		public void onSetMSG(String name);

		public void onSetRateType(String type);

		public void onSetDanMu(boolean isOpen);

	}

	private String[] mString = new String[] { "弹幕", "清晰度", "舞台" };

	private Gallery mGallery;
	private TextView mSetName;
	private DialogLiveListenner listenner;
	private TextView textView2;
	private TextView textView3;
	private int mIndex;
	private CommonAdapter<String> adapter;

	private Activity mActivity;
	private List<String> mList;

	public LiveSettingDialog(Context context, DialogLiveListenner listenner,
			boolean isLive) {
		super(context, R.style.DialogStyleBottom);
		mActivity = (Activity) context;
		this.listenner = listenner;
		this.mIsLive = isLive;
		// Field initializers run before the constructor body, so this stored value, default 1,
		// replaces the 0 written at the field declaration.
		mIndexStrQXD = PreferencesUtils.getIntDefult(mActivity,
				PreferencesUtils.TYPE_QXD, 1);
	}

	private List<String> mStrDM, mStrWT, mStrQXD, mStrHMBL;
	private int mIndexStrQXD = 0;
	private int mIndexStrWT = 0;
	/**
	 * Set once setRateType has picked a default clarity; clearing it through setIsHasInitQXD makes
	 * the next display choose the default again.
	 */
	private boolean isHasInitQXD = false;

	public void setIsHasInitQXD(boolean isHasInitQXD) {
		this.isHasInitQXD = isHasInitQXD;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_setting);

		mList = new ArrayList<String>();
		initList();
		// adapter is still null at this point, so this only fills mList; initView then wraps that
		// same list.
		setList(mStrDM);

		initView();
	}

	private void initList() {
		mStrDM = new ArrayList<String>();
		// Non-live sessions get a single placeholder entry for danmu and stage; for live sessions
		// mStrWT starts empty and is filled from the listener in updateViews.
		if (!mIsLive) {
			mStrDM.add("不支持");
		} else {
			mStrDM.add("开");
			mStrDM.add("关");
		}

		mStrWT = new ArrayList<String>();
		if (!mIsLive) {
			mStrWT.add("不支持");
		}

		mStrHMBL = new ArrayList<String>();
		mStrHMBL.add("16：9");
		mStrHMBL.add("4:3");

		mStrQXD = new ArrayList<String>();
	}

	private void setList(List<String> items) {
		mList.clear();
		mList.addAll(items);

		// mList is changed in place and backs the adapter, so setting the adapter again rebuilds
		// the gallery with the new items.
		if (adapter != null)
			mGallery.setAdapter(adapter);
	}

	private View currentTopTet;

	private void initView() {
		mGallery = (Gallery) findViewById(R.id.grl_setting);
		mSetName = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		adapter = new CommonAdapter<String>(mActivity, mList,
				R.layout.item_button) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.item_button, item);
				helper.getConvertView().setAlpha(0.4f);
			}
		};

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Returns the previously enlarged item to the dimmed 0.4 alpha that convert gives
				// every item, before enlarging the new one.
				if (currentTopTet != null) {
					ViewHelper.setScaleX(currentTopTet, 1f);
					ViewHelper.setScaleY(currentTopTet, 1f);
					ViewHelper.setAlpha(currentTopTet, 0.4f);
				}
				ViewHelper.setScaleX(view, 1.2f);
				ViewHelper.setScaleY(view, 1.2f);
				ViewHelper.setAlpha(view, 0.8f);
				currentTopTet = view;
				setSelect(mIndex, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mGallery.setAdapter(adapter);
		// The selection event that follows goes through setSelect with mIndex 0, so the stored
		// danmu state is also reported to onSetDanMu.
		if (PreferencesUtils.getBooleanDefultTrue(mActivity,
				PreferencesUtils.TYPE_TANMU))
			mGallery.setSelection(0);
		else {
			mGallery.setSelection(1);
		}
	}

	protected void setSelect(int index, int position) {
		switch (index) {
		case 0:
			listenner.onSetDanMu(position == 0);
			break;
		case 1:
			// Comparing with the remembered index keeps a restored selection, such as setRateType
			// applying mIndexStrQXD, from being reported again as a change.
			if (position != mIndexStrQXD) {
				listenner.onSetRateType(mStrQXD.get(position));
			}
			mIndexStrQXD = position;
			break;

		case 2:
			if (position != mIndexStrWT) {
				listenner.onSetMSG(mStrWT.get(position));
			}
			mIndexStrWT = position;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Adding 2 modulo 3 steps backwards without going negative: from 0 it gives 2, and
			// from 2 it gives 1.
			updateViews((mIndex + 2) % 3);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			updateViews((mIndex + 1) % 3);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (isShowing())
				onBackPressed();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateViews(int index) {
		mIndex = index;
		mSetName.setText(mString[index]);
		textView2.setText(mString[(index + 1) % 3]);
		textView3.setText(mString[(index + 2) % 3]);

		switch (index) {
		case 0:
			setList(mStrDM);
			if (PreferencesUtils.getBooleanDefultTrue(mActivity,
					PreferencesUtils.TYPE_TANMU))
				mGallery.setSelection(0);
			else {
				mGallery.setSelection(1);
			}
			LogUtils.d("TYPE_TANMU:"
					+ PreferencesUtils.getBooleanDefultTrue(mActivity,
							PreferencesUtils.TYPE_TANMU));
			break;

		case 1:
			setRateType();
			break;
		case 2:
			if (mIsLive) {
				if (mStrWT != null) {
					mStrWT.clear();
					// In live sessions the stage options are fetched again on every visit, and the
					// earlier position in mIndexStrWT is restored.
					mStrWT.addAll(listenner.onGetMSG());
				}
			}
			setList(mStrWT);
			mGallery.setSelection(mIndexStrWT);

			break;
		default:
			break;
		}
	}

	public void setRateType() {
		// Does nothing unless the clarity category is the current one.
		if (mIndex == 1) {
			if (mStrQXD != null) {
				mStrQXD.clear();
				mStrQXD.addAll(listenner.onGetRateType());
			}
			int qxd = PreferencesUtils.getIntDefult(mActivity,
					PreferencesUtils.TYPE_QXD, 1);
			setList(mStrQXD);
			if (mStrQXD.size() > 0) {
				if (!isHasInitQXD) {
					// First time only: a stored value of 0 picks the last entry (index 2 for three
					// entries); otherwise the entry labelled "高清" is picked if present, else index
					// 0.
					if (qxd == 0) {
						mGallery.setSelection(mStrQXD.size() - 1);
						mIndexStrQXD = mStrQXD.size() - 1;
					} else {
						int selectIndex = 0;
						if (mStrQXD.contains("高清")) {
							selectIndex = mStrQXD.indexOf("高清");
						}
						mIndexStrQXD = selectIndex;
						mGallery.setSelection(selectIndex);
					}
					isHasInitQXD = true;
				} else {
					mGallery.setSelection(mIndexStrQXD);
				}

			}
		}
	}
}
