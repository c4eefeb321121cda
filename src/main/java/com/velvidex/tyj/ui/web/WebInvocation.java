/*
 * A generic InvocationHandler that forwards each call made on a dynamic proxy to the wrapped
 * target by reflection. It prints the method name and the current time to standard output before
 * each call.
 */
package com.velvidex.tyj.ui.web;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class WebInvocation<T> implements InvocationHandler {
    T target = null;

    public WebInvocation(T target) {
        super();
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        System.out.println("准备动态代理执行" + method.getName() + "方法");
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between threads.
        System.out.println("执行的时间为" + sdf.format(new Date()));
        // An exception thrown by target is unwrapped from InvocationTargetException and rethrown as is.
        try {
            // For no-argument methods the proxy passes args as null, and Method.invoke treats that
            // as an empty argument list.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
