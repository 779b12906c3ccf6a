package com.tellenia.bupm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m.cenarius.utils.Utils;

/**
 * 页面类 Fragment 的基类：打开的地址从参数里取（网址 "htmlFileURL"，或本地页面 "uri"），
 * 子类在视图建好后加载 launchUrl。
 */
public abstract class BaseFragment extends BaseCordovaFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchUrl = launchUrlOf(getContext(), getArguments());
    }

    /**
     * 参数里的网址；没有时为本地页面 uri 在 Cenarius 缓存里的 file:// 地址（http 和 file:// 开头的
     * uri 原样使用）。都没有时为 null。
     */
    static String launchUrlOf(Context context, Bundle args) {
        if (args == null) {
            return null;
        }
        String htmlFileURL = args.getString("htmlFileURL");
        if (!TextUtils.isEmpty(htmlFileURL)) {
            return htmlFileURL;
        }
        String uri = args.getString("uri");
        if (TextUtils.isEmpty(uri) || uri.startsWith("http") || uri.startsWith("file://")) {
            return uri;
        }
        return Utils.cnrsHtmlURL(context, uri, null);
    }
}
