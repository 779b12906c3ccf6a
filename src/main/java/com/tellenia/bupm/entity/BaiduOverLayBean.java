package com.tellenia.bupm.entity;

/**
 * 地图上的一个地点（百度坐标）：导航的目的地。
 */
public class BaiduOverLayBean extends Entity {
    private static final long serialVersionUID = 1L;

    private double lat;
    private double lng;
    private String name;
    private String content;
    private String tel;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
