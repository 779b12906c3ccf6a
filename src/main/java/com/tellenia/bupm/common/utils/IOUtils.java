package com.tellenia.bupm.common.utils;

import org.xutils.common.util.IOUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流的关闭与拷贝
 */
public class IOUtils {

    /**
     * 关闭流，忽略null与关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        IOUtil.closeQuietly(closeable);
    }

    /**
     * 将输入流全部写入输出流（不关闭两者）
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        IOUtil.copy(in, out);
    }
}
