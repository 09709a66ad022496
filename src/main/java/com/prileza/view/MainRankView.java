/*
 * Builds the ranking page as a hidden view holding a MyGallery of RankBean items taken from
 * RankPageService. getView either sends the list request and shows a loading dialog when no data
 * is held, or fills the gallery at once. updateRankData creates the adapter and listeners only on
 * its first call; later calls leave them as they are. Selecting an item enlarges and brightens it,
 * and clicking it plays its video.
 */
package com.prileza.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.prileza.bean.RankBean;
import com.prileza.send.UserSend;
import com.prileza.service.RankPageService;
import com.prileza.utils.CommonGalleryAdapter;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.util.List;

public class MainRankView {
	private RankActivity mAty;
	private View mContentView;
	private MyGallery mGallery;
	private CommonGalleryAdapter adapter;

	public MainRankView(RankActivity mAty) {
		this.mAty = mAty;
		init();
	}

	private void init() {
		mContentView = mAty.getLayoutInflater().inflate(R.layout.main_rank,
				null);
		mContentView.setVisibility(View.GONE);
		mGallery = (MyGallery) mContentView.findViewById(R.id.tlv_list);
	}

	public View getView() {
		// Without data, only the request is sent; the gallery stays empty until updateRankData
		// runs.
		if (!RankPageService.getInstance().isHavedata()) {
			UserSend.getRankList(mAty);
			mAty.showLoadingDialog();
		} else {
			updateRankData();
		}
		return mContentView;
	}

	public void setFoucus() {
		// getChildAt returns null before the gallery has laid out any children, and then nothing
		// is activated.
		if (mGallery.getChildAt(0) != null) {
			mGallery.getChildAt(0).setActivated(true);
		}

	}

	private View selectView;

	public void updateRankData() {
		if (adapter == null) {
			final List<RankBean> rankList = RankPageService.getInstance()
					.getToday();
			adapter = new CommonGalleryAdapter<RankBean>(mAty, rankList,
					R.layout.item_main_gallery) {

				@Override
				public void convert(ViewHolder helper, RankBean item) {
					// The bean is stored as the view tag so the click listener can read it back
					// without mapping the position.
					helper.getConvertView().setTag(item);
					TextView tetNumber = helper.getView(R.id.rank_tetNumber);
					// The rank is the index of the first equal item plus one, so the third item
					// shows 3.
					tetNumber.setText(rankList.indexOf(item)+1 + "");

					TextView tetTile = helper.getView(R.id.rank_tetTitle);
					tetTile.setText(item.getVideoName());

					TextView tetCenter = helper.getView(R.id.rank_tetCenter);
					tetCenter.setText(item.getStarringName());

					TextView tetMoods = helper.getView(R.id.rank_tetMoods);
					tetMoods.setText("人气：" + item.getViewCount());

					helper.setImageByUrl(R.id.item_bottom_search,
							item.getStandardPic());
					ViewHelper.setAlpha(helper.getConvertView(), 0.5f);
				}
			};

			mGallery.setAdapter(adapter);

			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// selectView keeps the previously enlarged item so it can be reset to the 0.5
					// alpha that convert gives every item.
					if (selectView != null) {
						ViewHelper.setScaleX(selectView, 1.0f);
						ViewHelper.setScaleY(selectView, 1.0f);
						ViewHelper.setAlpha(selectView, 0.5f);
					}
					ViewHelper.setScaleX(view, 1.43f);
					ViewHelper.setScaleY(view, 1.43f);
					ViewHelper.setAlpha(view, 1.0f);
					view.requestFocus();
					selectView = view;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			int size = rankList.size();
			// With fewer than five items start at the first position
			mGallery.setSelection((size < 5 ? 0 : size) * 5000);
			mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RankBean bean = (RankBean) view.getTag();
					Utils.playVideo(mAty, String.valueOf(bean.getVideoId()));
				}
			});

		}
	}

	public void onKeyDownListener() {
		if (mContentView.getVisibility() == View.VISIBLE) {

		}

	}
}
