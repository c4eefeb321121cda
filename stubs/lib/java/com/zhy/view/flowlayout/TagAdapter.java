// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagAdapter), which no registry serves: makes one
// tag view per item of a list; notifyDataChanged() rebuilds the tags of the TagFlowLayout showing it.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.showTags();
        }
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
