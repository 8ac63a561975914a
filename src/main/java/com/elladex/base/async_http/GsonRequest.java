/*
 * Builds Volley requests that send an optional JSON body and hand the decoded answer to a
 * listener. The public constructors choose either GET with no body or POST with a Gson-serialised
 * body, and both pass into the private constructor. Volley then calls getBody, decodes the
 * returned bytes in parseNetworkResponse, and passes the typed result to deliverResponse, which
 * forwards it to the listener.
 */
package com.elladex.base.async_http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * A Volley request whose JSON answer Gson turns into clazz: a GET, or a POST of a JSON body.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Shared by every request, both to encode POST bodies and to decode answers.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> clazz;

    private final Response.Listener<T> listener;

    /**
     * Already-serialised JSON text. It is null for GET, which makes getBody send no body at all.
     */
    private final String body;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, clazz, listener, errorListener);
    }

    /** POSTs body, written as JSON; the answer is not cached. */
    public GsonRequest(String url, Object body, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, GSON.toJson(body), clazz, listener, errorListener);
        setShouldCache(false);
    }

    private GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON or a field of the wrong type, becomes a
            // ParseError that goes to the error listener instead of the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
