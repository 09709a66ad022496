/*
 * The logged-in user: id, chat token and a nested Rank that holds only a level name. UserService
 * stores and reads it as JSON.
 */
package com.prileza.bean;

/**
 * 登录用户
 */
public class UserBean extends BaseBean {

	private static final long serialVersionUID = 1288460257347155095L;

	/** 用户id */
	private String id;
	/** 融云聊天 token */
	private String rongcloudToken;
	/** 等级 */
	private Rank rank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRongcloudToken() {
		return rongcloudToken;
	}

	public void setRongcloudToken(String rongcloudToken) {
		this.rongcloudToken = rongcloudToken;
	}

	/**
	 * null when no rank was set.
	 */
	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	/**
	 * 用户等级
	 */
	public static class Rank extends BaseBean {

		private static final long serialVersionUID = -5520917361454706183L;

		/** 等级名 */
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
