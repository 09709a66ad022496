/*
 * Album type for search results, used only as a type argument; it has no fields.
 */
package com.prileza.bean;

/**
 * 搜索结果的专辑（只作类型参数）
 */
public class Album extends BaseBean {

	private static final long serialVersionUID = 8842514861359412280L;
}
