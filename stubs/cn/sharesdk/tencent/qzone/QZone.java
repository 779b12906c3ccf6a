/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), which no registry here serves. Sharing to it
 * reports that the app is not installed (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
