/*
 * Caches page data: today's ranking rows, a navigation menu, play history and favourite lists, and
 * focus pictures keyed by menu id. getInstance creates one shared instance on its first call, but
 * the constructor is public. The menu, history and favourite setters copy incoming rows into lists
 * that the object keeps for its whole life, so references returned by the getters stay current;
 * setToday instead replaces its list. analyData refills today from a JSON response, and
 * cleanMapData empties the picture map and both user lists.
 */
package com.prileza.service;

import com.alibaba.fastjson.JSON;
import com.prileza.bean.BofangBean;
import com.prileza.bean.FocusPictureModel;
import com.prileza.bean.MenuBean;
import com.prileza.bean.RankBean;
import com.prileza.bean.ShouCangBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankPageService {
	private static RankPageService LOGIC;
	private List<RankBean> today;

	/** 防盗刷导航菜单*/
	private List<MenuBean> menudata;
	/**看过离开的数据***/
	private List<BofangBean> mBofang;
	/**收藏的数据***/
	private List<ShouCangBean> mShoucang;

	/** 防盗刷导航对应的数据*/
	private  Map<String,List<FocusPictureModel>> map;
	
	
	
	/**
	 * Every container except today starts empty and is never reassigned, so those getters never
	 * return null; today stays null until it is set or parsed.
	 */
	public RankPageService() {
		mShoucang = new ArrayList<ShouCangBean>();
		mBofang = new ArrayList<BofangBean>();
		map = new HashMap<>();
		menudata = new ArrayList<>();
	}

	public List<MenuBean> getMenuData() {
		return menudata;
	}

	public void setMenuData(List<MenuBean> menudata) {
		// A null or empty menu is ignored, so the previous menu survives an empty load.
		if (menudata == null || menudata.size() == 0)
			return;
		this.menudata.clear();
		this.menudata.addAll(menudata);
	}

	public static RankPageService getInstance() {
		// The first call creates the instance; later calls return that same one.
		LOGIC = LOGIC == null ? new RankPageService() :LOGIC ;
		return LOGIC;
	}
	
	
	public  List<FocusPictureModel> getMlive(String menuID) {
		// Returns null for a menu id that was never stored with rows.
		return map.get(menuID);
	}

	
	public void setMlive(String menuID,List<FocusPictureModel> mlive) {
		// Null or empty lists are not stored, so an existing entry for that menu id keeps its old
		// rows.
		if(mlive==null||mlive.size()==0)
			return;
			map.put(menuID, mlive);
	}

	public List<RankBean> getToday() {
		return today;
	}

	public void setToday(List<RankBean> today) {
		// Keeps the caller's list itself, so a later analyData call clears and refills that same
		// list.
		this.today = today;
	}

	public boolean isHavedata() {
		// True only when at least one ranking row is held.
		return today != null && today.size() > 0;
	}

	public List<ShouCangBean> getmShoucang() {
		return mShoucang;
	}

	public void setmShoucang(List<ShouCangBean> mShoucang) {
		// Clears before copying, so a null argument throws at addAll after the old rows are
		// already gone.
		this.mShoucang.clear();
		this.mShoucang.addAll(mShoucang);
	}

	/*** 看过离开的取值**/
	public List<BofangBean> getmBofang() {
		return mBofang;
	}
	/*** 看过离开的设值**/
	public void setmBofang(List<BofangBean> mBofang) {
		this.mBofang.clear();
		this.mBofang.addAll(mBofang);
	}

	public void analyData(JSONObject obj) {

		try {
			// A missing data key throws JSONException here, which is caught below and leaves today
			// unchanged.
			String arr = obj.getString("data");

			List<RankBean> datas = JSON.parseArray(arr, RankBean.class);
			// The list object is reused, so callers holding getToday see the new rows. A null or
			// empty "data" parses to null and leaves no rows.
			if (today != null)
				today.clear();
			else
				today = new ArrayList<>();
			if (datas != null)
				today.addAll(datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void cleanMapData() {
		// The menu and today's ranking are kept.
		map.clear();
		mShoucang.clear();
		mBofang.clear();
	}

	

}
