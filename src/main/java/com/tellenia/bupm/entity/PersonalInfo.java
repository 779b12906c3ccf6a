/*
 * Holds one customer's profile and status. This covers the dealer number, names, spouse binding,
 * type and post dates, sales region labels, amounts and training counts. Most members are plain
 * getters and setters; three derive values. getDealerNoDesc formats the dealer number in groups of
 * three into the dealerDesc field. setTypeInactiveDate also computes a day-before display string
 * using the instance's date formatter. getDisplayName appends the spouse name only when
 * isAccoutHasSpouse confirms a bound, non-empty spouse.
 */
package com.tellenia.bupm.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 客户绩效信息
 * 
 * 
 */
public class PersonalInfo implements Serializable {

	/**
	 * Each instance has its own yyyy-MM-dd formatter; only setTypeInactiveDate uses it.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 客户号
	 */
	private String dealerNo;

	// 主推荐人
	private String spouseName;

	/**
	 * 客户名
	 */
	private String fullName;
	private String firstName;
	private String lastName;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 服务证书状态
	 */
	private String typeChgClass;
	private String typeChgReason;
	/**
	 * The change date is kept as a string, while the type start and end dates below are Date
	 * objects.
	 */
	private String typeChgDate;

	/**
	 * 类型生效日期 类型结束日期
	 */
	private Date typeEffectiveDate;
	private Date typeInactiveDate;

	/**
	 * sp生效日期 sp结束日期
	 */
	private String spEffectiveDate;
	private String spInactiveDate;

	private Date postEffectiveDate;
	/**
	 * The post end date is a string while its start date is a Date, so only the start comes back
	 * from the getter as a Date.
	 */
	private String postInactiveDate;

	private String dealerPostCodeLabel;
	private String dealerType;// 所属分类
	private String dealerTypeLabel;// 所属分类名称

	/**
	 * 推荐人编号
	 */
	private String sponsorNo;
	// 更新密码的判断
	private String tranLock01;

	/**
	 * 当前团队类型
	 */
	private String saleOrgCode;

	private String availableAmt;
	private String couponNum;
	private String appStatus;
	/**
	 * 讲师 资质到期日
	 */
	private String appDate;
	/**
	 *讲师培训号
	 */
	private String appPeriod;
	/**
	 *培训累计星星数
	 */
	private String trainingCumulative;
	private String salaryCouponAmt;
	/**
	 * 今日所在的paycode
	 */
	private String appSpFirstPeriod;
	private String saleRegionLabel;
	private String saleBranchLabel;
	private String saleZoneLabel;

	private String saleBranchNo;
	private String saleZoneNo;

	private String dealerCurPostCode;// 经销商当前职位

	public String getDealerNo() {
		return dealerNo;
	}
	
