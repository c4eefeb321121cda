/*
 * One NetProvider is kept in a static field, and each cached Retrofit's OkHttp client is built
 * from it on a cache miss. registerProvider must therefore run before the first getRetrofit meant
 * to use it. The two static transformers are separate stream steps: getScheduler picks threads,
 * and getApiTransformer turns flagged models into NetError.
 */
package com.velvidex.tyj.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.reactivestreams.Publisher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络层：按基础地址缓存 Retrofit，客户端的拦截器、超时等由注册的 NetProvider 配置
 */
public class XApi {

    private static NetProvider sProvider;

    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private XApi() {
    }

    public static XApi getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final XApi INSTANCE = new XApi();
    }

    /**
     * 注册全局的网络配置（Application 启动时调用）
     */
    public static void registerProvider(NetProvider provider) {
        // Overwrites any earlier provider; Retrofits already cached keep the clients built from
        // the old one.
        sProvider = provider;
    }

    public static NetProvider getCommonProvider() {
        return sProvider;
    }

    /**
     * synchronized guards the HashMap, so concurrent first calls for one key build only one
     * Retrofit.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        // The key is the address text plus the flag, e.g. x/ and true give x/true. One address is
        // therefore cached once with Rx and once without, and x and x/ are separate keys.
        String key = baseUrl + useRx;
        Retrofit retrofit = retrofitMap.get(key);
        if (retrofit != null) {
            return retrofit;
        }
        // Retrofit 要求基础地址以 / 结尾
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Converts with a default Gson, so JSON keys map to field names unless @SerializedName
        // says otherwise.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(url)
                .client(getClient(sProvider))
                .addConverterFactory(GsonConverterFactory.create());
        if (useRx) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        retrofit = builder.build();
        // Each miss also builds a fresh OkHttpClient, so different keys never share one client.
        retrofitMap.put(key, retrofit);
        return retrofit;
    }

    private OkHttpClient getClient(NetProvider provider) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (provider == null) {
            return builder.build();
        }
        builder.connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
        builder.readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
        CookieJar cookieJar = provider.configCookie();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        // configHttps gets the builder itself and may change any setting, including the timeouts
        // and cookies set above.
        provider.configHttps(builder);
        final RequestHandler handler = provider.configHandler();
        if (handler != null) {
            // Added first, so it is outermost: the handler sees the request before the provider's
            // interceptors and the logger, and sees the response after them.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = handler.onBeforeRequest(chain.request(), chain);
                    return handler.onAfterRequest(chain.proceed(request), chain);
                }
            });
        }
        Interceptor[] interceptors = provider.configInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        // Added last, so it logs the request as the others changed it and the response before they
        // see it.
        if (provider.configLogEnable()) {
            builder.addInterceptor(new LogInterceptor());
        }
        return builder.build();
    }

    /**
     * 在 io 线程请求，主线程回调
     */
    public static <T extends IModel> FlowableTransformer<T, T> getScheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn runs the subscription, and so the request, on the io pool; observeOn
                // delivers items and errors on the Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 空数据、登录失效、业务异常转为 NetError
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.flatMap(new Function<T, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(T model) throws Exception {
                        // Checks run in order, empty first, then auth, then business, so a model
                        // failing several reports only the first.
                        if (model == null || model.isNull()) {
                            return Flowable.error(new NetError(model == null ? "" : model.getErrorMsg(), NetError.NoDataError));
                        } else if (model.isAuthError()) {
                            return Flowable.error(new NetError(model.getErrorMsg(), NetError.AuthError));
                        } else if (model.isBizError()) {
                            return Flowable.error(new NetError(model.getErrorMsg(), NetError.BusinessError));
                        }
                        // Only models that pass all three checks continue, unchanged.
                        return Flowable.just(model);
                    }
                });
            }
        };
    }
}
