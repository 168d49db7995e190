package com.quanoto.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParserUtil {
	private static final Gson GSON = new Gson();

	/** The object of the JSON text, or null when it isn't one. */
	public static <T> T getJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
