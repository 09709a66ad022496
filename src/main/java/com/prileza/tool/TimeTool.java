package com.prileza.tool;

import android.content.Context;

import com.prileza.zhengzaitv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {

	/**
	 * 毫秒时间转成 "yyyy-MM-dd HH:mm"
	 */
	public static String getFormaTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 毫秒时间转成 "yyyy-MM-dd"
	 */
	public static String getDayTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转成毫秒，无法解析时为 0
	 */
	public static long getMillTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 相对现在的时间：刚刚、n分钟前、n小时前、n天前、n个月前、n年前
	 */
	public static String getTimeStr(Date date, Context context) {
		long minute = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minute < 1) {
			return context.getString(R.string.just_now);
		} else if (minute < 60) {
			return context.getString(R.string.minute_before, minute);
		} else if (minute < 60 * 24) {
			return context.getString(R.string.hour_before, minute / 60);
		} else if (minute < 60 * 24 * 30) {
			return context.getString(R.string.day_before, minute / (60 * 24));
		} else if (minute < 60 * 24 * 365) {
			return context.getString(R.string.mouth_before, minute / (60 * 24 * 30));
		}
		return context.getString(R.string.year_before, minute / (60 * 24 * 365));
	}
}
