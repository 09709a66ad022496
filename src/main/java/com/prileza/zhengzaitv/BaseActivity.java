package com.prileza.zhengzaitv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.prileza.action.ServiceAction;
import com.prileza.listener.CommonListener;

/**
 * 所有界面的基类：onCreate 先调 setContentView() 再调 findViewById()；提供加载对话框和网络回调的默认处理
 */
public abstract class BaseActivity extends Activity implements CommonListener, View.OnClickListener {

	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		findViewById();
	}

	/** 设置布局并读取 Intent 参数 */
	public abstract void setContentView();

	/** 查找控件 */
	public abstract void findViewById();

	public View getView(int id) {
		return findViewById(id);
	}

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.loading_dialog);
			mLoadingDialog.setContentView(R.layout.dialog_loading);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public void onStart(ServiceAction what, Object action) {
	}

	@Override
	public void onFaile(ServiceAction what, Object action, Object result) {
	}

	@Override
	public void onSuccess(ServiceAction what, Object action, Object value) {
	}

	/** 请求结束，关闭加载对话框 */
	@Override
	public void onFinish(ServiceAction what, Object action) {
		dismissDialog();
	}

	@Override
	public void onException(ServiceAction what, Object action, Object result) {
	}
}
