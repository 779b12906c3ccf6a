/*
 * Models the paged news-list response: status, message, total count, page count and current page
 * index, plus a list of news entries. Each DataBean entry holds catalog, title, summary, publish
 * date, pin flag, logo and link details. Like the poster entries, it implements CommonDataBean, so
 * both lists share the ID, link, link type and open-mode getters. All other members are plain
 * accessors named after the response keys.
 */
package com.tellenia.bupm.entity;

import com.tellenia.bupm.interfaces.CommonDataBean;

import java.util.List;

/**
 * 新闻实体
 */

public class HotInformationEntity {


    /**
     * _Status : 0
     * total : 4
     * pageTotal : 1
     * pageIndex : 1
     * _Message : null
     * Data : [...]
     */
    private int _Status;
    /**
     * Counts items across all pages, whereas Data holds only the current page; in the sample,
     * total is 4 with a single page.
     */
    private int total;
    /**
     * pageTotal and pageIndex give the number of pages and which page this response is, starting
     * at 1 in the sample.
     */
    private int pageTotal;
    private int pageIndex;
    private String _Message;
    /**
     * News entries for this page only; null until setData is called.
     */
    private List<DataBean> Data;

    public int get_Status() { return _Status; }

    public void set_Status(int _Status) { this._Status = _Status; }

    public int getTotal() { return total; }

    public void setTotal(int total) { this.total = total; }

    public int getPageTotal() { return pageTotal; }

    public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }

    public String get_Message() { return _Message; }

    public void set_Message(String _Message) { this._Message = _Message; }

    public List<DataBean> getData() { return Data; }

    public void setData(List<DataBean> Data) { this.Data = Data; }

    public static class DataBean implements CommonDataBean {
        /**
         * ID : 763
         * SiteID : 107
         * CatalogID : 1201
         * CatalogName : 公司公告
         * PublishDate : 2015-07-15
         * TopFlag : 0
         * ISRole :
         * UrlType : 1
         * OpenType : 0
         * GroupID : 0
         */
        private int ID;
        /**
         * Site and catalog identifiers are ints, while CatalogName carries the catalog's display
         * name alongside them.
         */
        private int SiteID;
        private int CatalogID;
        private String CatalogName;
        private String Title;
        private String Summary;
        /**
         * Kept as the raw date string from the response; no parsing happens here, so sorting or
         * comparing by date needs parsing first.
         */
        private String PublishDate;
        /**
         * Pin flag as an int, 0 in the sample entry.
         */
        private int TopFlag;
        private String LogoFile;
        /**
         * Spelled ISRole here but IsRole in the poster entry, so the two entry types have
         * different accessor names for the same idea.
         */
        private String ISRole;
        /**
         * Stored as URL but exposed through getUrl/setUrl, which is what lets it implement the
         * CommonDataBean getUrl method.
         */
        private String URL;
        private String UrlType;
        private int OpenType;
        private String GroupID;
        /**
         * 唯一标识
         */
        @Override public int getID() { return ID; }

        public void setID(int ID) { this.ID = ID; }
        /**
         * 站点id
         */

        public int getSiteID() { return SiteID; }

        public void setSiteID(int SiteID) { this.SiteID = SiteID; }
        /**
         * 所属栏目ID
         */

        public int getCatalogID() { return CatalogID; }

        public void setCatalogID(int CatalogID) { this.CatalogID = CatalogID; }
        /**
         * 所属栏目名称
         */

        public String getCatalogName() { return CatalogName; }

        public void setCatalogName(String CatalogName) { this.CatalogName = CatalogName; }
        /**
         * 标题
         */

        public String getTitle() { return Title; }

        public void setTitle(String Title) { this.Title = Title; }
        /**
         * 简介
         */

        public String getSummary() { return Summary; }

        public void setSummary(String Summary) { this.Summary = Summary; }
        /**
         * 发布时间
         */

        public String getPublishDate() { return PublishDate; }

        public void setPublishDate(String PublishDate) { this.PublishDate = PublishDate; }
        /**
         * 置顶标志
         */

        public int getTopFlag() { return TopFlag; }

        public void setTopFlag(int TopFlag) { this.TopFlag = TopFlag; }
        /**
         * LogoFile
         */

        public String getLogoFile() { return LogoFile; }

        public void setLogoFile(String LogoFile) { this.LogoFile = LogoFile; }

        public String getISRole() { return ISRole; }

        public void setISRole(String ISRole) { this.ISRole = ISRole; }
        /**
         * URL
         */
        @Override public String getUrl() { return URL; }

        public void setUrl(String URL) { this.URL = URL; }
        /**
         * URL类型
         */
        @Override public String getUrlType() { return UrlType; }

        public void setUrlType(String UrlType) { this.UrlType = UrlType; }
        /**
         * Url地址打开方式  '0'  本页面;'1' 其他页面打开/外部浏览器打开
         */
        @Override public int getOpenType() { return OpenType; }

        public void setOpenType(int OpenType) { this.OpenType = OpenType; }
        /**
         * 团队ID
         */

        public String getGroupID() { return GroupID; }

        public void setGroupID(String GroupID) { this.GroupID = GroupID; }
    }
}
