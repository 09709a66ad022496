package com.prileza.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环的 Gallery 适配器：5 项及以上时条目数放大 10000 倍，调用方从 size*5000 处开始选中，
 * 位置按 % size 还原，可左右循环滚动；不足 5 项时不循环
 */
public abstract class CommonGalleryAdapter<T> extends CommonAdapter<T> {

	public CommonGalleryAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public int getCount() {
		int size = mDatas.size();
		return size < 5 ? size : size * 10000;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position % mDatas.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position % mDatas.size(), convertView, parent);
	}
}
