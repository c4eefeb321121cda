/*
 * Keeps one lazily created instance, built when getInstance first loads the nested holder.
 */
package com.velvidex.tyj.util;

public class SingleTon {

    private SingleTon() {
    }


    public static SingleTon getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static SingleTon instance = new SingleTon();
    }
}
