// Stand-in for the Facebook SDK's GraphResponse (sign-in service): the answer to a graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject mJsonObject;

	GraphResponse(JSONObject jsonObject) {
		mJsonObject = jsonObject;
	}
}
