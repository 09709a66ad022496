package com.prileza.action;

/**
 * getRankList sends Action_today; listeners receive it back as the action argument.
 */
public enum RankAction {
	/** 榜单今天*/
	Action_today,
	/** 榜单月排行*/
	Action_month;
}
