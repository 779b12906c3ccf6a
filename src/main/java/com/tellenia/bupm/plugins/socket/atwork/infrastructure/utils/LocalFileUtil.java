package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalFileUtil {

    /**
     * 读出整个文件；文件不存在或读不了时返回空数组
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return new byte[0];
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < data.length) {
                byte[] shorter = new byte[read];
                System.arraycopy(data, 0, shorter, 0, read);
                return shorter;
            }
            return data;
        } catch (IOException e) {
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
