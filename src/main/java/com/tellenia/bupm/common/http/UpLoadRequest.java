package com.tellenia.bupm.common.http;

/**
 * 上传请求
 */
public class UpLoadRequest extends BaseRequest {

	/**
	 * 上传ELN图片（表单上传，文件与字段一起以 multipart 提交）
	 * @param params 上传地址与表单字段
	 * @param httpCallback
	 * @return
	 */
	public static HttpHelper elnUploadPic(HttpRequestParams params, HttpULCallback httpCallback) {
		params.setMultipart(true);
		return upLoadByPost(params, httpCallback);
	}
}
