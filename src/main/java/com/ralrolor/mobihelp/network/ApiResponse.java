package com.ralrolor.mobihelp.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Body of a helpdesk reply. No text means no response; text that is not JSON (for example an HTML
 * page from a wrong domain) is invalid; a JSON object with "error"/"errors" has an error.
 */
public class ApiResponse {
	private final String text;
	private Object json;

	public ApiResponse(String text) {
		this.text = text;
		if (hasResponse()) {
			try {
				Object value = new JSONTokener(text.trim()).nextValue();
				if (value instanceof JSONObject || value instanceof JSONArray) {
					json = value;
				}
			} catch (JSONException e) {
				json = null;
			}
		}
	}

	public boolean hasResponse() {
		return text != null && !text.trim().isEmpty();
	}

	public boolean isJson() {
		return json != null;
	}

	public boolean isInvalid() {
		return hasResponse() && !isJson();
	}

	public boolean isSuccess() {
		return isJson();
	}

	public boolean hasError() {
		return isJsonObject() && (((JSONObject) json).has("error") || ((JSONObject) json).has("errors"));
	}

	public boolean isJsonObject() {
		return json instanceof JSONObject;
	}

	public boolean isJsonArray() {
		return json instanceof JSONArray;
	}

	public boolean isArray() {
		return isJsonArray();
	}

	public JSONObject getJsonObject() {
		return isJsonObject() ? (JSONObject) json : null;
	}

	public JSONArray getJsonArray() {
		return isJsonArray() ? (JSONArray) json : null;
	}

	@Override
	public String toString() {
		return String.valueOf(text);
	}
}
