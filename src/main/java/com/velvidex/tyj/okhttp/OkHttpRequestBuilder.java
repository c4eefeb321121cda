/*
 * Collects url, tag, id, headers and params through chained setters and turns them into a
 * RequestCall. Subclasses decide in buildRequest how the url and params become a request. The
 * self-bounded type B lets every setter return the concrete builder, so
 * OkHttpUtils.get().url(u).addParams(k, v) is still typed as GetBuilder.
 */
package com.velvidex.tyj.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 请求建造者基类：地址、标记、请求头与参数
 */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so params are sent in the order they were added. Adding
     * a key again replaces its value but keeps its first position.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    /**
     * Passed unchanged to every callback method so one callback can tell its requests apart. It is
     * 0 unless set.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B tag(Object tag) {
        this.tag = tag;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B id(int id) {
        this.id = id;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addParams(String key, String value) {
        // A null value is sent as an empty string rather than being dropped.
        params.put(key, value == null ? "" : value);
        return (B) this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null name or value are skipped. header() replaces any earlier header
            // with the same name.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        // buildRequest receives the builder with headers and tag already set, and only adds the
        // url, method and body.
        return new RequestCall(buildRequest(builder), id);
    }

    protected abstract Request buildRequest(Request.Builder builder);
}
