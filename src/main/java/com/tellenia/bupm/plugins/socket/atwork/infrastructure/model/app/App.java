/*
 * Holds the public fields that every app entry adds on top of Contact: distribution mode, bundle
 * id and version, category and sort keys, remarks, last modify time and local download status.
 * DistributeMode converts between the enum and the integer codes 1 and 2.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.app;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.Contact;

public class App extends  Contact  {
    public DistributeMode distributeMode; //分发策略
    public String bundleId;//appId
    public String bundleVersion; //本地版本号
    public String category; //应用分类名称
    public String categoryId;
    public String bundleRemarks; //应用说明
    public int sort; //应用排序
    public int categorySort;//分类排序

    public long lastModifyTime;
    public int downLoadStatus; //apk下载状态(0=未安装，1=下载中，2=已安装)


    public static enum DistributeMode {
        Enforce { //强制
            @Override
            public int intValue() {
                return 2;
            }
        },
        Not_Enforce { //不强制
            @Override
            public int intValue() {
                return 1;
            }
        };

        /**
         * Any unknown code falls back to Not_Enforce. For example, 0 and 3 both give Not_Enforce,
         * so only 2 yields Enforce.
         */
        public static DistributeMode fromIntValue(int type) {
            if (type == 1) {
                return Not_Enforce;
            } else if (type == 2) {
                return Enforce;
            } else {
                return Not_Enforce;
            }
        }

        /**
         * Does the same as intValue, but also accepts null: null gives 1, the same as Not_Enforce.
         */
        public static int fromDistributeMode(DistributeMode distributeMode) {
            return distributeMode == Enforce ? 2 : 1;
        }

        public abstract int intValue();
    }
}
