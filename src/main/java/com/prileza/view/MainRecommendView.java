/*
 * Builds the recommendation screen as a row of menu titles above several galleries, only one of
 * which is shown at a time: favourites, playback history or a live list for a menu id. Selecting a
 * title runs selectView, which shows the matching gallery and either binds data cached in
 * RankPageService or sends a request. Responses come back through the CommonListener callbacks,
 * where they are parsed into that cache and bound again. The isMenuClick flag, flipped by
 * onMenuClick, makes item clicks delete instead of play and dims the items. init must run before
 * load, because load binds adapters to the views that init looks up.
 */
package com.prileza.view;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.prileza.action.ServiceAction;
import com.prileza.action.UserAction;
import com.prileza.bean.BofangBean;
import com.prileza.bean.Data;
import com.prileza.bean.FocusPictureModel;
import com.prileza.bean.MenuBean;
import com.prileza.bean.ResultList;
import com.prileza.bean.ShouCangBean;
import com.prileza.bean.UserBean;
import com.prileza.listener.CommonListener;
import com.prileza.send.UserSend;
import com.prileza.service.RankPageService;
import com.prileza.service.UserService;
import com.prileza.tool.BitmapTool;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.TimeTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.CommonGalleryAdapter;
import com.prileza.utils.Contansts;
import com.prileza.utils.LogUtils;
import com.prileza.utils.PreferencesUtils;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行，收藏，播放播放足迹都在为item
 */
public class MainRecommendView  implements CommonListener {


    /**
     * Host activity, used for inflation, toasts, the loading dialog and as the context for
     * playback.
     */
    private RankActivity mAty;

    /**
     * Title row; its selected position decides which of the three lower galleries is visible.
     */
    private MyGallery mGalleryTop;
    private MyGallery mGalleryLeave;
    private MyGallery mGalleryCollect;
    private MyGallery mGalleryLive;
    /**
     * Built once, on the first bind, and reused, so later refreshes only set it on its gallery
     * again.
     */
    private CommonGalleryAdapter<?> adapterShoucang;
    private CommonGalleryAdapter<?> adapterLeave;

    private View mContentView;
    /**
     * Title item that is currently enlarged; also the target whenever focus is sent back to the
     * title row.
     */
    private View currentTopTet;

    /**
     * Built by load with favourites first and history last. selectView tells those two apart from
     * the other entries by position, since both carry the menu id "0".
     */
    private ArrayList<MenuBean> menuList;
    private View mCurrentView;
    Dialog dialog;

    /**
     * Last highlighted item in each gallery, so the next selection can shrink and dim it again.
     */
    private View selectViewLeave, selectViewCollect, selectViewLive;

    /**
     * Menu mode: while set, clicks on favourites or history delete the item instead of playing it,
     * and bound items show a delete button at half opacity.
     */
    private boolean isMenuClick;

    /**
     * init runs before load, because load binds adapters to the galleries that init finds.
     */
    public MainRecommendView(RankActivity mAty) {
        this.mAty = mAty;
        init();
        load();
    }

