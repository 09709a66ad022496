/*
 * Shows one artist's videos in a horizontal Gallery over a background picture. The title, picture
 * URL and the objectId and albumId request keys come from the launching intent. setContentView
 * reads those extras, shows the header and sends the detail request. findViewById builds the
 * adapter over the shared datas list, and onSuccess later refills that same list and re-centres
 * the selection. Tapping an item plays its video; the selected item is enlarged and fully opaque
 * while every other item stays at half opacity.
 */
package com.prileza.zhengzaitv;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.prileza.action.ServiceAction;
import com.prileza.bean.ArtistVideo;
import com.prileza.bean.LatestVideo;
import com.prileza.bean.ResultBean;
import com.prileza.bean.VideoPlayInfo;
import com.prileza.tool.BitmapTool;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.CommonGalleryAdapter;
import com.prileza.utils.Contansts;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailActivity extends BaseActivity {
    private String objectId;
    private String albumId;
    private int targetId;
    private Gallery tlv_list;
    private CommonGalleryAdapter<LatestVideo<VideoPlayInfo>> commonAdapter;
    private List<LatestVideo<VideoPlayInfo>> datas;
    private ImageView img_bg;
    private View selectView;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_artistdetail_layout);
        objectId = getIntent().getStringExtra("objectId");
        albumId = getIntent().getStringExtra("albumId");
        String pic = getIntent().getStringExtra("url");
        TextView titleView = (TextView) findViewById(R.id.top_tet);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        BitmapTool.getInstance().getAdapterUitl().display(img_bg, pic);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        // onSuccess writes into datas and commonAdapter, and only findViewById creates those two,
        // so the reply must not be handled before findViewById has run.
        getUrlData();
    }

    @Override
    public void findViewById() {
        tlv_list = (Gallery) findViewById(R.id.tlv_list);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (commonAdapter == null) {
            commonAdapter = new CommonGalleryAdapter<LatestVideo<VideoPlayInfo>>(this, datas, R.layout.item_main_gallery_rank) {
                @Override
                public void convert(ViewHolder helper, LatestVideo<VideoPlayInfo> item) {
                    // The item is stored as the view's tag so the click listener below can read it
                    // back from the clicked view instead of indexing datas by position.
                    helper.getConvertView().setTag(item);

                    helper.setVisibility(R.id.rank_tetNumber, View.GONE);
                    helper.setVisibility(R.id.rank_tetCenter, View.GONE);
                    helper.setImageByUrl(R.id.item_bottom_search, item.getStandardPic());
                    helper.setText(R.id.rank_tetTitle, item.getName());
                    // Every item starts at half opacity; the selection listener raises the
                    // selected one to full opacity and puts this value back when the selection
                    // moves away.
                    ViewHelper.setAlpha(helper.getConvertView(), 0.5f);
                }
            };
            tlv_list.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
        int size = datas.size();
        // With five or more items the start position is size*5000 plus half of size: 8 items give
        // 40004, and 40004 modulo 8 is the middle index 4. With fewer than five the factor is 0,
        // so 3 items give position 1.
        tlv_list.setSelection((size >= 5 ? size : 0) * 5000 + size / 2);

        tlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LatestVideo<VideoPlayInfo> item = (LatestVideo<VideoPlayInfo>) view.getTag();
                Utils.playVideo(ArtistDetailActivity.this, item.getVideoId() + "");
            }
        });
        tlv_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectView remembers the last enlarged view so only one item is scaled at a
                // time; it is null until the first selection.
                if (selectView != null) {
                    ViewHelper.setScaleX(selectView, 1f);
                    ViewHelper.setScaleY(selectView, 1f);
                    ViewHelper.setAlpha(selectView, 0.5f);
                }
                ViewHelper.setScaleX(view, 1.5f);
                ViewHelper.setScaleY(view, 1.5f);
                ViewHelper.setAlpha(view, 1f);
                selectView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void getUrlData() {
        RequestParams params = UrlTool.getParams("objectId", objectId, "albumId", albumId,
                Contansts.FILTER, Contansts.FILTER_OBJECTID, "terminal", "1");
        SendActtionTool.get(Contansts.URL_GET_STARDETAIL, ServiceAction.Action_Comment, null, this, params);

    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        switch (service) {
            case Action_Comment:
                ResultBean<ArtistVideo> tempBean = JSON.parseObject(value.toString(), new TypeReference<ResultBean<ArtistVideo>>() {
                });
                if (tempBean != null && tempBean.data != null) {
                    ArtistVideo artistVideo = tempBean.data;
                    targetId = artistVideo.getTargetId();
                    List<LatestVideo<VideoPlayInfo>> data = artistVideo.getData();
                    // A missing or empty list leaves the current items untouched rather than
                    // clearing the gallery.
                    if (data != null && data.size() > 0) {
                        // datas is cleared and refilled rather than reassigned, so it stays the
                        // same list object that was passed to the adapter.
                        datas.clear();
                        datas.addAll(data);
                        commonAdapter.notifyDataSetChanged();

                        int size = datas.size();
                        // Same centring formula as in findViewById, recomputed for the new item
                        // count.
                        tlv_list.setSelection((size >= 5 ? size : 0) * 5000 + size / 2);
                    }
                }
                break;
            default:
                break;
        }
    }

}
