/*
 * URL-decodes only the query after the first "?" as UTF-8, leaving the part before it unchanged.
 */
package com.tellenia.bupm.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    public static String decoderUrl(String url){
        int index =url.indexOf("?");
        // No "?" or a trailing "?" returns url as is. Example: "a?x%3D1" becomes "a?x=1".
        if(index >= 0 && index!=url.length()-1){
            String start =url.substring(0,index);
            String middle =url.substring(index+1,url.length());
            try {
                middle = URLDecoder.decode(middle, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return start+"?"+middle;
        }
        return url;
    }
}
