package com.tellenia.bupm.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件头（魔数）判断文件的真实类型，不看扩展名
 */
public class FileTypeHelper {

    /** 文件头的十六进制（大写）与类型 */
    private static final Map<String, String> FILE_TYPES = new LinkedHashMap<String, String>();

    static {
        FILE_TYPES.put("25504446", "pdf");
        FILE_TYPES.put("89504E47", "png");
        FILE_TYPES.put("FFD8FF", "jpg");
        FILE_TYPES.put("47494638", "gif");
        FILE_TYPES.put("504B0304", "zip");
    }

    /**
     * @param path 文件路径
     * @return 类型，如 "pdf"；无法识别时为null
     * @throws IOException 文件无法读取
     */
    public static String getFileType(String path) throws IOException {
        byte[] head = new byte[8];
        int read;
        InputStream in = new FileInputStream(path);
        try {
            read = in.read(head);
        } finally {
            in.close();
        }
        if (read <= 0) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < read; i++) {
            hex.append(String.format(Locale.US, "%02X", head[i] & 0xFF));
        }
        String fileHead = hex.toString();
        for (Map.Entry<String, String> entry : FILE_TYPES.entrySet()) {
            if (fileHead.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
