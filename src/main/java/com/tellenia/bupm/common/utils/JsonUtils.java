/*
 * Converts between JSON text and Java objects, maps and org.json values. Most methods share one
 * Gson that getGson creates on first use. The Expose-only and download-status variants instead
 * build a freshly configured Gson on each call. The org.json helpers return null when the text
 * does not parse, while the Gson methods let parse errors propagate.
 */
package com.tellenia.bupm.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.reconstruction.entity.EnumSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Json解析工具类
 *
 */
public class JsonUtils {
	private static Gson gson;

	public  static String objectToJson(Object object){
		return getGson().toJson(object);
	}
	
	public static<T>T jsonToObject(String json,Class<T> tClass){
		return getGson().fromJson(json, tClass);
		
	}
	
	/**
	 * @param json
	 * @param tClass
	 * @return
	 */
	public static<T> T jsonToObject2(String json,Class<T> tClass){
		return getGson().fromJson(json, tClass);
	}
	/**
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static<T> T jsonToObject3(String json,Type typeOfT){
		return getGson().fromJson(json, typeOfT);
	}

	public static JSONArray getArray(String json) {
		try {
			return  new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static HashMap<String, Object> jsonToHashMap(String json){
		// The anonymous TypeToken subclass keeps the generic type that erasure would drop; Gson
		// reads numbers in these Object values as Double.
		java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
		return getGson().fromJson(json, type);
	}

	public static JSONObject getObject(String json) {
		try {
			return  new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	public static String listMapToJson(List<Map> list){
		java.lang.reflect.Type type = new TypeToken<List<Map>>(){}.getType();
		return getGson().toJson(list, type);
	}
	public static String mapToJson(Map map){
		java.lang.reflect.Type type = new TypeToken<Map>(){}.getType();
		return getGson().toJson(map,type);
	}

	public static List<Map> jsonToListMap(String json){
		Type type = new TypeToken<List<Map>>() {}.getType();
		return getGson().fromJson(json, type);
	}
	
	public static List<HashMap<String, String>> jsonToListHashMap(
			String json) {
		Type type = new TypeToken<List<HashMap<String, String>>>() {
        }.getType();
        return getGson().fromJson(json, type);
	}

	public static HashMap<String, String> jsonToMap(String json) {
		java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        return getGson().fromJson(json, type);
	}

	/**
	 * Created on the first call and reused by every shared-Gson method.
	 */
	private static Gson getGson() {
		if(gson == null ){
			gson = new Gson();
		}
		return gson;
	}

	public JsonUtils jsonUtiles;

	public static <T> T jsonToObjectForexclude(String json, Class<T> tClass) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().fromJson(json, tClass);

	}
	public static <T> T jsonToObjectForexclude(String json, Type type) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().fromJson(json, type);

	}
	public static String objectToJsonForexclude(Object object) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().toJson(object);

	}

	/**
	 * Registers EnumSerializer for ElnDownLoadStatus, so values of that type are written through
	 * it instead of Gson's default enum form.
	 */
	public static String turnElnCourseDownloadEntityToJson(Object object) {
		return new GsonBuilder()
				.registerTypeAdapter(ElnDownLoadStatus.class,
						new EnumSerializer()).create().toJson(object);

	}
}
