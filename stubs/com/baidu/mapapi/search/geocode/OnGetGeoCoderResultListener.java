/*
 * Stand-in for the Baidu search SDK's geocoder listener (com.baidu.mapapi.search.geocode), which
 * no registry here serves.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
