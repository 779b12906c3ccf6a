/*
 * Reads skin configuration XML with an XmlPull parser in two ways. xmlParser walks the tags and
 * registers each color, image or selector entry, keyed by its first attribute, in the
 * ThemeInfoManger instance for the context. parserColor instead collects tag text as colors into a
 * JSON object and a string map, then builds a SkinColorConfigure from them. Both loop on
 * parser.next() until END_DOCUMENT and do nothing on end tags.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.entity.DrawableState;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 换肤
 * xml解析工具类
 * 用于解析换肤配置文件
 */

public class ColorXmlPullBiz {

    /**
     * 解析xml配置文件
     */
    public static void xmlParser(InputStream inputStream, Context context) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");//为Pull解释器设置要解析的XML数据
        ThemeInfoManger themeInfoManger = null;
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT://判断当前事件是否是文档开始事件
                    // The parser starts at START_DOCUMENT, so the manager is fetched before any
                    // tag is handled.
                    themeInfoManger = ThemeInfoManger.getInstance(context);
                    System.out.println("-----------start------------");
                    break;
                case XmlPullParser.START_TAG://判断当前事件是否是标签元素开始事件
                    String type = parser.getName(); //获取解析器当前指向的元素的名称
                    if (parser.getAttributeCount() > 0) {
                        // The first attribute is the entry name. Color and image tags read the
                        // element text through nextText as the value, with type codes 0 and 1;
                        // selector tags have no text value and take their normal and pressed
                        // states from the second and third attributes, so those attributes must be
                        // present.
                        String name = parser.getAttributeValue(0);
                        if ("color".equals(type)) {
                            themeInfoManger.put(name, parser.nextText(), 0, null);
                        } else if ("image".equals(type)) {
                            themeInfoManger.put(name, parser.nextText(), 1, null);
                        } else if ("selector".equals(type)) {
                            DrawableState drawableState = new DrawableState();
                            String normal = parser.getAttributeValue(1);
                            drawableState.setNormal(normal);
                            String pressed = parser.getAttributeValue(2);
                            drawableState.setPressed(pressed);
                            themeInfoManger.put(name, null, 2, drawableState);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
                    break;
            }
            event = parser.next(); //进入下一个元素并触发相应事件
        }
    }

    /**
     * 解析xml配置文件
     */
    public static SkinColorConfigure parserColor(Context context, InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");//为Pull解释器设置要解析的XML数据
        int event = parser.getEventType();
        String key = null;
        String color;
        JSONObject data = new JSONObject();
        HashMap<String, String> hash = new HashMap<>();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT://判断当前事件是否是文档开始事件
                    System.out.println("-----------start------------");
                    break;
                case XmlPullParser.START_TAG://判断当前事件是否是标签元素开始事件
                    String type = parser.getName(); //获取解析器当前指向的元素的名称
                    if (parser.getAttributeCount() > 0) {
                        try {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // The loop overwrites key each time, so key ends up as the value
                                // of the tag's last attribute, and it stays in effect for the text
                                // events that follow.
                                key = parser.getAttributeValue(null, parser.getAttributeName(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
                    break;
                case XmlPullParser.TEXT:
                    try {
                        color = parser.getText().toString();
                        // Whitespace-only text between tags is skipped. For <item
                        // name="title">#FF0000</item>, key is "title", data gets the parsed int
                        // -65536 and hash keeps the string "#FF0000"; text that Color.parseColor
                        // rejects is printed and skipped.
                        if (color != null && !"".equals(color.trim())) {
                            data.put(key, Color.parseColor(color));
                            hash.put(key, color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            event = parser.next(); //进入下一个元素并触发相应事件
        }
        inputStream.close();
        SkinColorConfigure manager = null;
        // If the JSON cannot be mapped to SkinColorConfigure the exception is swallowed and null
        // is returned, so callers must handle null.
        try {
            manager = JsonUtils.jsonToObject(data.toString(), SkinColorConfigure.class);
            manager.setHash(hash);
        } catch (Exception e) {

        }
        return manager;
    }


    private static String safeNextText(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // Reads an element's text and, if the parser is not then on an end tag, moves it on to the
        // next tag.
        String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }
}
