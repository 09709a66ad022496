package com.prileza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支付二维码图片（a_pay 布局中使用）
 */
public class RoundAngleImageView extends ImageView {

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
