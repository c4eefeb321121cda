/*
 * Plain holder pairing a flag string, a drawable and a selection state.
 */
package com.velvidex.tyj.view.emoji.model;

import android.graphics.drawable.Drawable;

public class ImageModel {
    public String flag = null;
    //设置图片
    public Drawable icon = null;
    public boolean isSelected = false;
}
