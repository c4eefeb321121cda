/*
 * XApi sends the request that onBeforeRequest returns and passes on the response that
 * onAfterRequest returns.
 */
package com.velvidex.tyj.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求前后的统一处理，由 NetProvider.configHandler 提供
 */
public interface RequestHandler {

    Request onBeforeRequest(Request request, Interceptor.Chain chain);

    Response onAfterRequest(Response response, Interceptor.Chain chain);
}
