package com.android.library.adfamily.request;

import b.a.a.o;
import b.a.a.v.l;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.library.adfamily.AdFamilySdk;

public class AdFamilyRequest extends l {

    // ATRIBUTOS
    private static final String contentType = String.format("text/plain; charset=%s", "utf-8");

    private JSONObject params;

    // MÃ‰TODOS
    public AdFamilyRequest(int method, String url, o.b_2<String> listener, o.a_2 errorListener) {
        super(method, url, listener, errorListener);
        params = new JSONObject();
    }

    @Deprecated
    @Override
    public byte[] F() {
        return i();
    }

    @Deprecated
    @Override
    public String H() {
        return j();
    }

    // Request body: the JSON parameters, XOR-encoded and then Base64-encoded
    @Override
    public byte[] i() {
        String mRequestBody = params.toString();
        AdFamilySdk.log("mRequestBody = " + mRequestBody);
        return PayloadEncoder.encodeXorBase64("YOUR_PAYLOAD_KEY", mRequestBody);
    }

    @Override
    public String j() {
        return AdFamilyRequest.contentType;
    }

    public void putData(String jsonString) throws JSONException {
        params.put("data", new JSONArray(jsonString));
    }

    public void putLangCode(String langCode) throws JSONException {
        params.put("langCode", langCode);
    }

    public void putLimit(int limit) throws JSONException {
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
