package com.prileza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 布局中使用的 Gallery
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
