// Stand-in for the lzy image picker (com.lzy.imagepicker.loader.ImageLoader): how the picker draws
// its thumbnails (the project hands in a Glide-based one).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
