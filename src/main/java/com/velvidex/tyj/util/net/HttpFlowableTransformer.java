/*
 * Unwraps a SimpleResponse envelope into the bean it carries, for use with Flowable.compose. The
 * envelope's code and message are copied onto the bean. A code of 200 lets the bean through as a
 * single item, and any other code becomes a ResponseError on the error path. The stored class
 * token lets a bean be built by reflection when the envelope has no payload.
 */
package com.velvidex.tyj.util.net;

import com.velvidex.tyj.network.IModel;
import com.velvidex.tyj.network.ResponseError;

import io.reactivex.Flowable;
import io.reactivex.FlowableOperator;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * 将javaBean 取出来
 */

public class HttpFlowableTransformer<T extends IModel> implements FlowableTransformer<SimpleResponse<T>, T> {

    private Class<T> mTClass;

    public HttpFlowableTransformer(Class<T> mTClass) {
        this.mTClass = mTClass;
    }

    @Override
    public Publisher<T> apply(Flowable<SimpleResponse<T>> upstream) {
        return upstream.flatMap(new Function<SimpleResponse<T>, Publisher<T>>() {
            @Override
            public Flowable<T> apply(final SimpleResponse<T> tSimpleResponse) throws Exception {
                T t = tSimpleResponse.getT();
                if (t == null) {//T为null,后台没返回javaBaen
                    Class c = (Class) tSimpleResponse.getClass().getGenericSuperclass();
                    if (c == Object.class) {//没有指定泛型
                        if (c == null) {
                            t = (T) new NullBean();//构造genericSuperclass不存在的Bean
                        } else {
                            // Reflective construction needs an accessible no-argument constructor;
                            // any exception thrown here is passed by flatMap to onError.
                            t = mTClass.newInstance();//构造泛型的baen
                        }
                    }
                }
                if (t != null) {
                    t.setErrCode(tSimpleResponse.getCode());
                    t.setErrorMsg(tSimpleResponse.getMsg());
                }
                // Example: code 500 with message m ends the stream with ResponseError(500, m), so
                // only 200 emits the bean.
                if (tSimpleResponse.getCode() != 200) {
                    return Flowable.error(new ResponseError(tSimpleResponse.getCode(), tSimpleResponse.getMsg()));
                }
                return Flowable.just(t).lift(new FlowableOperator<T, T>() {
                    @Override
                    public Subscriber<? super T> apply(Subscriber<? super T> subscriber) throws Exception {
                        if (tSimpleResponse.getCode() != 200) {//请求失败，构造一个异常对象，让它走到onError回调
                            subscriber.onError(new ResponseError(tSimpleResponse.getCode(), tSimpleResponse.getMsg()));
                        }
                        return subscriber;
                    }
                });
            }
        });
    }
}
