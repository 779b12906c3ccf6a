/*
 * Base for request and response entities: result code and message, common parameters, item id and
 * paging state.
 */
package com.tellenia.bupm.entity;

/**
 * @description 上传返回的（Result）和 （Response）  根据实际业务需求重写 initCommonParam() 方法子类定制化
 * 
 */
public class NetEntity extends Entity {
	private static final long serialVersionUID = 1L;
	// 请求结果主返回值：0成功，-1网络不好，-2，其他.
	public Integer rcode;
	public static final Integer PAGE_START = 1;
	public String resultMsg; // 根据请求结果返回相应的信息
	public CommonParam[] commonParam; // 请求时携带的公共参数
	public String id; // 获取某条数据的id
	public Integer curPage; // 当前页码
	public Integer pageSize; // 每页显示的数量
	public Integer totalSize; // 数据总量

	/**
	 * Resets to page 1 with 30 per page, then calls the initCommonParam hook.
	 */
	public void initPageParam() {
		pageSize = 30;
		curPage = PAGE_START;
		initCommonParam();
	}

	/**
	 * All three counts must be non-null. For example, total 65, page 2, size 30 gives 65 > 60,
	 * true; page 3 gives 65 > 90, false.
	 */
	public boolean hasNextPage() {
		return totalSize != null && curPage != null && pageSize != null
				&& totalSize > curPage * pageSize;
	}

	/**
	 * 
	 * 子类实现
	 * 
	 */
	protected void initCommonParam() {
		// 初始化请求时携带的公共参数

	}
}
