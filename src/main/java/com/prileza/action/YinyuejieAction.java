/*
 * Tags request kinds; each constant carries a public mutable value that starts as null.
 */
package com.prileza.action;

public enum YinyuejieAction {
	/** 固定广告词*/
	Action_AVD(null),
	/** 顶部列表*/
	Action_List(null),

	Action_Play(null),
	/** 循环广告词获得*/
	Action_XunYan(null);
	
	public Object value;

	private YinyuejieAction(Object object) {
		this.value = object;
	}
}
