/*
 * Describes an installed app. It adds a package id that starts as an empty string rather than
 * null, a download media id and a session type preset to SessionType.NativeApp. DownLoadStatus
 * names the codes 0, 1 and 2 described on App.downLoadStatus.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.app;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.SessionType;

public class NativeApp    extends App    {

    public String packageId = "";
    public String downloadMediaId;
    public SessionType type = SessionType.NativeApp;

    public class DownLoadStatus {

        /**
         * 未安装
         */
        public final static int UNINSTALL = 0;

        /**
         * 下载中
         */
        public final static int DOWNLOADING = 1;

        /**
         * 已安装
         */
        public final static int INSTALLED = 2;
    }
}
