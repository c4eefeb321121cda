// Stand-in for the lzy image picker (com.lzy.imagepicker.bean.ImageItem), which no registry serves:
// one picked image. qiniuPath is the project's addition: where the image stands once uploaded.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    public long addTime;
    public String qiniuPath;

    /** Two items are the same image when their paths are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
