// Stand-in for the Facebook SDK's GraphObject: a plain holder of the JSONObject a stand-in Request answers.
package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) { this.json = json; }
	public JSONObject getInnerJSONObject() { return json; }

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}
}
