package com.tellenia.bupm.modules.entity;

import java.io.Serializable;

/**
 * 一个功能模块（H5模块包）。模块包下载到缓存目录的 &lt;identifier&gt;，安装到 www/&lt;identifier&gt;。
 */
public class CubeModule implements Serializable {
    private static final long serialVersionUID = 1L;

    // 模块标识
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
