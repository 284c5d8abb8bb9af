/*
 * A Volley request that sends params as an application/x-www-form-urlencoded body, with a
 * User-Agent header and an optional session-key header. It decodes the reply into a JSONObject for
 * the response listener. Decoding failures reach the error listener as a ParseError.
 */
package app.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import app.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	private Context context;

	public FormJsonRequest(Context context, int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// Logging runs at construction, so the line appears when the request is built, not when it
		// is sent.
		LogUtil.enabled = Helper.isLoggingEnabled(context);
		LogUtil.debugTagged("API_CALL", "post_request- " + url);
		listener = reponseListener;
		this.params = params;
		this.context = context;

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Helper.getUserAgent());
		// Matches getBodyContentType below.
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		String sessionKey = new UserSessionPreferences(context).getSessionKey();
		if (sessionKey != null)
			headers.put("session-key", sessionKey);
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; Volley's parser falls back to
			// ISO-8859-1 when none is given.
			String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Any body that isn't a JSON object, such as an array or empty text, throws
			// JSONException and becomes a ParseError.
			return Response.success(new JSONObject(responseString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

}
