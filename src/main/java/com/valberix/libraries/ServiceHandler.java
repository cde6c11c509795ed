/*
 * A single method builds either a POST with a form body or a GET with the parameters appended to
 * the address. It executes the request on a new client and reads the whole reply as UTF-8 text.
 * Any exception is logged and turned into null, as is a reply without a body, so null is the one
 * failure signal.
 */
package com.valberix.libraries;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one request to the web service and returns the reply body, or null when the call fails.
 * Parameters go form-encoded in UTF-8: in the body for POST, in the query for GET.
 */
public class ServiceHandler {

    /**
     * These are method selectors; any value other than POST is sent as GET.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // A null list is treated as no parameters.
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpUriRequest request;
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = httpPost;
            } else {
                if (!params.isEmpty()) {
                    // The parameters are joined with & when the address already has a query:
                    // list?page=2 plus id=5 gives list?page=2&id=5.
                    url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
                }
                request = new HttpGet(url);
            }
            // This is a blocking network call, so it must run off the main thread.
            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            return httpEntity == null ? null : EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
            Log.e("ServiceHandler", "Request to " + url + " failed", e);
            return null;
        }
    }
}
