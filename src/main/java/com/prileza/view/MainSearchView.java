/*
 * Builds a hidden keyword-search panel for the RankActivity it is given and drives three galleries
 * from one shared keyword. Picking a letter or digit in the character gallery, or pressing the
 * delete button or MENU, rewrites the EditText. The EditText's watcher copies the trimmed text
 * into mKeyWords and then either clears the results or calls getSearchKey. A reply for the current
 * keyword reaches onSuccess, which refills the shared stringlist and videos lists in place. It
 * then reruns initSeachView and initVideoView to rebind the galleries and reset their selection.
 * getView returns the root, which starts GONE, so showing it is left to the caller.
 */
package com.prileza.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.prileza.action.CommentAction;
import com.prileza.action.ServiceAction;
import com.prileza.bean.Album;
import com.prileza.bean.Result;
import com.prileza.bean.SearchData;
import com.prileza.bean.Video;
import com.prileza.listener.CommonListener;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.CommonAdapter;
import com.prileza.utils.CommonGalleryAdapter;
import com.prileza.utils.Contansts;
import com.prileza.utils.LogUtils;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.util.ArrayList;
import java.util.List;

public class MainSearchView implements CommonListener {

    private RankActivity mAty;
    private List<Album> albums;
    /**
     * Backing list of the video gallery adapter. It is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<Video> videos;
    private EditText edt_search;
    /**
     * * 关键字符( 点击 t时是关键字 点击  字符是 生成搜索关键字)
     */
    private String mKeyWords = "";

    private List<String> zimuList;
    /**
     * Thirty-six entries: digits 1 to 9, then 0, then A to Z. zimuList holds them as one-character
     * strings for the character gallery.
     */
    private char zimus[] = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private MyGallery gly_video;
    private View mContentView;
    private MyGallery gly_search;
    private ImageButton btn_delete;
    private TextView tv_find;
    private MyGallery tgz_zimu;
    /**
     * Backing list of the hot keyword gallery, refilled in place under the same rule as videos.
     */
    private List<String> stringlist;
    private CommonAdapter<String> hotCommonAdapter;
    private CommonGalleryAdapter<Video> videoCommonAdapter;
    private CommonGalleryAdapter<String> zimuCommonAdapter;
    private List<String> list;


    /**
     * Builds and wires everything up front through init. Nothing is fetched until the keyword
     * field changes.
     */
    public MainSearchView(RankActivity mAty) {
        this.mAty = mAty;
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        // Inflated with no parent and hidden. The caller attaches it through getView and decides
        // when it shows.
        mContentView = mAty.getLayoutInflater().inflate(R.layout.main_search, null);
        mContentView.setVisibility(View.GONE);
        initView(mContentView);
        initSeachView(mContentView);
        initVideoView(mContentView);
    }


