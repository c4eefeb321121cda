/*
 * Supplies HTTP client settings and a shared error handler; ApiSubscriber skips its own onFail
 * whenever handleError returns true.
 */
package com.velvidex.tyj.network;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface NetProvider {

	CookieJar configCookie();

	Interceptor[] configInterceptors();

	void configHttps(OkHttpClient.Builder builder);

	long configConnectTimeoutMills();

	long configReadTimeoutMills();

	boolean dispatchProgressEnable();

	boolean handleError(NetError error);

	boolean configLogEnable();

	RequestHandler configHandler();
}
