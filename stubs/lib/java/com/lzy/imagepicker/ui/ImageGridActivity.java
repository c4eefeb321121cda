// Stand-in for the lzy image picker (com.lzy.imagepicker.ui.ImageGridActivity), which no registry
// serves: a screen listing the device's images from the media store in a grid. In single mode a tap
// picks the image; in multi mode taps select up to the limit and "完成" picks them. The pick comes
// back to the caller as ImagePicker.EXTRA_RESULT_ITEMS (an ArrayList of ImageItem).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images in a three-column grid and returns the pick to the caller as an
 * ArrayList of ImageItem under ImagePicker.EXTRA_RESULT_ITEMS. The picker's shared selection list
 * holds the pick, and the grid and the done button read it. Each tap changes that list and then
 * refreshes both. This stub reads only the multi-mode flag and the select limit from ImagePicker
 * and ignores isShowCamera and isCrop. The library's own screen puts a camera cell in the grid
 * when showCamera is set, and it opens cropping after a single-mode pick when crop is set.
 */
public class ImageGridActivity extends Activity {

    private final List<ImageItem> mImages = new ArrayList<>();
    private ImagePicker mPicker;
    private TextView mDone;
    private BaseAdapter mGridAdapter;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicker = ImagePicker.getInstance();
        mPicker.getSelectedImages().clear();
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText("图片");
        title.setGravity(Gravity.CENTER);
        mDone = new TextView(this);
        mDone.setOnClickListener(v -> {
            if (!mPicker.getSelectedImages().isEmpty()) {
                onImagesPicked(new ArrayList<>(mPicker.getSelectedImages()));
            }
        });
        mDone.setVisibility(mPicker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mGridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public ImageItem getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageItem item = getItem(position);
                if (mPicker.getImageLoader() != null) {
                    mPicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, cell, mCellSize, mCellSize);
                }
                boolean selected = mPicker.getSelectedImages().contains(item);
                if (selected) {
                    cell.setColorFilter(Color.argb(0x80, 0, 0, 0));
                } else {
                    cell.clearColorFilter();
                }
                cell.setContentDescription(item.name + (selected ? " 已选" : ""));
                return cell;
            }
        };
        grid.setAdapter(mGridAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageTapped(mImages.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        loadImages();
        updateDone();
    }

    /** Reads the device's images from the media store, newest first. */
    private void loadImages() {
        mImages.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.mimeType = cursor.getString(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.addTime = cursor.getLong(5);
                if (item.path == null) {
                    continue;
                }
                if (item.width <= 0 || item.height <= 0) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.path, bounds);
                    item.width = Math.max(0, bounds.outWidth);
                    item.height = Math.max(0, bounds.outHeight);
                }
                mImages.add(item);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        }
        mGridAdapter.notifyDataSetChanged();
    }

    private void onImageTapped(ImageItem item) {
        ArrayList<ImageItem> selected = mPicker.getSelectedImages();
        if (!mPicker.isMultiMode()) {
            selected.clear();
            selected.add(item);
            onImagesPicked(new ArrayList<>(selected));
            return;
        }
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= mPicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + mPicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        mGridAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        int count = mPicker.getSelectedImages().size();
        mDone.setText(count == 0 ? "完成" : "完成(" + count + "/" + mPicker.getSelectLimit() + ")");
        mDone.setEnabled(count > 0);
    }

    /** The user picked these images: they go back to the caller and the screen closes. */
    protected void onImagesPicked(ArrayList<ImageItem> images) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images);
        setResult(RESULT_OK, data);
        finish();
    }
}
