/*
 * Serializable bean holding two typed lists: background videos of type T and menu entries of type
 * R. The setters keep the caller's list itself rather than a copy.
 */
package com.prileza.bean;

import java.util.List;

public class InitializaBean<T,R> extends BaseBean {

	private static final long serialVersionUID = -2186168277758812644L;

	private List<T> backgroundVideoList;
	
	private List<R> menuList;

	public List<T> getBackgroundVideoList() {
		return backgroundVideoList;
	}

	public void setBackgroundVideoList(List<T> backgroundVideoList) {
		this.backgroundVideoList = backgroundVideoList;
	}

	public List<R> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<R> menuList) {
		this.menuList = menuList;
	}

	/**
	 * Exposes the serialization id through a static getter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