    /**
     * 视频滚动
     *
     * @param contentView
     */
    private void initVideoView(View contentView) {
        // Created only on the first call. Later calls from onSuccess and clearData reuse the list
        // and adapter, so only their contents change.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // The focus listener below is created only on the first call, while gly_video is still
        // null. It keeps the count from that call, not from later refreshes.
        final int videoCount = videos.size();
        if (videoCommonAdapter == null) {
            videoCommonAdapter = new CommonGalleryAdapter<Video>(mAty, videos, R.layout.item_galery_search) {
                @Override
                public void convert(ViewHolder helper, Video item) {
                    helper.setVisibility(R.id.rank_tetNumber, View.GONE);
                    TextView tetNumber = helper.getView(R.id.rank_tetNumber);
                    tetNumber.setText(helper.getPosition() + 1 + "");
                    TextView tetTile = helper.getView(R.id.rank_tetTitle);
                    tetTile.setText(item.getName());
                    TextView tetCenter = helper.getView(R.id.rank_tetCenter);
                    tetCenter.setText(item.getSubname());
                    TextView tetMoods = helper.getView(R.id.rank_tetMoods);
                    tetMoods.setText("");
                    helper.setImageByUrl(R.id.item_bottom_search, item.getStandardPic());
                    // Every item starts half transparent. The selection listener below raises the
                    // selected one to full opacity.
                    ViewHelper.setAlpha(helper.getConvertView(), 0.5f);
                }
            };
        }
        // Looked up and wired once. The listeners read the videos field when they fire, so they
        // see later refills.
        if (gly_video == null) {
            gly_video = (MyGallery) contentView.findViewById(R.id.gly_video);
            gly_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions can exceed the list size because the gallery starts far from zero,
                    // and the modulo maps them back. With 8 videos, position 40003 picks index 3.
                    final Video video = videos.get(position % videos.size());
                    Utils.playVideo(mAty, video.getVideoId());
                }
            });
            gly_video.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Fewer than 5 videos gives 0. Otherwise the argument is the count times
                        // 5000, the same value used for the initial selection below.
                        tgz_zimu.requestFocus((videoCount >= 5 ? videoCount : 0)  * 5000);
                    }

                }

            });
            gly_video.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private View selectView;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Restores the previous item to normal size and half opacity before enlarging
                    // the new one, so only one item is highlighted at a time.
                    if (selectView != null) {
                        ViewHelper.setScaleX(selectView, 1.0f);
                        ViewHelper.setScaleY(selectView, 1.0f);
                        ViewHelper.setAlpha(selectView, 0.5f);
                    }
                    if (view != null) {
                        ViewHelper.setScaleX(view, 1.3f);
                        ViewHelper.setScaleY(view, 1.3f);
                        ViewHelper.setAlpha(view, 1.0f);
                        selectView = view;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            gly_video.setVisibility(View.VISIBLE);
        }
        // Rebinding the adapter on every call makes the gallery redraw the refilled list.
        gly_video.setAdapter(videoCommonAdapter);
        // Starts far along the positions so the user can scroll both ways. 6 videos give 30000,
        // which the click handler's modulo maps to the first video. 4 videos give position 0.
        gly_video.setSelection((videoCount >= 5 ? videoCount : 0) * 5000);

    }

    /**
     * 热门关键字
     *
     * @param contentView
     */
    private void initSeachView(View contentView) {
        if (stringlist == null) {
            stringlist = new ArrayList<>();
        }
        // Everything inside this block is created once. The adapter holds stringlist itself, which
        // onSuccess clears and refills.
        if (gly_search == null) {
            gly_search = (MyGallery) contentView.findViewById(R.id.tgv_list);
            hotCommonAdapter = new CommonAdapter<String>(mAty, stringlist, R.layout.item_grid1) {

                @Override
                public void convert(ViewHolder helper, String item) {
                    Button button = helper.getView(R.id.tv_title1);
                    button.setText(item);
                    ViewHelper.setAlpha(helper.getConvertView(), 0.5f);
                }
            };

            gly_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Indexed directly, without the modulo the video gallery uses.
                    String str = stringlist.get(position);
                    // Clearing first makes the watcher fire on empty text, which runs clearData.
                    // The second call then fires it again with the keyword and starts a new
                    // search.
                    edt_search.setText("");
                    edt_search.setText(str);
                    if (videos != null) {
                        gly_video.requestFocus(videos.size() / 2);
                    }
                }
            });

            gly_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                private View selectView;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Only opacity changes here. Unlike the video and character galleries, nothing
                    // is scaled.
                    if (selectView != null) {
                        ViewHelper.setAlpha(selectView, 0.5f);
                    }
                    if (view != null) {
                        ViewHelper.setAlpha(view, 1.0f);
                    }
                    selectView = view;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        gly_search.setAdapter(hotCommonAdapter);
        // Centres the selection: 7 keywords select index 3, and an empty list selects 0.
        gly_search.setSelection(stringlist.size() / 2);
    }

    public View getView() {
        return mContentView;
    }

    /**
     * Looks up the field, the delete button and the hint label, and attaches the edit watcher. It
     * then builds the character gallery and gives it its starting selection and focus.
     */
    private void initView(View contentView) {

        btn_delete = (ImageButton) contentView.findViewById(R.id.btn_delete);
        edt_search = (EditText) contentView.findViewById(R.id.edt_search);
        tv_find = (TextView) contentView.findViewById(R.id.tv_find);
        edt_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the edited span, so any change, typed or set
                // by code, resyncs mKeyWords. A field holding only spaces counts as empty.
                mKeyWords = edt_search.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWords)) {
                    clearData();
                    // The hint is set after clearData, so it replaces the no-data text that
                    // clearData writes into tv_find.
                    btn_delete.setVisibility(View.INVISIBLE);
                    tv_find.setText("如想搜索音乐节’，可输入‘YYJ’");
                } else {
                    // Each non-empty edit sends its own request, so adding three characters one by
                    // one sends three searches.
                    getSearchKey(mKeyWords);
                    btn_delete.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_delete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Both keys only log. Returning false leaves normal focus movement to the
                // framework.
                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        LogUtils.t("onKey", "KEYCODE_DPAD_DOWN");
                        break;
                }
                return false;
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除
                delete();
            }
        });

        // 字母、数字选择
        tgz_zimu = (MyGallery) contentView.findViewById(R.id.tgv_zimu);
        zimuList = new ArrayList<>();
        for (int i = 0; i < zimus.length; i++) {
            zimuList.add(String.valueOf(zimus[i]));
        }
        zimuCommonAdapter = new CommonGalleryAdapter<String>(mAty, zimuList, R.layout.item_grid) {

            @Override
            public void convert(ViewHolder helper, String item) {
                Button button = helper.getView(R.id.tv_title);
                button.setText(item);
                ViewHelper.setAlpha(helper.getConvertView(), 0.5f);
                // The tag stores the character so the click handler can read it back from the view
                // without using the position.
                helper.getConvertView().setTag(item);
            }
        };
        tgz_zimu.setAdapter(zimuCommonAdapter);
        tgz_zimu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Uses the same position as the initial selection below.
                    tgz_zimu.requestFocus(zimuList.size() * 5000 + 10);
                }

            }

        });
        tgz_zimu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            private View selectView;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same single-highlight swap as the video gallery, with a larger 1.66 scale. The
                // selected view also takes focus.
                if (selectView != null) {
                    ViewHelper.setScaleX(selectView, 1.0f);
                    ViewHelper.setScaleY(selectView, 1.0f);
                    ViewHelper.setAlpha(selectView, 0.5f);
                }
                ViewHelper.setScaleX(view, 1.66f);
                ViewHelper.setScaleY(view, 1.66f);
                ViewHelper.setAlpha(view, 1.0f);
                view.requestFocus();
                selectView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tgz_zimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends to the keyword held so far. setText then fires the watcher, which trims,
                // stores and searches the new text: with YY held, clicking J searches YYJ.
                mKeyWords = mKeyWords + view.getTag().toString();
                edt_search.setText(mKeyWords);
                LogUtils.d("onClick:" + mKeyWords);
            }
        });


        // 36 × 5000 + 10 = 180010, which is 10 past a multiple of 36. zimuList index 10 holds A.
        tgz_zimu.setSelection(zimuList.size() * 5000 + 10);
        tgz_zimu.requestFocus(zimuList.size() * 5000 + 10);
    }


    /**
     * 删除
     */
    private void delete() {
        // Does nothing on an empty keyword. Otherwise it drops the last character and writes the
        // result back, which fires the watcher. YYJ becomes YY and is searched again; a single
        // character becomes empty and clears the results.
        if (!TextUtils.isEmpty(mKeyWords)) {
            LogUtils.d("btn_delete:" + mKeyWords);
            mKeyWords = mKeyWords.substring(0, mKeyWords.length() - 1);
            edt_search.setText(mKeyWords);
            LogUtils.d("btn_delete:after:" + mKeyWords);
        }
    }


    /**
     * Sends the keyword with terminal "1". The reply comes back to this object through onSuccess,
     * onFaile or onException, but only while that keyword is still the one in the field, so a late
     * reply for an older keyword does not replace the newer results.
     */
    private void getSearchKey(final String keywords) {
        // 关键字搜索
        RequestParams params = UrlTool.getParams("keywords", keywords,
                "terminal", "1");
        // This action pair routes the reply. onSuccess only acts on Action_Serach_Keywords, so the
        // two must stay in step.
        SendActtionTool.get(Contansts.URL_SEARCH_KEYWORDS, ServiceAction.Action_Comment,
                CommentAction.Action_Serach_Keywords, new CommonListener() {
                    public void onStart(ServiceAction service, Object action) {
                    }

                    public void onFaile(ServiceAction service, Object action, Object value) {
                        if (keywords.equals(mKeyWords)) MainSearchView.this.onFaile(service, action, value);
                    }

                    public void onSuccess(ServiceAction service, Object action, Object value) {
                        if (keywords.equals(mKeyWords)) MainSearchView.this.onSuccess(service, action, value);
                    }

                    public void onFinish(ServiceAction service, Object action) {
                    }

                    public void onException(ServiceAction service, Object action, Object value) {
                        if (keywords.equals(mKeyWords)) MainSearchView.this.onException(service, action, value);
                    }
                }, params);
    }


    /**
     * 处理按键事件
     *
     * @param keyCode 按键码
     */
    public void onKeyDownListener(int keyCode) {
        // Only MENU is handled here, as a one-character delete. Other keys are ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: // 删除一个字符
                delete();
                break;

        }
    }


    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        Result<Album, Video> temResult;
        // The reply value is taken as JSON text through toString.
        String jsonString = value.toString();
        LogUtils.t("jsonString== ", jsonString);

        switch ((CommentAction) action) {
            // 搜索关键字
            case Action_Serach_Keywords:

                // The anonymous TypeReference keeps the generic Album and Video types at runtime,
                // so the nested video list parses into Video objects.
                temResult = JSON.parseObject(jsonString,
                        new TypeReference<Result<Album, Video>>() {
                        });
                // mKeyWords is read at response time. getSearchKey already drops a reply whose
                // keyword has left the field, an emptied field included.
                if (temResult == null || TextUtils.isEmpty(mKeyWords)) {
                    clearData();
                    return;
                }
                SearchData<Album, Video> data = temResult.data;

                // A null data block resets the panel, the same as a failure.
                if (data != null) {
                    mAty.tempDisTopFouces();
                    List<String> stringList = data.getStringList(); // 搜索关键字
                    // A missing keyword list empties the gallery but leaves tv_find as it was. A
                    // present list also sets the prompt text.
                    if (stringList == null ) {
                        stringlist.clear();
                        initSeachView(mContentView);
                    } else {
                        // Cleared and refilled rather than replaced, because the adapters hold
                        // these exact list objects.
                        stringlist.clear();
                        stringlist.addAll(stringList);
                        initSeachView(mContentView);
                        tv_find.setText("您是不是要找：");
                    }

                    List<Video> videoList = data.getVideoList();// 视频数据
                    if (videoList == null ) {
                        videos.clear();
                        initVideoView(mContentView);
                    } else {
                        videos.clear();
                        videos.addAll(videoList);
                        initVideoView(mContentView);
                    }

                } else {
                    clearData();
                }
                break;
        }

    }

    /**
     * Empties both galleries through the same rebind path used for results, then shows the no-data
     * text.
     */
    private void clearData() {
        stringlist.clear();
        initSeachView(mContentView);
        videos.clear();
        initVideoView(mContentView);

        tv_find.setText("暂无数据");
    }

    @Override
    public void onFaile(ServiceAction service, Object action, Object value) {
        // Failures and exceptions both reset the panel to the no-data state. getSearchKey only
        // forwards them for the current keyword.
        clearData();
    }

    @Override
    public void onException(ServiceAction service, Object action, Object value) {
        clearData();
    }

    @Override
    public void onStart(ServiceAction service, Object action) {

    }

    @Override
    public void onFinish(ServiceAction service, Object action) {

    }

}
