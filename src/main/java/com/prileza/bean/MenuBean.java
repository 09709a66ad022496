/*
 * One home-page menu entry: a display name and a menu id that is passed as type when the home data
 * is requested.
 */
package com.prileza.bean;

/**
 * 首页导航菜单的一项
 */
public class MenuBean extends BaseBean {

	private static final long serialVersionUID = -3908415537421685034L;

	/** 名称 */
	private String name;
	/** 菜单id，请求首页数据时作 type 传 */
	private String menuId;

	/**
	 * Leaves both fields null; set them later through the setters.
	 */
	public MenuBean() {
	}

	public MenuBean(String name, String menuId) {
		this.name = name;
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
}
