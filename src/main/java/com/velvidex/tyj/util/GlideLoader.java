/*
 * Adapts the image picker's loader interface to Glide: each call loads a local path as a file Uri,
 * with the default image as placeholder and error image and all variants cached on disk.
 */
package com.velvidex.tyj.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // path must be non-null, since new File(null) throws; Glide.with(activity) ties the load
        // to that activity's lifecycle.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
