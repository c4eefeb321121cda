/*
 * There is one instance per process, created on the first getInstance through Holder's class
 * initialization. post goes through a serialized PublishSubject, so posts from several threads
 * reach observers one at a time.
 */
package com.velvidex.tyj.mvp.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 的事件发给当时已订阅的所有观察者
 */
public class RxBus {

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return mBus;
    }
}
