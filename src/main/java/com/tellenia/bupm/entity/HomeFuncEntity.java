/*
 * Describes one entry of the home-page function list. An entry holds its activation window as
 * strings, its module and display attributes, and its navigation path and HTTP method. It also
 * carries flags for icons, grouping and who may tap it. Instances can be copied through clone,
 * which simply returns the superclass's copy.
 */
package com.tellenia.bupm.entity;

import com.tellenia.bupm.modules.entity.CubeModule;

import java.io.Serializable;

/**
 * 首页列表功能 对应实体类
 * 
 */
public class HomeFuncEntity extends BaseEntitiy implements Serializable,
		Cloneable {

	public boolean active;

	public String effectiveTime;

	public String inactiveTime;

	public String framework;

	public String appId;

	public CubeModule modules;

	public Attributes attributes;

	public String path;

	public String httpMethod;

	public int parentId;
	
	public String description;
	
	public String xiaoadpath;
	
	public boolean fromSeCond;
	
	public boolean group;
	
	public int icon;
	
	public boolean showdonwload;//是否显示可下载图标
	
	public boolean shownewicon;//是否显示新图标
	
	public boolean noslt;
	
	public int splitWebView;//谁可以点击，0：都可以，1：领导 2：职员
	
	public String tipsnum;
	
	public int counts;
	
	/**
	 * Non-static inner class, so each Attributes instance can only be created through an enclosing
	 * HomeFuncEntity.
	 */
	public class Attributes {
		public String helpUri;

		public String iconUri;

		public String openMode;

		public boolean toolbarItem;

		public int ordered;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
