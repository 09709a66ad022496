/*
 * Shows a ticket's price and two payment QR codes, one for WeChat and one for Alipay, on a TV
 * screen driven by the remote. On setup it asks the server for both orders. Each reply arrives in
 * onSuccess with its action, and the returned code_url is loaded into the matching image. Left or
 * right on the D-pad opens the dialog and enlarges one code around a pivot; a second arrow or any
 * other key closes it. Meanwhile checkPay polls the video's detail every two seconds for up to
 * half an hour and closes the screen once the server reports it as paid.
 */
package com.prileza.zhengzaitv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.prileza.action.CommentAction;
import com.prileza.action.PayAction;
import com.prileza.action.ServiceAction;
import com.prileza.bean.AliPayInfo;
import com.prileza.bean.LatestVideo;
import com.prileza.bean.ResultBean;
import com.prileza.bean.Ticket;
import com.prileza.bean.VideoPlayInfo;
import com.prileza.bean.WeixinPayReq;
import com.prileza.send.UserSend;
import com.prileza.service.UserService;
import com.prileza.tool.BitmapTool;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.ApiUtil;
import com.prileza.utils.Contansts;
import com.prileza.utils.ScreenUtils;
import com.prileza.utils.Utils;
import com.prileza.view.RoundAngleImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PayActivity extends BaseActivity {
    /**
     * Passed in the intent under "ticket"; it supplies the order subject, the video ids and the
     * price.
     */
    private Ticket ticket;
    private RoundAngleImageView alipayView, weixinView;
    private String code_url_wx, code_url_ali;
    private View tvZFB, tvWX;
    private TextView tvMoney;
    private View ll_pay_dialog, rl_text_info, aliParent, weixinParent;
    private TextView tv_fanhui, tv_Ali, tv_WX;
    private BitmapUtils bitmapUitl;
    /**
     * money is the ticket price in yuan as text; it must parse as a BigDecimal, or findViewById
     * throws before either order is requested.
     */
    private String videoIds, money, userid;
    /**
     * A quarter of the screen size in pixels, set in findViewById and used only to place the scale
     * pivots.
     */
    private int quarterScreenWidth, quarterScreenHeight;
    /**
     * True while the pay dialog is closed, so the next left or right arrow opens it rather than
     * closing it.
     */
    private boolean isBack = true;
    private String mVideoId;// 视频精品单个id
    /**
     * Zero means no polling window is running; otherwise it holds the time the current 30-minute
     * window began.
     */
    private long checkTime;// 检测时间
    private boolean isDestroyed;// 是否被销毁

    @Override
    public void onClick(View v) {
    }


    /**
     * Relies on setContentView having already filled ticket, money and userid. It also fires both
     * order requests and starts the payment poll, so calling it again would send fresh orders and
     * start a second poll loop.
     */
    @Override
    public void findViewById() {
        alipayView = (RoundAngleImageView) findViewById(R.id.img_alipay);
        weixinView = (RoundAngleImageView) findViewById(R.id.img_weixin);

        ll_pay_dialog = findViewById(R.id.ll_pay_dialog);
        rl_text_info = findViewById(R.id.rl_text_info);
        tv_fanhui = (TextView) findViewById(R.id.tv_fanhui);
        tvWX = findViewById(R.id.textView9);
        tvZFB = findViewById(R.id.textView10);
        tvMoney = (TextView) findViewById(R.id.textView2);
        tvMoney.setText(money);

        // WeChat expects the fee in fen, so the yuan price is moved two places, e.g. "30" becomes
        // "3000" and "0.5" becomes "50". Alipay below gets the yuan price unchanged.
        getWXOrder(ticket.getName(), userid, videoIds,
                new BigDecimal(money).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), "");
        getAliOrder(ticket.getName(), userid, videoIds, money, "");

        // Example: on a 1920x1080 screen these are 480 and 270, giving the WeChat pivot (-288,
        // 108) and the Alipay pivot (552, 108).
        quarterScreenWidth = ScreenUtils.getScreenWidth(this) / 4;
        quarterScreenHeight = ScreenUtils.getScreenHeight(this) / 4;
        // The parents, not the images themselves, are scaled and reordered later.
        weixinParent = (View) weixinView.getParent();
        aliParent = (View) alipayView.getParent();

        checkPay();
    }

    /**
     * Reads everything from the intent and the logged-in user; a missing "ticket" extra makes
     * ticket.getVideoIds() throw.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.a_pay);
        bitmapUitl = BitmapTool.getInstance().getAdapterUitl();
        userid = UserService.getInatance().getUserBean().getId();
        mVideoId = getIntent().getStringExtra(Contansts.VIDEO_ID);
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        videoIds = ticket.getVideoIds();
        money = ticket.getPrice();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isBack) {
                    ll_pay_dialog.setVisibility(View.VISIBLE);
                    ll_pay_dialog.bringToFront();
                    // Left enlarges the WeChat code and resets Alipay; right, below, does the
                    // reverse.
                    moveWXToCenter(true);
                    moveAliToCenter(false);
                    isBack = false;
                } else {
                    retrunback();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isBack) {
                    ll_pay_dialog.setVisibility(View.VISIBLE);
                    ll_pay_dialog.bringToFront();
                    moveAliToCenter(true);
                    moveWXToCenter(false);
                    isBack = false;
                } else {
                    retrunback();
                }
                break;
            default:
                // Any other key while the dialog is shown only closes it; returning false here
                // skips super.onKeyDown, so the key is not passed on to the base handling.
                if (ll_pay_dialog.getVisibility() == View.VISIBLE) {
                    moveWXToCenter(false);
                    moveAliToCenter(false);
                    tv_fanhui.setVisibility(View.GONE);
                    ll_pay_dialog.setVisibility(View.GONE);
                    isBack = true;
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Performs the same closing steps as the default key branch, and does nothing when the dialog
     * is already hidden.
     */
    private void retrunback() {
        if (ll_pay_dialog.getVisibility() == View.VISIBLE) {
            moveWXToCenter(false);
            moveAliToCenter(false);
            tv_fanhui.setVisibility(View.GONE);
            ll_pay_dialog.setVisibility(View.GONE);
            isBack = true;
        }
    }

    /**
     * 呼叫微信结账动画
     */
    private void moveWXToCenter(boolean enlarge) {
        if (enlarge) {
            tvWX.setVisibility(View.VISIBLE);
            tv_fanhui.setVisibility(View.VISIBLE);
            // Integer math: with a quarter width of 480 the pivot is -288, left of the view, so
            // scaling by 1.8 moves the left edge from 0 to -288 + 288 * 1.8 = 230.4, shifting the
            // code right as it grows.
            ViewHelper.setPivotX(weixinParent, -quarterScreenWidth * 3 / 5);
            ViewHelper.setPivotY(weixinParent, quarterScreenHeight * 2 / 5);
            ViewHelper.setScaleX(weixinParent, 1.8f);
            ViewHelper.setScaleY(weixinParent, 1.8f);
            // Raising the dialog, then the text block, then the code leaves the enlarged code on
            // top of both.
            ll_pay_dialog.bringToFront();
            rl_text_info.bringToFront();
            weixinParent.bringToFront();
        } else {
            tvWX.setVisibility(View.GONE);
            // A pivot of 0 and a scale of 1 restore the original position and size.
            ViewHelper.setPivotX(weixinParent, 0);
            ViewHelper.setPivotY(weixinParent, 0);
            ViewHelper.setScaleX(weixinParent, 1f);
            ViewHelper.setScaleY(weixinParent, 1f);
        }
    }

    /**
     * 呼叫支付宝结账动画
     *
     */
    private void moveAliToCenter(boolean enlarge) {
        if (enlarge) {
            tvZFB.setVisibility(View.VISIBLE);
            tv_fanhui.setVisibility(View.VISIBLE);
            // Float math: with a quarter width of 480 the pivot is 552, so scaling by 1.8 moves
            // the left edge to 552 - 552 * 1.8 = -441.6, shifting the code left.
            ViewHelper.setPivotX(aliParent, quarterScreenWidth * 1.15f);
            ViewHelper.setPivotY(aliParent, quarterScreenHeight * 2 / 5);
            ViewHelper.setScaleX(aliParent, 1.8f);
            ViewHelper.setScaleY(aliParent, 1.8f);
            ll_pay_dialog.bringToFront();
            rl_text_info.bringToFront();
            aliParent.bringToFront();

        } else {
            tvZFB.setVisibility(View.GONE);
            ViewHelper.setPivotX(aliParent, 0);
            ViewHelper.setPivotY(aliParent, 0);
            ViewHelper.setScaleX(aliParent, 1f);
            ViewHelper.setScaleY(aliParent, 1f);
        }
    }

    /**
     * 得到微信支付的订单号 userid,type, videoId, body,totalfee(分单位),clientIp， typetrade 传“NATIVE”
     */
    public void getWXOrder(final String body, final String userId, String videoId, String totalMoney, String voucherCode) {
        // tradeType NATIVE asks WeChat for a QR-code payment; the reply comes back in onSuccess
        // under Action_getWinXin_prepay_id.
        RequestParams params = UrlTool.getParams("body", body, "type",
                "VIDEO", "userId", userId, Contansts.VIDEO_ID,
                videoId, "totalFee", totalMoney, "clientIp", getIp(), "tradeType",
                "NATIVE", "voucherCode", voucherCode, "source", "OTT");
        SendActtionTool.postNoCheck(Contansts.UserParams.URL_GET_WEIXIN_ORDER,
                ServiceAction.Action_Pay,
                PayAction.Action_getWinXin_prepay_id, this, params);
        showLoadingDialog();
    }

    public void getAliOrder(final String body, final String userId, String videoId, String totalMoney, String voucherCode) {
        // Unlike the WeChat request, this sends the title as subject, the fee in yuan and isQrcode
        // 1 instead of a tradeType; the reply comes back under Action_getAliSign.
        RequestParams params = UrlTool.getParams("subject",
                body, "type", "VIDEO", "userId", userId, Contansts.VIDEO_ID,
                videoId, "totalFee", totalMoney, "clientIp", getIp(),
                "voucherCode", voucherCode, "source", "OTT",
                "isQrcode", "1");
        SendActtionTool.postNoCheck(Contansts.UserParams.URL_GET_ALI_ORDER,
                ServiceAction.Action_Pay,
                PayAction.Action_getAliSign, this, params);
        showLoadingDialog();
    }


    /**
     * 检测支付是否成功
     */
    private void checkPay() {
        // Once the activity is destroyed, no further check is scheduled from here.
        if (!isDestroyed) {
            if (checkTime == 0) {
                checkTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - checkTime > 30 * 60 * 1000) {// 半个小时后不检测
                checkTime = 0;
                return;
            }
            // Posting on a view runs the request on the UI thread two seconds later. Each reply,
            // success or failure, calls checkPay again, so checks repeat about every two seconds
            // plus the request time.
            tvMoney.postDelayed(new Runnable() {

                @Override
                public void run() {
                    UserSend.getVideoDetail(mVideoId, PayActivity.this);
                }
            }, 2000);
        }
    }


    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    private String getIp() {
        return ApiUtil.getWifiIpAddress(getApplicationContext());
    }

    @Override
    public void onFaile(ServiceAction service, Object action, Object value) {
        super.onFaile(service, action, value);
        // A failed status request simply schedules the next one; failed order requests get only
        // the base handling.
        if (action == CommentAction.Action_GetVideo_By_Id) {// 服务器返回的是精品的单个视频播放资格
            checkPay();
        }
    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        super.onSuccess(service, action, value);
        if (action == CommentAction.Action_GetVideo_By_Id) {// 服务器返回的是精品的单个视频播放资格
            // If parsing fails, the next check is scheduled all the same.
            try {
                ResultBean<LatestVideo<VideoPlayInfo>> resultVideoBean = JSON.parseObject(value.toString(),
                        new TypeReference<ResultBean<LatestVideo<VideoPlayInfo>>>() {
                        });
                LatestVideo<VideoPlayInfo> albumLastVideo = resultVideoBean.data;
                // Any isPay value other than 1 counts as unpaid and keeps the polling going.
                if (albumLastVideo.getIsPay() == 1) {// 已购买
                    Utils.toast(this, "您已经购买成功");
                    finish();
                } else {
                    checkPay();
                }
            } catch (Exception e) {
                checkPay();
            }
        } else {
            switch ((PayAction) action) {
                case Action_getWinXin_prepay_id:
                    // The WeChat reply is parsed directly as WeixinPayReq, while the Alipay reply
                    // below is wrapped in a ResultBean with its info under data.
                    WeixinPayReq payReq = JSON.parseObject(value.toString(),
                            new TypeReference<WeixinPayReq>() {
                            });
                    // The returned code_url is passed to bitmapUitl as the image address for the
                    // WeChat code.
                    bitmapUitl.display(weixinView, payReq.getCode_url());

                    break;

                case Action_getAliSign:
                    ResultBean<AliPayInfo> resultBean = JSON.parseObject(value.toString(),
                            new TypeReference<ResultBean<AliPayInfo>>() {
                            });
                    AliPayInfo aliPayInfo = resultBean.data;
                    // The Alipay code URL is kept in code_url_ali as well as being shown.
                    code_url_ali = aliPayInfo.getCode_url();
                    bitmapUitl.display(alipayView, code_url_ali);
                    break;

                default:
                    break;
            }
        }

    }
}
