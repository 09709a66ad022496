package com.prileza.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prileza.bean.XiuchanMessage;
import com.prileza.zhengzaitv.R;

/**
 * 弹幕：一条消息（发送人和内容）从弹幕区右边横穿到左边，穿过后移除。各条轮流落在几行上，免得叠在一起。
 */
public class WidgetDanMu {

	private static final int ROWS = 5;
	private static final int DURATION = 8000;
	private static int sRow;

	private Context mContext;
	private RelativeLayout mParent;
	private View mView;

	public WidgetDanMu(Context context) {
		mContext = context;
	}

	public void setParameter(RelativeLayout parent, XiuchanMessage message, boolean isSelf) {
		mParent = parent;
		mView = LayoutInflater.from(mContext).inflate(R.layout.widget_danmu, parent, false);
		TextView name = (TextView) mView.findViewById(R.id.tv_name1);
		name.setText(message.getFromUserName() + "：");
		// 自己的弹幕名字为黄色，别人的为浅蓝
		name.setTextColor(isSelf ? Color.YELLOW : 0xFF80D8FF);
		((TextView) mView.findViewById(R.id.tv_danmu)).setText(message.getMsg());
	}

	public void show() {
		mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = sRow++ % ROWS * mView.getMeasuredHeight();
		mParent.addView(mView, lp);
		ObjectAnimator anim = ObjectAnimator.ofFloat(mView, "translationX", mParent.getWidth(),
				-mView.getMeasuredWidth());
		anim.setDuration(DURATION);
		anim.setInterpolator(new LinearInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mParent.removeView(mView);
			}
		});
		anim.start();
	}
}
