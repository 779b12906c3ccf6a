/*
 * Holds the backend configuration strings, one per service name, as a plain bean with a getter and
 * a setter for each field. fastjson maps most fields by their own names. Four keys differ from the
 * field name or are not valid Java identifiers, so those fields are bound with @JSONField. Nothing
 * here validates or defaults a value, so a key absent from the source leaves its field null.
 */
package com.tellenia.bupm.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 
 * 配置常量
 * 
 * 
 */
public class HostConstantsEntity {

	private String wechat;
	private String cms;
	private String uim;
	private String search;
	private String gbss;
	private String emcs;
	/**
	 * Read and written under the key cdn rather than the field name emcs_cdn, so renaming the
	 * field does not change the key.
	 */
	@JSONField(name = "cdn")
	private String emcs_cdn;
	private String gateway;
	private String eln;
	/**
	 * The hyphenated keys cat-mon, cat-crash and push-api cannot be Java identifiers, so each is
	 * bound here to a field with an underscore instead; keep the annotation when renaming these
	 * fields.
	 */
	@JSONField(name = "cat-mon")
	private String cat_mon;
	@JSONField(name = "cat-crash")
	private String cat_crash;
	@JSONField(name = "push-api")
	private String push_api;
	private String root;
	private String cenariusRemoteFolderUrl;// 模板主数据同步地址

	private String msg;

	// 机器人地址
	private String robot;

	public String getCenariusRemoteFolderUrl() {
		return cenariusRemoteFolderUrl;
	}

	public void setCenariusRemoteFolderUrl(String cenariusRemoteFolderUrl) {
		this.cenariusRemoteFolderUrl = cenariusRemoteFolderUrl;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getGbss() {
		return gbss;
	}

	public void setGbss(String gbss) {
		this.gbss = gbss;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getEln() {
		return eln;
	}

	public void setEln(String eln) {
		this.eln = eln;
	}

	public String getCat_mon() {
		return cat_mon;
	}

	public void setCat_mon(String cat_mon) {
		this.cat_mon = cat_mon;
	}

	public String getCat_crash() {
		return cat_crash;
	}

	public void setCat_crash(String cat_crash) {
		this.cat_crash = cat_crash;
	}

	public String getPush_api() {
		return push_api;
	}

	public void setPush_api(String push_api) {
		this.push_api = push_api;
	}

	public String getEmcs() {
		return emcs;
	}

	public void setEmcs(String emcs) {
		this.emcs = emcs;
	}

	public String getEmcs_cdn() {
		return emcs_cdn;
	}

	public void setEmcs_cdn(String emcs_cdn) {
		this.emcs_cdn = emcs_cdn;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getCms() {
		return cms;
	}

	public void setCms(String cms) {
		this.cms = cms;
	}

	public String getUim() {
		return uim;
	}

	public void setUim(String uim) {
		this.uim = uim;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRobot() {
		return robot;
	}

	public void setRobot(String robot) {
		this.robot = robot;
	}
}
