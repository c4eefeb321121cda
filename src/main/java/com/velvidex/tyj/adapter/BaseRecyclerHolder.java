/*
 * Wraps a RecyclerView row and caches its child views by resource id, so repeated lookups skip
 * findViewById. Each setter fetches its view through getView, applies a value and returns the
 * holder, so calls can be chained. Instances come only from the static factory, because the
 * constructor is private.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.util.GlideImageLoader;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private Context context;

    private SparseArray<View> views;

    private BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>(8);
    }

    public static BaseRecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new BaseRecyclerHolder(context, itemView);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    /**
     * A cache hit returns at once; a miss calls findViewById and stores the result, so a view that
     * exists is searched for only once per holder. The cast is unchecked, so asking for the wrong
     * view type fails with ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        View view = this.views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            this.views.put(resId, view);
        }
        return (T) view;
    }

    //设置文本
    public BaseRecyclerHolder setText(int resId, String text) {
        TextView textView = getView(resId);
        textView.setText(text);
        return this;
    }

    public BaseRecyclerHolder setImageResource(int resId, int imgResId) {
        ImageView imageView = getView(resId);
        imageView.setImageResource(imgResId);
        return this;
    }

    public BaseRecyclerHolder setImageBitmap(int resId, Bitmap bitmap) {
        ImageView imageView = getView(resId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public BaseRecyclerHolder setImageByUrl(int resId, String url) {
        ImageView imageView = getView(resId);
        GlideImageLoader.display(url, imageView);
        return this;
    }

    public BaseRecyclerHolder setImageByUrl(int resId, String url, int minWidth, int maxHeight) {
        ImageView imageView = getView(resId);
        GlideImageLoader.display(url, minWidth, maxHeight, imageView);
        return this;
    }

}
