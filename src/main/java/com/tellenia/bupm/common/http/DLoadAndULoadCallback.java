package com.tellenia.bupm.common.http;

import org.xutils.common.Callback;

/**
 * 下载与上传回调接口。
 *
 * @param <T>
 */
public interface DLoadAndULoadCallback<T> extends Callback.ProgressCallback<T>,
        Callback.Cancelable {

}
