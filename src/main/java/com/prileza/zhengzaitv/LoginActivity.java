/*
 * Runs QR-code login: it shows a code image, then polls the server every two seconds until the
 * code is confirmed, the screen is destroyed or thirty minutes pass. The token and image URL are
 * cached in UserService, so reopening the screen reuses them instead of requesting a new code. A
 * successful check stores the parsed user and closes the screen, and a failed check schedules the
 * next poll. Several navigation keys open an enlarged copy of the code.
 */
package com.prileza.zhengzaitv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prileza.action.ServiceAction;
import com.prileza.action.UserAction;
import com.prileza.bean.UserBean;
import com.prileza.send.UserSend;
import com.prileza.service.UserService;
import com.prileza.tool.BitmapTool;
import com.prileza.utils.JsonUtils;
import com.prileza.utils.LogUtils;
import com.prileza.utils.Utils;
import com.prileza.view.PopScaleScanView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	private ImageView img_login;
	private boolean isDestroyed;
	/**
	 * Time of the first poll in milliseconds; 0 means the polling window has not started or has
	 * been reset.
	 */
	private long checkTime = 0;
	private PopScaleScanView scanView;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setContentView() {

		setContentView(R.layout.a_login);

	}

	@Override
	public void findViewById() {
		img_login = (ImageView) findViewById(R.id.imageView1);
		getLoginScanPic();

	}

	private void getLoginScanPic() {
		if (UserService.getInatance().getScanToken() == null) {
			UserSend.getScanLoginPic(this);
		} else {
			BitmapTool.getInstance().getAdapterUitl()
					.display(img_login, UserService.getInatance().getScanPic());
			checkLogin();
		}

	}

	/**
	 * Each call schedules at most one request, and polling continues only because onFaile calls
	 * this again after a failed check. Once 30*60*1000 = 1,800,000 ms have passed since the first
	 * poll, the window ends and checkTime resets to 0, so a later call starts a new window.
	 */
	private void checkLogin() {
		if (isDestroyed) {
			return;
		}
		if (checkTime == 0) {
			checkTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - checkTime > 30 * 60 * 1000) {
				checkTime = 0;
				return;
			}
		}
		img_login.postDelayed(new Runnable() {
			public void run() {
				// Checked again when the delay ends, because login may have completed or the token
				// may have changed in the meantime.
				if (UserService.getInatance().getUserBean() == null
						&& UserService.getInatance().getScanToken() != null) {
					UserSend.checkListener(LoginActivity.this, UserService
							.getInatance().getScanToken());
				}
			}
		}, 2 * 1000);
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		super.onSuccess(service, action, value);
		JSONObject obj = (JSONObject) value;
		UserAction userAction = (UserAction) action;
		switch (userAction) {

		case Action_CHECK_LOGIN:
			try {
				// The user is read from the reply's userEntity object. A missing key or a parse
				// failure only prints the stack trace and leaves the screen open, with no further
				// poll scheduled.
				String datas = obj.getJSONObject("userEntity").toString();
				UserBean user = JsonUtils.parse(datas, UserBean.class);

				UserService.getInatance().setUserBean(user);
				Utils.toast(this, "登录成功");

				if (scanView != null)
					scanView.dismiss();
				finish();
				LogUtils.t("_______", user.getRank().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;

		case Action_login:
			String codeToken = null;
			try {
				// If qrcodeToken is missing, the token is stored as null, so the delayed check
				// finds no token and polling stops.
				codeToken = obj.getString("qrcodeToken");

				String urlPic = obj.getString("qrcodeUrl");
				BitmapTool.getInstance().getAdapterUitl()
						.display(img_login, urlPic);
				UserService.getInatance().setScanPic(urlPic);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			UserService.getInatance().setScanToken(codeToken);
			checkLogin();
			break;

		}
	}

	@Override
	public void onFaile(ServiceAction service, Object action, Object value) {
		super.onFaile(service, action, value);

		UserAction userAction = (UserAction) action;
		switch (userAction) {
		case Action_CHECK_LOGIN:
			checkLogin();
			break;

		case Action_login:
			Toast.makeText(this, "二维码错误请重新打开登录界面", 1000).show();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
			// A new popup with the cached code image is built on every press, and only the latest
			// one is kept for dismissal. The key is still passed on to the base handler.
			scanView = new PopScaleScanView(this, UserService.getInatance()
					.getScanPic(), null, "一秒登录看直播");
			scanView.show();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFinish(ServiceAction service, Object action) {
		super.onFinish(service, action);
	}

	@Override
	protected void onDestroy() {
		if (scanView != null)
			scanView.dismiss();
		// Once this is set, checkLogin returns at once, so failures that arrive after destruction
		// schedule no further polls.
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen after logging in elsewhere closes it straight away.
		if (!UserService.getInatance().isNeedLogin(this)) {
			Utils.toast(this, "登录成功");
			finish();
		}
	}

}
