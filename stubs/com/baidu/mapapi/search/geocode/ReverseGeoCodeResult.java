/*
 * Stand-in for the Baidu search SDK's reverse geocode result (com.baidu.mapapi.search.geocode),
 * which no registry here serves.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
