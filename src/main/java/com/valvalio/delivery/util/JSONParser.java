/*
 * Fetches a URL with GET through the one HTTP client held by SessionControl, then parses the whole
 * UTF-8 body as a single JSON object. Network and parse failures are thrown to the caller.
 */
package com.valvalio.delivery.util;

import com.valvalio.delivery.session.SessionControl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주소에서 받은 JSON 을 JSONObject 로 변환함.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		HttpResponse response = SessionControl.getHttpclient().execute(new HttpGet(url));
		return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
	}
}
