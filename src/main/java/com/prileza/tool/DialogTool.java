package com.prileza.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prileza.zhengzaitv.R;

public class DialogTool {

	/**
	 * 版本更新对话框：确定用浏览器打开下载地址，取消关闭
	 */
	public static Dialog createCheckDialog(final Activity context, final String url) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_version_update);
		dialog.findViewById(R.id.pop_login_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.findViewById(R.id.pop_login_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
