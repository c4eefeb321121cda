/*
 * OkHttp interceptor that merges a request's own parameters with common device and session
 * parameters, adds headers derived from them through RequestData, and rebuilds the request. The
 * merged map is also serialized to JSON and stored under the key params before the query or body
 * is rebuilt, so the server receives both the flat fields and that JSON copy. GET requests get a
 * new query string. Form bodies are rebuilt as forms, or as multipart when the upload marker key
 * is present. Existing multipart bodies pass through, and a base_url header can finally replace
 * scheme, host and port.
 */
package com.velvidex.tyj.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.ImageCheckUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 平台参数拦截器
 */
public class GlobalParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;

        Request originalRequest = chain.request();
        // Only GET query parameters and FormBody fields are read; other bodies yield null, which
        // is replaced by an empty map, so only the common parameters are added.
        Map<String, String> originalPrams = parseParams(originalRequest);
        if (originalPrams == null) {
            originalPrams = new HashMap<>();
        }
        // Common values overwrite request values with the same key, for example a token supplied
        // by the caller.
        originalPrams.putAll(getCommonParams());

        // The alias key acts only as a marker: when it is present, clientType is reset from
        // android to 0, and the alias itself stays in the map and is sent too.
        if (originalPrams.containsKey(NetTypeConf.CLIENTYPE_ALIAS)) {
            originalPrams.put("clientType", "0");
        }

        String method = originalRequest.method();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // Headers are derived from the JSON of the merged map before the params entry exists, so
        // that JSON equals the params value put below.
        Map<String, String> headers = getCommonHeaders(originalPrams);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }


        // The JSON copy does not contain itself because it is serialized before being put; it
        // travels as an ordinary field named params.
        originalPrams.put("params", map2JsonObject(originalPrams));

        Request request;
        if ("GET".equals(method)) {
            String url = originalRequest.url().toString();
            // The old query is dropped because the map already holds it. Example: ?a=1 becomes
            // ?a=1&token=...&params={...}.
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            // Every merged value, including the params JSON, is URL-encoded into the query; keys
            // are not encoded.
            request = requestBuilder.url(url + "?" + map2QueryStr(originalPrams)).build();
        } else if ("POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method) || "PATCH".equals(method)) {

            // Only a FormBody is rebuilt here; a body that is neither form nor multipart,
            // including a missing body, falls to the last branch.
            if (originalRequest.body() instanceof FormBody) {
                FormBody.Builder builder = new FormBody.Builder();
                Set<Map.Entry<String, String>> entries = originalPrams.entrySet();
                if (originalPrams.containsKey(NetTypeConf.UPLOAD_TYPE)) {
                    //上传请求：去掉公共请求头，改为 multipart 提交
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // removeHeader drops every header with that name, including any same-named
                        // header the original request carried.
                        requestBuilder.removeHeader(entry.getKey());
                    }
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

                    for (Map.Entry<String, String> entry : entries) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Empty keys or values are skipped, and the params JSON is left out of
                        // multipart bodies; the upload marker itself is still sent.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (!key.equals("params")) {
                                // A value the image check accepts is taken as a local file path
                                // and sent as an image file part whose field name and file name
                                // are both the key; every other value becomes a plain form field.
                                if (ImageCheckUtils.ifImg(value)) {
                                    multipartBuilder.addFormDataPart(key, key, RequestBody.create(MediaType.parse("image/*"), new File(value)));
                                } else {
                                    multipartBuilder.addPart(MultipartBody.Part.createFormData(key, value));
                                }
                            }
                        }
                    }
                    request = requestBuilder
                            .method(method, multipartBuilder.build())
                            .url(originalRequest.url().toString())
                            .build();
                } else {
                    for (Map.Entry<String, String> entry : entries) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Empty keys or values are left out, so a parameter set to an empty string
                        // is not sent.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            builder.add(key, value);
                        }
                    }
                    request = requestBuilder
                            .method(method, builder.build())
                            .url(originalRequest.url().toString())
                            .build();
                }
            } else if (originalRequest.body() instanceof MultipartBody) {
                // A fresh builder from the original request is used, so neither the merged
                // parameters nor the common headers are added here; only the base_url step below,
                // which builds from requestBuilder, would bring the headers back.
                String url = originalRequest.url().toString();
                request = originalRequest.newBuilder().url(url).build();
            } else {
                // Every merged entry, empty or not, becomes a form field that replaces whatever
                // body the request had.
                FormBody.Builder builder = new FormBody.Builder();
                Set<Map.Entry<String, String>> entries = originalPrams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.add(key, value);
                }
                request = requestBuilder
                        .method(method, builder.build())
                        .url(originalRequest.url().toString())
                        .build();
            }
        } else {
            // Other methods, such as HEAD, keep their URL and body and only gain the headers.
            request = requestBuilder.build();
        }

        // A base_url header swaps scheme, host and port but keeps the path and the query built
        // above; the body set above is kept.
        String baseUrl = originalRequest.header("base_url");
        if (!TextUtils.isEmpty(baseUrl)) {
            HttpUrl newBaseUrl = HttpUrl.parse(baseUrl);
            request = requestBuilder.url(request.url().newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build()).build();
            Logger.i("walke: ", " GlobalParamInterceptor:  intercept:-------> ");
        }
        response = chain.proceed(request);
        return response;
    }


    /**
     * 解析请求参数
     */
    private static Map<String, String> parseParams(Request request) {
        // GET yields query parameters; any other method yields form fields only when the body is a
        // FormBody, and null otherwise.
        Map<String, String> oldParams = null;
        if ("GET".equals(request.method())) {
            //get方法
            oldParams = doGet(request);
        } else {
            //post方法
            RequestBody body = request.body();
            if (body != null) {
                if (body instanceof FormBody) {
                    oldParams = doForm(request);
                }
            }
        }
        return oldParams;
    }

    /**
     * 取出所有请求的参数 (get)
     */
    private static Map<String, String> doGet(Request request) {
        // OkHttp returns an empty name set for a URL without a query, so a GET always gets a map.
        // For a repeated name such as ?a=1&a=2, queryParameter gives the first value, so a=1 is
        // kept.
        Map<String, String> paramMap = null;
        HttpUrl httpUrl = request.url();
        Set<String> parameterNames = httpUrl.queryParameterNames();
        if (parameterNames != null) {
            Iterator<String> iterator = parameterNames.iterator();
            paramMap = new HashMap<>();
            while (iterator.hasNext()) {
                String next = iterator.next();
                paramMap.put(next, httpUrl.queryParameter(next));
            }
        }
        return paramMap;
    }

    /**
     * 取出所有请求的参数 (post)
     */
    private static Map<String, String> doForm(Request request) {
        // Returns null for an empty form, which intercept replaces with an empty map; for a
        // repeated name the last value wins, so a=1 followed by a=2 keeps a=2.
        Map<String, String> paramMap = null;
        FormBody formBody = null;
        try {
            formBody = (FormBody) request.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (formBody != null) {
            int size = formBody.size();
            if (size > 0) {
                paramMap = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String name = formBody.name(i);
                    String value = formBody.value(i);
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }

    /**
     * 取出所有请求的参数 (post)
     */
    private static List<MultipartBody.Part> doMulti(Request request) {
        // Copies the existing parts and appends the stored token as a part named token; an empty
        // or non-multipart body gives an empty list.
        List<MultipartBody.Part> oldParamParts = new ArrayList<>();
        MultipartBody multipartBody = null;
        try {
            multipartBody = (MultipartBody) request.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (multipartBody != null) {
            int size = multipartBody.size();
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (size > 0) {
                oldParamParts.addAll(parts);
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), LoginEntry.Instance().getToken());
                // The token part is obtained by building a one-part multipart body and taking its
                // first part, which carries the form-data disposition.
                oldParamParts.add(new MultipartBody.Builder().addFormDataPart("token", "token", body).build().part(0));
            }
        }
        return oldParamParts;
    }

    /**
     * Joins entries as key=value with &, values URL-encoded, in HashMap order. Example: {a=1, b=2} gives
     * a=1&b=2; null or empty gives an empty string.
     */
    private static String map2QueryStr(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append(key).append("=").append(encodeValue(value)).append("&");
            }
            // Drops the trailing & that follows the last pair.
            return builder.toString().substring(0, builder.length() - 1);
        }
    }

    /**
     * String.valueOf turns a null value into the text null before encoding. URLEncoder uses form
     * encoding, so "a b" becomes a+b. UTF-8 is always supported in Java, so the fallback return is
     * not expected to run.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Builds the parameters added to every request. When no token is stored yet, an id from
     * AppUtil.getUUId is stored first, so later calls send that same value while it stays set.
     */
    private Map<String, String> getCommonParams() {
        String clientType = "android";
        String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(TyjApp.getInstance());
        String appVersion = MethodCommon.getVersionName(TyjApp.getInstance());
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("appId", "TYJ");
        if (TextUtils.isEmpty(LoginEntry.Instance().getToken())) {
            LoginEntry.Instance().setToken(AppUtil.getUUId());
        }
        commonParams.put("token", LoginEntry.Instance().getToken());
        commonParams.put("version", "1");
        commonParams.put("deviceModel", deviceModel);
        commonParams.put("deviceUniqueId", deviceUniqueId);
        commonParams.put("appVersion", appVersion);
        commonParams.put("clientType", clientType);
        // User-Agent is put into the parameter map, so here it is sent as a field and included in
        // the JSON rather than as an HTTP header.
        commonParams.put("User-Agent", MethodCommon.getUserAgent(TyjApp.getInstance()));
        return commonParams;
    }

    /**
     * Header names and values come from RequestData, which is given the JSON of the parameters.
     */
    private Map<String, String> getCommonHeaders(Map<String, String> paramMap) {
        return RequestData.getHeaders(map2JsonObject(paramMap));
    }

    /**
     * Serializes the map as a flat JSON object of string values, using a new Gson instance on each
     * call.
     */
    private String map2JsonObject(Map<String, String> paramMap) {
        return new Gson().toJson(paramMap);
    }
}