	/**
	 * Package-visible cache of the formatted dealer number, rebuilt on each getDealerNoDesc call
	 * while dealerNo is non-empty.
	 */
	String dealerDesc="";
	/**
	 * With dealerNo null or empty, the previous dealerDesc is returned unchanged, or "" if it was
	 * never built.
	 */
	public String getDealerNoDesc(){
		if(!TextUtils.isEmpty(dealerNo)){
			// Cleared first because handleDealerNoStyle only appends; without this, each call
			// would add another copy of the groups.
			dealerDesc="";
			handleDealerNoStyle(dealerNo);
		}
		return dealerDesc;
		
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	private String memberType;

	/**
	 * 每三位一组，以空格分隔追加到 dealerDesc
	 */
	private void handleDealerNoStyle(String dealerNo) {
		// Peels off three characters and recurses on the rest. For example, 12345678 gives 123,
		// then 456, then the 2-character tail 78, so dealerDesc ends as "123 456 78". A
		// 6-character number ends with an exact 3-character group through the else branch.
		int length = dealerNo.length();
		if (length > 3) {
			String first = dealerNo.substring(0, 3);
			// The space is added only when something already precedes it, so the result never
			// starts with a space.
			dealerDesc += (TextUtils.isEmpty(dealerDesc) ? "" : " ")
					+ first;
			String last = dealerNo.substring(3,
					dealerNo.length());
			if (!TextUtils.isEmpty(last)) {
				handleDealerNoStyle(last);
			}
		} else {
			dealerDesc += (TextUtils.isEmpty(dealerDesc) ? "" : " ")
					+ dealerNo;
		}

	}

	/**
	 * 类型结束日期-（显示的字段）
	 */
	private String typeInactiveDateLabel;

	/**
	 * sp结束日期-（显示的字段）
	 */
	private String spInactiveDateLabel;

	/**
	 * @return 类型结束日期-（显示的字段）
	 */
	public String getTypeInactiveDateLabel() {
		return typeInactiveDateLabel;
	}

	/**
	 * @param 类型结束日期-（显示的字段）
	 */
	public void setTypeInactiveDateLabel(String typeInactiveDateLabel) {
		this.typeInactiveDateLabel = typeInactiveDateLabel;
	}

	/**
	 * @return sp结束日期-（显示的字段）
	 */
	public String getSpInactiveDateLabel() {
		return spInactiveDateLabel;
	}

	/**
	 * @param sp结束日期-（显示的字段）
	 */
	public void setSpInactiveDateLabel(String spInactiveDateLabel) {
		this.spInactiveDateLabel = spInactiveDateLabel;
	}

	/**
	 * 延期成功后提醒客户的文字
	 */
	private String extendDealerSuccessTips;

	public String getExtendDealerSuccessTips() {
		return extendDealerSuccessTips;
	}

	public void setExtendDealerSuccessTips(String extendDealerSuccessTips) {
		this.extendDealerSuccessTips = extendDealerSuccessTips;
	}

	public void setDealerNo(String dealerNo) {
		this.dealerNo = dealerNo;
	}

	public String getDealerTypeLabel() {
		return dealerTypeLabel;
	}

	public void setDealerTypeLabel(String dealerTypeLabel) {
		this.dealerTypeLabel = dealerTypeLabel;
	}

	public String getDealerType() {
		return dealerType;
	}

	public void setDealerType(String dealerType) {
		this.dealerType = dealerType;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getSexLabel() {
		return sexLabel;
	}

	public void setSexLabel(String sexLabel) {
		this.sexLabel = sexLabel;
	}

	/**
	 * 性别显示
	 */
	private String sexLabel;

	/**
	 * 系统拥有的角色 0 代表还在规定时间内 且正常 1 代表已经过期 2 代表已经完成绑定操作
	 */
	private String opLockStatus;

	private String sp2LicenceHolder;

	/**
	 * 产品经理、节目总监
	 */
	private String vip;

	private String dealerPostCode;// 自己的职位

	/**
	 * @return 职位生效日期
	 */
	public Date getPostEffectiveDate() {
		return postEffectiveDate;
	}

	/**
	 * @param 职位生效日期
	 * 
	 */
	public void setPostEffectiveDate(Date postEffectiveDate) {
		this.postEffectiveDate = postEffectiveDate;
	}

	/**
	 * @return 类型生效日期
	 */
	public Date getTypeEffectiveDate() {
		return typeEffectiveDate;
	}

	/**
	 * @param 类型生效日期
	 * 
	 */
	public void setTypeEffectiveDate(Date typeEffectiveDate) {
		this.typeEffectiveDate = typeEffectiveDate;
	}

	/**
	 * @return 类型结束日期
	 */
	public Date getTypeInactiveDate() {
		return typeInactiveDate;
	}

	/**
	 * @param 类型结束日期
	 * 
	 */
	public void setTypeInactiveDate(Date typeInactiveDate) {
		this.typeInactiveDate = typeInactiveDate;
		// Besides storing the date, this derives typeInactiveDateStr as the day before it. A date
		// on the first of a month therefore shows the last day of the previous month, and a null
		// date leaves the old string in place.
		Calendar curDate = Calendar.getInstance();
		if (typeInactiveDate != null) {
			curDate.setTime(typeInactiveDate);
			// add, unlike roll, carries into the month and year, so the first day of a year yields
			// the last day of the year before.
			curDate.add(Calendar.DAY_OF_YEAR, -1);
			typeInactiveDateStr = simpleDateFormat.format(curDate.getTime());
		}
	}

	/**
	 * Written both by setTypeInactiveDate and by setTypeInactiveDateStr, so whichever runs last
	 * decides the displayed value.
	 */
	private String typeInactiveDateStr;

	/**
	 * 设置显示的结束时间
	 */
	public void setTypeInactiveDateStr(String typeInactiveDateStr) {
		this.typeInactiveDateStr = typeInactiveDateStr;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public String getAvailableAmt() {
		return availableAmt;
	}

	public void setAvailableAmt(String availableAmt) {
		this.availableAmt = availableAmt;
	}

	public String getTrainingCumulative() {
		return trainingCumulative;
	}

	public void setTrainingCumulative(String trainingCumulative) {
		this.trainingCumulative = trainingCumulative;
	}

	public String getTypeInactiveDateStr() {
		return typeInactiveDateStr;
	}

	public String getSalaryCouponAmt() {
		return salaryCouponAmt;
	}

	public void setSalaryCouponAmt(String salaryCouponAmt) {
		this.salaryCouponAmt = salaryCouponAmt;
	}

	public String getSponsorNo() {
		return sponsorNo;
	}

	public void setSponsorNo(String sponsorNo) {
		this.sponsorNo = sponsorNo;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	/**
	 * 对应名字
	 */
	public String getDisplayName() {
		// Two full-width spaces separate the names; when no spouse is bound, fullName is returned
		// as is, null included.
		String main = fullName;
		if (isAccoutHasSpouse()) {
			main += "　　" + spouseName;
		}
		return main;
	}

	/**
	 * 是否有已绑定的 spouse
	 * 
	 * @return
	 */
	public boolean isAccoutHasSpouse() {
		// Needs both a non-empty spouseName and the registerSpouse flag; a name without the flag
		// counts as no spouse.
		if (!TextUtils.isEmpty(spouseName) && isRegisterSpouse()) {
			return true;
		}
		return false;
	}

	/**
	 * False by default, so a spouse name alone does not appear in getDisplayName until this flag
	 * is set.
	 */
	private boolean registerSpouse;

	/**
	 * 是否绑定 spouse
	 */
	public boolean isRegisterSpouse() {
		return registerSpouse;
	}

	public void setRegisterSpouse(boolean registerSpouse) {
		this.registerSpouse = registerSpouse;
	}

	private boolean dealerTypeFlag = false;

	public boolean isDealerTypeFlag() {
		return dealerTypeFlag;
	}

	public void setDealerTypeFlag(boolean dealerTypeFlag) {
		this.dealerTypeFlag = dealerTypeFlag;
	}

	public String getDealerCurPostCode() {
		return dealerCurPostCode;
	}

	public void setDealerCurPostCode(String dealerCurPostCode) {
		this.dealerCurPostCode = dealerCurPostCode;
	}

}
