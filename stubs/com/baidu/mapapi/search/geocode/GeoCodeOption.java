/*
 * Stand-in for the Baidu search SDK's geocode request (com.baidu.mapapi.search.geocode), which no
 * registry here serves. It keeps the city and address it is given.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
