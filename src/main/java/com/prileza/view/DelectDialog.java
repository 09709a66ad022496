/*
 * Shows a two-button dialog asking whether to clear the cache, and reports the choice through
 * DialogListenner: 0 for the clear button, 1 for cancel.
 */
package com.prileza.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prileza.zhengzaitv.R;

public class DelectDialog extends Dialog implements View.OnClickListener {
	public interface DialogListenner {
		public void onCheck(int which);
	}

	private DialogListenner listenner;
	private Button mClearButton;
	private Button mCancelButton;

	public DelectDialog(Context context, DialogListenner listenner) {
		super(context, R.style.DialogStyleBottom);
		this.listenner = listenner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ticket);
		initView();
	}

	private void initView() {
		TextView tet_title = (TextView) findViewById(R.id.tv_title);
		tet_title.setText("您确定要清除缓存吗？");

		mClearButton = (Button) findViewById(R.id.rl_tv_through);
		// Focus starts on the clear button, so pressing the confirm key without moving picks
		// clear.
		mClearButton.requestFocus();
		mClearButton.setText("清空");

		mCancelButton = (Button) findViewById(R.id.rl_tv_sigle);
		mCancelButton.setText("取消");
		mClearButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tv_through:
			// Only the cancel branch dismisses the dialog here; after reporting 0 the dialog stays
			// showing unless the listener closes it.
			listenner.onCheck(0);
			break;
		case R.id.rl_tv_sigle:
			listenner.onCheck(1);
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
