package com.tellenia.bupm.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Serialize2String {

    public static final String CHARSET_ISO88591 = "iso-8859-1";

    /**
     * 将对象序列化成字符串
     *
     * @param obj
     *            要序列化的对象
     * @return 序列化后的字符串
     * @throws IOException
     *             处理过程中抛出的异常
     */
    public static String serialize(Object obj) throws IOException {
        if (obj == null) {
            return null;
        }

        ByteArrayOutputStream baops = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baops);
        oos.writeObject(obj);
        byte[] rv = baops.toByteArray();
        oos.close();
        baops.close();
        // A multi-byte charset such as UTF-8 would alter bytes above 0x7F here and make
        // deserialize fail.
        return new String(rv, CHARSET_ISO88591);
    }

    /**
     * 将字符串反序列化成对象
     *
     * @param str
     *            要反序列化的字符串
     * @return 序列化后的对象
     * @throws UnsupportedEncodingException
     *             转码异常
     * @throws IOException
     *             IO异常
     * @throws ClassNotFoundException
     *             转型异常
     */
    public static Object deserialize(String str)
            throws UnsupportedEncodingException, IOException,
            ClassNotFoundException {
        if (str == null) {
            return null;
        }

        BufferedInputStream bais = new BufferedInputStream(
                new ByteArrayInputStream(str.getBytes(CHARSET_ISO88591)));
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object rv = ois.readObject();
        ois.close();
        bais.close();

        return rv;
    }

    public static Map<String, Object> byteArrayToObject(byte[] bytes)
            throws IOException, ClassNotFoundException {
        // An empty array gives null; a null array is not allowed, since its length is read first.
        if (bytes.length == 0)
            return null;

        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        // The cast only checks for Map, so a stream holding any other object throws
        // ClassCastException.
        return (Map<String, Object>) ois.readObject();
    }

}