    private void init() {
        // Inflated with no parent, so getView hands the caller a root that is not yet attached.
        mContentView = mAty.getLayoutInflater().inflate(R.layout.main_recommond, null);
        mGalleryLeave = (MyGallery) mContentView.findViewById(R.id.main_recommondLeaveGallery);
        mGalleryCollect = (MyGallery) mContentView.findViewById(R.id.main_recommondCollectGallery);
        mGalleryTop = (MyGallery) mContentView.findViewById(R.id.tlv_listTop);
        mGalleryLive = (MyGallery) mContentView.findViewById(R.id.main_recommondLiveGallery);

        // 收藏模块单击：菜单模式下删除，否则播放
        mGalleryCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the bean that convert stored on the item view, so the click reads the
                // bound data straight from the view.
                ShouCangBean bean = (ShouCangBean) view.getTag();
                if (isMenuClick) {
                 UserSend.delShoucang(UserService.getInatance().getUserBean().getId(), bean, MainRecommendView.this);
                } else {
                    Utils.playVideo(mAty, String.valueOf(bean.getVideoId()));
                }
            }
        });
        mGalleryLeave.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with favourites, the tag holds the BofangBean set in convert. Deletion sends
                // the logged-in user's id and passes this object as the listener; userAction's
                // Action_See_Leave_DEL case then drops the item from the cache.
                BofangBean bean = (BofangBean) view.getTag();
                if (isMenuClick) {
                    UserSend.delSeeLeave(UserService.getInatance().getUserBean().getId(), bean,
                            MainRecommendView.this);
                } else {
                    Utils.playVideo(mAty, String.valueOf(bean.getVideoId()));
                }
            }
        });

        // Keeps one enlarged item per gallery: the previous one goes back to scale 1 at half
        // opacity, and the new one grows to 1.43 times and turns opaque. The favourites and live
        // galleries below repeat this pattern, each with its own tracking field.
        mGalleryLeave.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectViewLeave != null) {
                    ViewHelper.setScaleX(selectViewLeave, 1.0f);
                    ViewHelper.setScaleY(selectViewLeave, 1.0f);
                    selectViewLeave.setAlpha(0.5f);
                }
                // The null check lets the previous highlight be cleared even when no item view is
                // passed.
                if (view != null) {
                    ViewHelper.setScaleX(view, 1.43f);
                    ViewHelper.setScaleY(view, 1.43f);
                    ViewHelper.setAlpha(view, 1.0f);
                    selectViewLeave = view;
                    // In menu mode the new item stays at half opacity even while enlarged, which
                    // matches the dimming that convert applies.
                    if (isMenuClick) {
                        ViewHelper.setAlpha(view, 0.5f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGalleryCollect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectViewCollect != null) {
                    ViewHelper.setScaleX(selectViewCollect, 1.0f);
                    ViewHelper.setScaleY(selectViewCollect, 1.0f);
                    selectViewCollect.setAlpha(0.5f);
                }
                if (view != null) {
                    ViewHelper.setScaleX(view, 1.43f);
                    ViewHelper.setScaleY(view, 1.43f);
                    ViewHelper.setAlpha(view, 1.0f);
                    selectViewCollect = view;
                    if (isMenuClick) {
                        ViewHelper.setAlpha(view, 0.5f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Uses the same highlight rule but has no delete path, so a click on this gallery always
        // plays.
        mGalleryLive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectViewLive != null) {
                    ViewHelper.setScaleX(selectViewLive, 1.0f);
                    ViewHelper.setScaleY(selectViewLive, 1.0f);
                    selectViewLive.setAlpha(0.5f);
                }
                if (view != null) {
                    ViewHelper.setScaleX(view, 1.43f);
                    ViewHelper.setScaleY(view, 1.43f);
                    ViewHelper.setAlpha(view, 1.0f);
                    selectViewLive = view;
                    if (isMenuClick) {
                        ViewHelper.setAlpha(view, 0.5f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mGalleryLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tag is the FocusPictureModel stored by updateLive's convert; the whole model
                // goes to playMedia, not just a video id.
                FocusPictureModel model = (FocusPictureModel) view.getTag();
                Utils.playMedia(model, mAty);
            }
        });

    }

    /**
     * Focus moves to the title row each time the view is fetched, so key navigation starts on the
     * menu titles.
     */
    public View getView() {
        mGalleryTop.requestFocus();
        return mContentView;
    }

    /**
     * Puts favourites first and history last. In between go the cached menu entries, or, when that
     * cache is empty, three fixed entries with ids "2", "100" and "1". With an empty cache the
     * list holds five titles, which is enough for the looping start offset in updateTitle.
     */
    public void load() {
        menuList = new ArrayList<MenuBean>();
        menuList.add(new MenuBean("收藏", "0"));
        if (RankPageService.getInstance().getMenuData().size() == 0) {
            menuList.add(new MenuBean("正在巡演", "2"));
            menuList.add(new MenuBean("正在直播", "100"));
            menuList.add(new MenuBean("正在Play", "1"));
        } else {
            menuList.addAll(RankPageService.getInstance().getMenuData());
        }
        // On the first load currentTopTet is still null, so this does nothing; on a later load it
        // returns focus to the title that was highlighted before.
        onTopFocus();
        menuList.add(new MenuBean("观看记录", "0"));
        updateTitle(menuList);
    }

    /**
     * Hides the previous gallery before showing the new one and remembers the new one.
     */
    private void updateView(View view) {
        if (mCurrentView != null) {
            mCurrentView.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        mCurrentView = view;
    }

    /**
     * Expects an index already reduced modulo menuList.size(). Favourites and history need a
     * logged-in user and are fetched only while their cached list is empty. Every other entry is
     * keyed by its menu id.
     */
    private void selectView(int positon) {
        // May be null when nobody is logged in; only the favourites and history branches read it.
        UserBean user = UserService.getInatance().getUserBean();
        // Only the live branch uses menuId; the two end entries are chosen by position instead.
        String menuId = menuList.get(positon % menuList.size()).getMenuId();
        int lastIndex = menuList.size() - 1;
        // Example with five titles: 0 is favourites, 4 is history, and 1 to 3 load the live lists
        // for ids "2", "100" and "1".
        if (positon == 0) {
            updateView(mGalleryCollect);
            if (user == null) {
                Utils.toast(mAty, "请先登录");
            } else if (RankPageService.getInstance().getmShoucang().size() == 0) {
                mAty.showLoadingDialog();
                UserSend.getShoucang(user.getId() + "", this);
            } else {
                updateShoucang();
            }
        } else if (positon == lastIndex) {
            updateView(mGalleryLeave);
            if (user == null) {
                Utils.toast(mAty, "请先登录");
            } else if (RankPageService.getInstance().getmBofang().size() == 0) {
                mAty.showLoadingDialog();
                UserSend.getSeeLeave(user.getId(), this);
            } else {
                updateboFangleave();
            }
        } else {
            updateView(mGalleryLive);
            // A null or empty cached list means this id has not been fetched yet, so a request is
            // sent. Otherwise the cached list is shown, and updateLive decides whether it is
            // stale.
            List<FocusPictureModel> mlive = RankPageService.getInstance().getMlive(menuId);
            if (mlive == null || mlive.size() == 0) {
                getMenuData(menuId);
            } else {
                updateLive(menuId);
            }
        }
    }

    /**
     * Binds the titles, each dimmed to half opacity, and starts the selection so that it lands on
     * the centre title.
     */
    private void updateTitle(final List<MenuBean> values) {
        mGalleryTop.setAdapter(new CommonGalleryAdapter<MenuBean>(mAty, values, R.layout.item_button) {
            @Override
            public void convert(ViewHolder helper, MenuBean item) {
                TextView button = helper.getView(R.id.item_button);
                button.setText(item.getName());
                helper.getConvertView().setAlpha(0.5f);
            }
        });
        mGalleryTop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (currentTopTet != null) {
                    ViewHelper.setScaleX(currentTopTet, 1.0f);
                    ViewHelper.setScaleY(currentTopTet, 1.0f);
                    ViewHelper.setAlpha(currentTopTet, 0.5f);
                }
                ViewHelper.setScaleX(view, 1.2f);
                ViewHelper.setScaleY(view, 1.2f);
                ViewHelper.setAlpha(view, 0.8f);
                currentTopTet = view;
                // After the large start offset a position can exceed the list size, so it is
                // reduced before a view is chosen; the raw position is kept for onMenuClick.
                selectView(position % values.size());
                positions = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 条目足够多时从中间开始，使列表可循环滚动
        int size = values.size();
        // With five titles the start is 5 * 5000 + 2 = 25002, and 25002 % 5 = 2, the middle title.
        // With four titles the offset is 0, so the start is 4 / 2 = 2. Because the offset is a
        // multiple of size, the modulo in the listener maps the start back to size / 2.
        mGalleryTop.setSelection((size >= 5 ? size : 0) * 5000 + (size / 2), true);
    }

    /**
     * Hides the favourites gallery when the cache is empty, for example after the last item is
     * deleted; otherwise binds the cached list and selects its first item.
     */
    private void updateShoucang() {
        int size = RankPageService.getInstance().getmShoucang().size();
        if (size == 0) {
            mGalleryCollect.setVisibility(View.GONE);
        } else {
            mGalleryCollect.setVisibility(View.VISIBLE);
            if (adapterShoucang == null)
                adapterShoucang = new CommonGalleryAdapter<ShouCangBean>(mAty, RankPageService.getInstance().getmShoucang(),
                        R.layout.item_main_gallery_rank) {

                    @Override
                    public void convert(ViewHolder helper, ShouCangBean item) {
                        // Stores the bean on the item view for the click listener to read back.
                        helper.getConvertView().setTag(item);

                        helper.setVisibility(R.id.rank_tetNumber, View.GONE);
                        ImageButton imgBtn = helper.getView(R.id.item_bottom_search);
                        BitmapTool.getInstance().getAdapterUitl().display(imgBtn, item.getVideoPic());
                        TextView tetTitle = helper.getView(R.id.rank_tetTitle);
                        tetTitle.setText(item.getVideoName());

                        TextView tetContent = helper.getView(R.id.rank_tetCenter);
                        tetContent.setText(item.getAlbumName());

                        // The flag is read at bind time, so toggling menu mode shows or hides
                        // delete buttons only once the items are bound again.
                        if (isMenuClick) {
                            helper.getView(R.id.item_imgBtn_delete).setVisibility(View.VISIBLE);
                            helper.getConvertView().setAlpha(0.5f);
                        } else {
                            helper.getView(R.id.item_imgBtn_delete).setVisibility(View.GONE);
                        }

                    }

                };
            mGalleryCollect.setAdapter(adapterShoucang);
            // A list of five or more items starts at size * 5000, a multiple of size, which maps
            // to the first item; a smaller list starts at 0.
            mGalleryCollect.setSelection((size >= 5 ? size : 0) * 5000);
        }

    }

    /**
     * Binds the cached live list for a menu id, after first checking whether that list needs
     * fetching again.
     */
    private void updateLive(String menuId) {

        // 86400000 ms is 24 hours. A stale list is still bound now. The response runs updateLive
        // again only after saving a new timestamp, so the request is not repeated.
        if (System.currentTimeMillis() - PreferencesUtils.getLongDefult(mAty, PreferencesUtils.TYPE_DATA + menuId) > 86400000) {
            getMenuData(menuId);
        }

        List<FocusPictureModel> mlive = RankPageService.getInstance().getMlive(menuId);
        final int size = mlive.size();
        if (size == 0) {
            mGalleryLive.setVisibility(View.GONE);
        } else {
            mGalleryLive.setVisibility(View.VISIBLE);

            CommonGalleryAdapter<FocusPictureModel> adapterlive = new CommonGalleryAdapter<FocusPictureModel>(mAty, mlive,
                    R.layout.item_main_gallery_rank) {

                @Override
                public void convert(ViewHolder helper, FocusPictureModel item) {
                    helper.getConvertView().setTag(item);
                    helper.setVisibility(R.id.rank_tetNumber, View.GONE);
                    ImageButton imgBtn = helper.getView(R.id.item_bottom_search);
                    BitmapTool.getInstance().getAdapterUitl().display(imgBtn, item.getPic());
                    TextView tetTitle = helper.getView(R.id.rank_tetTitle);
                    tetTitle.setText(item.getName());
                    // The pay badge is shown only when the category is "1".
                    if (item.getCategory().equals("1")) {
                        helper.setVisibility(R.id.item_img_pay, View.VISIBLE);
                    }

                    TextView tetContent = helper.getView(R.id.rank_tetCenter);
                    tetContent.setText(TimeTool.getDayTime(item.getShowtime()));
                    // With the constant on the left, a null type leaves the bottom area visible.
                    if ("-100".equals(item.getType())) {
                        helper.setVisibility(R.id.bottom, View.INVISIBLE);
                    }
                }
            };
            mGalleryLive.setAdapter(adapterlive);
            // Example: 7 items start at 35000, which is the first item; 3 items start at 1, the
            // middle one.
            if (size >= 5) {
                mGalleryLive.setSelection(size * 5000);
            } else {
                mGalleryLive.setSelection(size / 2);
            }
            // Returns focus to the title row, so the user stays on the menu after the list loads.
            onTopFocus();

        }

    }

    /**
     * The menu id goes with the request as its action, and analyService reads it back when the
     * response arrives, so each response is paired with the menu id it was asked for.
     */
    private void getMenuData(String menuId) {
        RequestParams params = UrlTool.getParams("type", menuId, "terminal", "1");
        SendActtionTool.get(Contansts.URL_HOMEPAGE, ServiceAction.Action_YinyueJie, menuId, this, params);
        mAty.showLoadingDialog();
    }

    /**
     * Hides the favourites gallery directly, on top of the hiding done by updateView. It then
     * binds the history cache the same way updateShoucang does, adding each record's formatted
     * time.
     */
    private void updateboFangleave() {
        mGalleryCollect.setVisibility(View.GONE);
        int size = RankPageService.getInstance().getmBofang().size();
        if (size == 0) {
            mGalleryLeave.setVisibility(View.GONE);
        } else {
            mGalleryLeave.setVisibility(View.VISIBLE);
            if (adapterLeave == null)

                adapterLeave = new CommonGalleryAdapter<BofangBean>(mAty, RankPageService.getInstance().getmBofang(),
                        R.layout.item_main_gallery_rank) {

                    @Override
                    public void convert(ViewHolder helper, BofangBean item) {
                        helper.getConvertView().setTag(item);
                        helper.setVisibility(R.id.rank_tetNumber, View.GONE);
                        ImageButton imgBtn = helper.getView(R.id.item_bottom_search);
                        BitmapTool.getInstance().getAdapterUitl().display(imgBtn, item.getVideoPic());
                        TextView tetTitle = helper.getView(R.id.rank_tetTitle);
                        tetTitle.setText(item.getVideoName());

                        TextView tetContent = helper.getView(R.id.rank_tetCenter);
                        tetContent.setText(item.getAlbumName());
                        helper.setText(R.id.rank_tetMoods, TimeTool.getFormaTime(item.getBuildTime()));

                        if (isMenuClick) {
                            helper.getView(R.id.item_imgBtn_delete).setVisibility(View.VISIBLE);
                            helper.getConvertView().setAlpha(0.5f);
                        } else {
                            helper.getView(R.id.item_imgBtn_delete).setVisibility(View.GONE);
                        }

                    }

                };
            mGalleryLeave.setAdapter(adapterLeave);
            mGalleryLeave.setSelection((size >= 5 ? size : 0) * 5000);
        }
    }

    /**
     * Parses the "data" array into Data objects and caches one element's inner list under the menu
     * id. For id "1" with at least two elements the second element is used, otherwise the first.
     * An empty array leaves both the cache and the screen untouched.
     */
    private void analyliveData(JSONObject object, String menuId) {
        try {
            JSONArray array = object.getJSONArray("data");
            List<Data> datas = JSON.parseArray(array.toString(), Data.class);
            Data data;
            if (datas != null && datas.size() > 0) {
                if (menuId.equals("1") && datas.size() > 1) {
                    data = datas.get(1);
                } else {
                    data = datas.get(0);
                }

                LogUtils.t("_________", "analyliveData_" + data.getData().size());

                // The timestamp is saved before updateLive runs, so updateLive's staleness check
                // passes and no second request follows.
                PreferencesUtils.saveLongPreferences(mAty, PreferencesUtils.TYPE_DATA + menuId, System.currentTimeMillis());
                RankPageService.getInstance().setMlive(menuId, data.getData());
                updateLive(menuId);
            }
        } catch (JSONException e) {
            LogUtils.t("_________", "analyliveData.JSONException_" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        LogUtils.d("onsuccess" + "---" + "service" + service.toString() + "action--" + action.toString() + "value===" + value.toString());
        analyService(service, action, value);
    }

    @Override
    public void onFaile(ServiceAction service, Object action, Object value) {
        LogUtils.d("onFaile" + "---" + "service" + service.toString() + "action--" + action.toString() + "value===" + value.toString());
        Utils.toast(mAty, value.toString());
        mAty.dismissDialog();
    }

    @Override
    public void onException(ServiceAction service, Object action, Object value) {
        LogUtils.d("onException" + "---" + "service" + service.toString() + "action--" + action.toString() + "value===" + value.toString());
        mAty.dismissDialog();
        Utils.toast(mAty, "服务器异常");
    }

    @Override
    public void onStart(ServiceAction service, Object action) {

    }

    @Override
    public void onFinish(ServiceAction service, Object action) {
        mAty.dismissDialog();
    }

    /**
     * The service enum picks the parser: user requests go to userAction, and live-list requests go
     * to analyliveData.
     */
    private void analyService(ServiceAction serviceAction, Object action, Object value) {
        switch (serviceAction) {
            case Action_User:
                userAction(action, value);
                break;
            case Action_YinyueJie:
                String menuId = (String) action;
                analyliveData((JSONObject) value, menuId);
                break;
        }

    }

    /**
     * Raw title-gallery position from the last selection, before the modulo; onMenuClick reduces
     * it again.
     */
    private int positions = 0;

    /**
     * 处理service的数据
     *
     * @param action
     */
    private void userAction(Object action, Object value) {
        // Here the action object is the UserAction constant that names which user request
        // answered.
        switch ((UserAction) action) {

            case Action_Shoucang:
                ResultList<ShouCangBean> resultList = JSON.parseObject(value.toString(),
                        new TypeReference<ResultList<ShouCangBean>>() {
                        });
                List<ShouCangBean> shoucangs = resultList.data;

                // An empty or missing list leaves the cached favourites as they were;
                // updateShoucang then shows or hides the gallery based on that cache.
                if (shoucangs != null && shoucangs.size() > 0) {
                    RankPageService.getInstance().setmShoucang(shoucangs);
                }
                updateShoucang();
                break;
            case Action_Shoucang_Del:
                List<ShouCangBean> datas = RankPageService.getInstance().getmShoucang();

                // The deleted bean is read from the enum constant's value field, not from the
                // response. List.remove(Object) matches it by equals, and the gallery is bound
                // again even if no element was removed.
                if (UserAction.Action_Shoucang_Del.value != null && UserAction.Action_Shoucang_Del.value instanceof ShouCangBean) {
                    datas.remove(UserAction.Action_Shoucang_Del.value);
                    onTopFocus();
                    updateShoucang();
                }
                break;

            case Action_See_Leave:

                ResultList<BofangBean> leaveList = JSON.parseObject(value.toString(),
                        new TypeReference<ResultList<BofangBean>>() {
                        });
                List<BofangBean> bofang = leaveList.data;
                Log.v("TAG",bofang+"播放记录tag");
                // Unlike favourites, an empty history also shows a toast.
                if (bofang != null && bofang.size() > 0) {
                    RankPageService.getInstance().setmBofang(bofang);
                } else {
                    Utils.toast(mAty, "暂无播放记录");
                }
                updateboFangleave();
                break;
            case Action_See_Leave_DEL:

                List<BofangBean> bofangs = RankPageService.getInstance().getmBofang();
                if (UserAction.Action_See_Leave_DEL.value != null
                        && UserAction.Action_See_Leave_DEL.value instanceof BofangBean) {
                    // Removes the item the same way as for favourites, using the history
                    // constant's value field.
                    bofangs.remove(UserAction.Action_See_Leave_DEL.value);
                    onTopFocus();
                    updateboFangleave();
                }

                break;
        }
    }

    /**
     * Does nothing until a title has been selected at least once.
     */
    public void onTopFocus() {
        if (currentTopTet != null) {
            currentTopTet.requestFocus();
        }
    }

    /**
     * Flips menu mode and, while the screen is visible, runs selectView again for the current
     * title, so the shown gallery is bound again under the new flag. With five titles and
     * positions at 25002, the index passed is 2.
     */
    public void onMenuClick() {
        isMenuClick = !isMenuClick;
        if (mContentView.getVisibility() == View.VISIBLE) {
            onTopFocus();
            //刷新
            selectView(positions % menuList.size());
        }
    }


    public void onKeyDownListener(int keyCode) {
    }

}
