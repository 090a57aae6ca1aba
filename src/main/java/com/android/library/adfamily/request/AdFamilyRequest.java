/*
 * Volley string request that sends its parameters as one JSON object in the body. The put methods
 * fill the object field by field before the request is queued; getBody serializes it, logs it and
 * encodes it with PayloadEncoder under a fixed key, and the body is labelled as UTF-8 plain text.
 * The deprecated POST-body methods forward to the current ones, so either path sends the same
 * body.
 */
package com.android.library.adfamily.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.library.adfamily.AdFamilySdk;

public class AdFamilyRequest extends StringRequest {

    // ATRIBUTOS
    private static final String contentType = String.format("text/plain; charset=%s", "utf-8");

    /**
     * getBody reads this on each call, so puts made before the request is sent all reach the body.
     */
    private JSONObject params;

    // MÉTODOS
    public AdFamilyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        params = new JSONObject();
    }

    @Deprecated
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Deprecated
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    // Request body: the JSON parameters, XOR-encoded and then Base64-encoded
    @Override
    public byte[] getBody() {
        String requestBody = params.toString();
        AdFamilySdk.log("requestBody = " + requestBody);
        // The XOR result may hold any char values; the Base64 step turns its UTF-8 bytes into
        // ASCII text.
        return PayloadEncoder.encodeXorBase64("YOUR_PAYLOAD_KEY", requestBody);
    }

    @Override
    public String getBodyContentType() {
        return AdFamilyRequest.contentType;
    }

    public void putData(String jsonString) throws JSONException {
        // The string must be a JSON array, otherwise the JSONArray constructor throws
        // JSONException.
        params.put("data", new JSONArray(jsonString));
    }

    public void putLangCode(String langCode) throws JSONException {
        // put replaces any earlier value under the same key.
        params.put("langCode", langCode);
    }

    public void putLimit(int limit) throws JSONException {
        // Limit and skip go out as strings, so limit 20 is sent as "20".
        params.put("limit", Integer.toString(limit));
    }

    public void putPackageName(String packageName) throws JSONException {
        params.put("packageName", packageName);
    }

    public void putSkip(int skip) throws JSONException {
        params.put("skip", Integer.toString(skip));
    }

    public void putVersionSdk(String versionSdk) throws JSONException {
        params.put("versionSDK", versionSdk);
    }

}
