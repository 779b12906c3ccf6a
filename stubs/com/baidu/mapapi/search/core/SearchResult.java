/*
 * Stand-in for the Baidu search SDK's result base (com.baidu.mapapi.search.core), which no
 * registry here serves. error tells whether the search found something.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        /** 没有检索到结果 */
        RESULT_NOT_FOUND,
        /** 地址解析服务不可用（无网络或设备没有该服务） */
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
