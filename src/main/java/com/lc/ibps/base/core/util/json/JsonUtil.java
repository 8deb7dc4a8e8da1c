/*
 * Helpers over json-lib: they test whether text parses as an object or an array, read a key as a
 * string, and turn an array of objects into beans or maps, with JSONNull turned into Java null.
 */
package com.lc.ibps.base.core.util.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

public class JsonUtil {

	public static boolean isJsonObject(String text) {
		try {
			// Unparseable text gives false; a null argument becomes json-lib's null object and
			// also gives false.
			return !JSONObject.fromObject(text).isNullObject();
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isJsonArray(String text) {
		try {
			// Null text gives false before any parsing; otherwise only a JSONException gives
			// false.
			return text != null && JSONArray.fromObject(text) != null;
		} catch (JSONException e) {
			return false;
		}
	}

	public static String getString(JSONObject obj, String key) {
		Object value = obj.opt(key);
		// A missing key and a JSON null both give null; any other value uses toString, so the
		// number 2 becomes "2".
		return value == null || JSONUtils.isNull(value) ? null : value.toString();
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		for (Object item : JSONArray.fromObject(json)) {
			// Every element must be a JSON object, or the cast fails; for Map.class each element
			// becomes a HashMap, and otherwise toBean fills a new instance of clazz.
			list.add(clazz.cast(Map.class.equals(clazz) ? toMap((JSONObject) item) : JSONObject.toBean((JSONObject) item, clazz)));
		}
		return list;
	}

	private static Map<Object, Object> toMap(JSONObject obj) {
		// JSONObject is itself a Map, so its entries copy straight into the HashMap.
		Map<Object, Object> map = new HashMap<>(obj);
		map.replaceAll((key, value) -> JSONUtils.isNull(value) ? null : value);
		return map;
	}
}
