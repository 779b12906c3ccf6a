/*
 * Models the response of the home-page poster request: a status flag (1 success, 0 failure), a
 * message, a total count and a list of poster entries. Field names copy the response keys exactly,
 * including leading underscores and capitals, and are reached through getter/setter pairs. Each
 * DataBean entry exposes its ID, link, link type and open mode through CommonDataBean. The news
 * entries implement the same interface, so poster and news items can be handled through that one
 * interface.
 */
package com.tellenia.bupm.entity;

import com.tellenia.bupm.interfaces.CommonDataBean;

import java.util.List;

/**
 * 首页海报图片
 */

public class HomePageBannerEntity {

    /**
     * _Message : null
     * _Status : 1
     * total : 4
     * Data : [{"ID":3,"Name":"test","Description":"<p>test<\/p>","ImageURL":"Upload/Poster/3.jpg","Url":"","UrlType":"","IsRole":"","OpenType":0,"PCUrl":"","GroupID":"0"},{"ID":7,"Name":"ddd","Description":"","ImageURL":"Upload/Poster/poster_bg.png","Url":"","UrlType":"","IsRole":"","OpenType":0,"PCUrl":"","GroupID":"0"},{"ID":2,"Name":"235","Description":"<p>56536<\/p>","ImageURL":"Upload/Poster/2.jpg","Url":"","UrlType":"","IsRole":"","OpenType":0,"PCUrl":"","GroupID":"0"},{"ID":1,"Name":"123","Description":"<p>12353453<\/p>","ImageURL":"Upload/Poster/1.jpg","Url":"","UrlType":"","IsRole":"","OpenType":0,"PCUrl":"","GroupID":"0"}]
     */
    private String _Message;
    /**
     * 是否请求成功  1 成功  0 失败
     */
    private int _Status;
    /**
     * Number of entries reported by the server; nothing here checks it against the size of Data.
     */
    private int total;
    /**
     * Poster list, named after the Data key; it stays null until setData is called, so an empty or
     * missing response leaves nothing to iterate.
     */
    private List<DataBean> Data;

    public String get_Message() { return _Message; }

    public void set_Message(String _Message) { this._Message = _Message; }

    public int get_Status() { return _Status; }

    public void set_Status(int _Status) { this._Status = _Status; }

    public int getTotal() { return total; }

    public void setTotal(int total) { this.total = total; }

    public List<DataBean> getData() { return Data; }

    public void setData(List<DataBean> Data) { this.Data = Data; }

    public static class DataBean implements CommonDataBean {
        /**
         * ID : 3
         * Name : test
         * Description : <p>test</p>
         * ImageURL : Upload/Poster/3.jpg
         * Url :
         * UrlType :
         * IsRole :
         * OpenType : 0
         * PCUrl :
         * GroupID : 0
         */
        private int ID;
        private String Name;
        private String Description;
        /**
         * In the sample response above this is a relative path under Upload/Poster, not a full
         * URL.
         */
        private String ImageURL;
        /**
         * 跳转链接地址
         */
        private String Url;
        private String UrlType;
        private String IsRole;
        /**
         * Open mode is an int, whereas IsRole and GroupID stay strings even when they hold numeric
         * text such as 0.
         */
        private int OpenType;
        private String PCUrl;
        /**
         * Team ID kept as a string, given as "0" in every sample entry.
         */
        private String GroupID;
        /**
         * id
         */
        @Override public int getID() { return ID; }

        public void setID(int ID) { this.ID = ID; }
        /**
         * 名称
         */

        public String getName() { return Name; }

        public void setName(String Name) { this.Name = Name; }
        /**
         * 描述
         */

        public String getDescription() { return Description; }

        public void setDescription(String Description) { this.Description = Description; }
        /**
         * 图片存储路径
         */

        public String getImageURL() { return ImageURL; }

        public void setImageURL(String ImageURL) { this.ImageURL = ImageURL; }
        /**
         * Url地址  当IsRole为1的时候 以后替换这个字段 使用 PcUrl字段
         */
        @Override public String getUrl() { return Url; }

        public void setUrl(String Url) { this.Url = Url; }
        /**
         * 链接类型
         */

        @Override public String getUrlType() { return UrlType; }

        public void setUrlType(String UrlType) { this.UrlType = UrlType; }
        /**
         * 当前用户是否有详情页权限
         */

        public String getIsRole() { return IsRole; }

        public void setIsRole(String IsRole) { this.IsRole = IsRole; }
        /**
         * 打开方式  '0'  本页面;'1' 其他页面打开/外部浏览器打开
         */
        @Override public int getOpenType() { return OpenType; }

        public void setOpenType(int OpenType) { this.OpenType = OpenType; }
        /**
         * Url地址
         */
        public String getPCUrl() { return PCUrl; }

        public void setPCUrl(String PCUrl) { this.PCUrl = PCUrl; }
        /**
         * 团队ID
         */

        public String getGroupID() { return GroupID; }

        public void setGroupID(String GroupID) { this.GroupID = GroupID; }
    }
}
