package com.prileza.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;

/**
 * fastjson 解析
 */
public class JsonUtils {

	/** 解析失败时抛 IOException */
	public static <T> T parse(String json, Class<T> clazz) throws IOException {
		try {
			return JSON.parseObject(json, clazz);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
