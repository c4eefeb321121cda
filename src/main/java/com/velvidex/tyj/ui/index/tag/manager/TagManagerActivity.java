/*
 * Screen for editing the user's interest-tag subscriptions, with a 4-column grid of owned tags
 * above a vertical list of tag categories. Loading is chained: init_View asks the presenter for
 * owned tags, getOwnTagListSuc then asks for all tags, and getAllTagListSuc drops owned tags from
 * the categories so each tag appears in one place. The right title button first switches on edit
 * mode, where taps move tags between the two lists in memory only. A second press sends the owned
 * list to the presenter, and changeOwnTagSuc closes the screen. Outside edit mode, tapping any tag
 * opens a web page for it.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.BaseRecyclerAdapter;
import com.velvidex.tyj.adapter.BaseRecyclerHolder;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.entry.index.tag.TagOwnBean;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagManagerActivity extends BaseActivity {

    private RecyclerView mRlvTagOwn;
    private RecyclerView mRlvTagAll;
    private boolean isEdit = false;//是否在编辑状态
    private TagAllAdapter mTagAllAdapter;
    /**
     * Shares its category objects with TagAllAdapter, so edits made here to a category's getList
     * show in the lower list once mTagAllAdapter is notified.
     */
    private List<TagManagerBean.ListBean> mTagGroupList = new ArrayList<>();
    /**
     * Backing list of the owned-tag adapter; it is edited in place so that adapter always sees the
     * current contents.
     */
    private List<TagManagerBean.ListItem> mOwnTagList = new ArrayList<>();//拥有标签的列表
    private TagManagerPresenter mTagManagerPresenter;


    public static void toManagerTag(Activity activity) {
        Intent toManagerTagMenuIntent = new Intent(activity, TagManagerActivity.class);
        activity.startActivity(toManagerTagMenuIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set up, because init_View and every click handler below
        // call it.
        mTagManagerPresenter = new TagManagerPresenter(this);
        initTransparentStatusBar();
        setContentView(getViewByLayoutID(R.layout.activity_tag_manager));
        setTitleContent("兴趣标签", R.color.challenge_title_color, 1);
        setTitleBackGround(R.color.base_challenge);

    }

    @Override
    public void init_View() {
        super.init_View();
        // First press enters edit mode and flags all items; later presses only submit, and edit
        // mode is left only when the screen finishes.
        setRightTv("编辑", R.color.font_f67d70, R.drawable.corner_full_f67d70, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    mTagManagerPresenter.changeOwnTag(mOwnTagList);
                } else {
                    isEdit = true;
                    setRightTv("完成");
                    resetState(true);

                }
            }
        });
        // Leaving during edit mode asks for confirmation, since in-memory changes are discarded
        // unless saved.
        setLeftImg(R.mipmap.ic_tag_exit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isEdit) {
                    showCancelDialog();
                } else {
                    finish();
                }

            }
        });
        mRlvTagOwn = findViewById(R.id.rlv_tag_own);
        mRlvTagAll = findViewById(R.id.rlv_tag_all);

        // The adapters must exist before the owned-tag request starts, because its success
        // callbacks notify both of them.
        initOwnList();
        initAllList();
        mTagManagerPresenter.getOwnTagList();
    }

    /**
     * Flags every owned and every category item, which is what the adapters read to show the
     * delete and add icons. Only items already in the lists are flagged, so the lists should be
     * loaded before this runs.
     */
    private void resetState(boolean isEdit) {
        for (TagManagerBean.ListItem item : mOwnTagList) {
            item.setEdit(isEdit);
        }
        mRlvTagOwn.getAdapter().notifyDataSetChanged();

        for (TagManagerBean.ListBean listBean : mTagGroupList) {
            List<TagManagerBean.ListItem> listItems = listBean.getList();
            for (TagManagerBean.ListItem item : listItems) {
                item.setEdit(isEdit);
            }
        }
        mTagAllAdapter.notifyDataSetChanged();
    }

    private void initOwnList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRlvTagOwn.setLayoutManager(gridLayoutManager);
        mRlvTagOwn.setNestedScrollingEnabled(false);
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter<TagManagerBean.ListItem>(this, mOwnTagList, R.layout.item_tag_own) {
            @Override
            public void convert(BaseRecyclerHolder holder, final TagManagerBean.ListItem listItem, int position, boolean isScrolling) {
                holder.setText(R.id.tv_tag_desc, DataUtils.vailStr(listItem.getTagName()));
                // The delete icon shows in edit mode for every owned tag except those with
                // subscribable 1, which cannot be removed.
                if (listItem.isEdit() && listItem.getSubscribable() != 1) {
                    holder.getView(R.id.iv_tag_delete).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_tag_delete).setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String tagId;
                        // Reads the activity's edit flag at tap time, not the item's own flag.
                        if (isEdit) {
                            // Counts only removable owned tags, those with subscribable other than
                            // 1, so the minimum applies to user-chosen tags only.
                            List<TagManagerBean.ListItem> mNormalTagList = new ArrayList<>();
                            for (TagManagerBean.ListItem listItem : mOwnTagList) {
                                if (listItem.getSubscribable() != 1) {
                                    mNormalTagList.add(listItem);
                                }

                            }

                            if (listItem.getSubscribable() == 1) {
                                ToastUtil.showCusShort(TagManagerActivity.this, "小养推荐标签\n不可取消订阅哦～");
                                return;
                            } else if (mNormalTagList.size() > 1) {//保证有一个标签
                                int positionAll = listItem.getPositionAll();
                                // positionAll must point at an existing category; otherwise the
                                // tap does nothing and the tag stays owned.
                                if (positionAll < mTagGroupList.size()) {
                                    List<TagManagerBean.ListItem> listItems = mTagGroupList.get(positionAll).getList();
                                    if (listItems != null) {

                                        int positionGroup = listItem.getPositionGroup();

                                        // Puts the tag back where it sat in its category. For a
                                        // category of 5 items, position 3 inserts at index 3,
                                        // while position -1 or 5 and above appends it.
                                        if (positionGroup == 0) {//首位
                                            listItems.add(0, listItem);
                                        } else if (positionGroup > 0 && positionGroup < listItems.size()) {//中间
                                            listItems.add(positionGroup, listItem);
                                        } else {//末尾
                                            listItems.add(listItem);
                                            // After an append, the list size is recorded as the
                                            // tag's group position.
                                            listItem.setPositionGroup(listItems.size());
                                        }

                                        mTagAllAdapter.notifyDataSetChanged();
                                        // Removes the tag from the owned list only after it has
                                        // been placed in its category, so it never vanishes from
                                        // both lists.
                                        mOwnTagList.remove(listItem);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtil.showCusShort(TagManagerActivity.this, "至少保留一个自定义标签 ");
                            }
                        } else {

                            // Uses getTagId when it has a value and falls back to getId; owned and
                            // category items may carry the identifier in either field.
                            if (Empty.check(tagId = listItem.getTagId())) {
                                tagId = listItem.getId();
                            }
                            String url;
                            // An isZone value of 1 opens the activity page on
                            // UrlConstants.FRONT_URL. Any other value opens the labelled waterfall
                            // list on the environment's front URL and also passes the tag's name
                            // and description.
                            if (listItem.getIsZone() == 1) {
                                url = UrlConstants.FRONT_URL + "/H5APP/index.html#/activity?token=" + UserManager.Instance().getTokenToH5() + "&tagId=" + tagId;
                            } else {
                                url = EnvConfig.ENV.getAppConnect().getFront_url() + "/H5APP/index.html#/waterfallList?listType=label&tagId=" + tagId +
                                        "&token=" + UserManager.Instance().getTokenToH5() +
                                        "&title=" + listItem.getTagName() +
                                        "&desc=" + listItem.getTagDesc();
                            }
                            WebTopicAndDynamicActivity.start(TagManagerActivity.this, url);
                        }
                    }
                });
            }


        };
        mRlvTagOwn.setAdapter(baseRecyclerAdapter);

    }


    private void initAllList() {
        mRlvTagAll.setLayoutManager(new LinearLayoutManager(this));
        mTagAllAdapter = new TagAllAdapter(this);
        mRlvTagAll.setAdapter(mTagAllAdapter);
        mRlvTagAll.setNestedScrollingEnabled(false);
        mTagAllAdapter.setOnAllItemClick(new TagAllAdapter.OnAllItemClick() {
            @Override
            public void onAllItemClick(TagManagerBean.ListItem listItem) {

                String tagId;
                // Edit mode moves the tapped category tag into the owned list; outside edit mode
                // the tap only opens its web page.
                if (isEdit) {

                    // Tags with subscribable 3 cannot be added, which matches TagGroupAdapter
                    // hiding their add icon.
                    if (listItem.getSubscribable() == 3) {
                        ToastUtil.showCusShort(TagManagerActivity.this, "该标签不可订阅");
                        return;
                    }

                    // Counts owned tags that are not subscribable 1, so tags that cannot be
                    // removed do not use up the limit.
                    int size = 0;
                    for (TagManagerBean.ListItem ownItem : mOwnTagList) {
                        if (ownItem.getSubscribable() != 1) {
                            size++;
                        }
                    }
                    // Six counted tags block further additions: with 5 counted tags one more may
                    // be added, and with 6 the toast appears.
                    if (size >= 6) {
                        ToastUtil.showCusShort(TagManagerActivity.this, "最多只能订阅6个标签");
                        return;
                    } else {
                        mOwnTagList.add(listItem);
                        mRlvTagOwn.getAdapter().notifyDataSetChanged();

                        // The tag is removed from its category only when positionAll points at an
                        // existing category; otherwise it is added to the owned list and also
                        // stays in the category list.
                        int positionAll = listItem.getPositionAll();
                        if (positionAll < mTagGroupList.size()) {
                            mTagGroupList.get(positionAll).getList().remove(listItem);
                            mTagAllAdapter.notifyDataSetChanged();

                        }

                    }

                } else {

                    if (Empty.check(tagId = listItem.getTagId())) {
                        tagId = listItem.getId();
                    }
                    String url;
                    if (listItem.getIsZone() == 1) {
                        url = UrlConstants.FRONT_URL + "/H5APP/index.html#/activity?token=" + UserManager.Instance().getTokenToH5() + "&tagId=" + tagId;
                    } else {
                        url = EnvConfig.ENV.getAppConnect().getFront_url() + "/H5APP/index.html#/waterfallList?listType=label&tagId=" + tagId +
                                "&token=" + UserManager.Instance().getTokenToH5() +
                                "&title=" + listItem.getTagName() +
                                "&desc=" + listItem.getTagDesc();
                    }
                    WebTopicAndDynamicActivity.start(TagManagerActivity.this, url);
                }

            }

        });
    }

    /**
     * Does nothing when the result is null. For an empty list it keeps the current owned tags but
     * still goes on to load all tags.
     */
    public void getOwnTagListSuc(TagOwnBean tagOwnBean) {
        if (tagOwnBean == null) {
            return;
        }
        List<TagManagerBean.ListItem> list = tagOwnBean.getList();
        if (!Empty.check(list)) {
            // Sorts by ListItem's own ordering before the list replaces the owned tags.
            Collections.sort(list);
            mOwnTagList.clear();
            mOwnTagList.addAll(list);
            mRlvTagOwn.getAdapter().notifyDataSetChanged();
        }

        // Requested only after owned tags are in place, because getAllTagListSuc matches category
        // tags against mOwnTagList.
        mTagManagerPresenter.getAllTagList();


    }

    /**
     * A failed save leaves the screen open in edit mode so the user can try again.
     */
    public void changeOwnTagSuc(boolean isSuc) {
        if (!isSuc) {
            return;
        }
        ToastUtil.showCusShort(this, "保存成功");
        finish();
    }


    /**
     * Stamps each category item with its category index and its index inside the category. Any
     * category item that matches an owned tag then has its positions copied onto that owned tag
     * and is removed from the category. A null response or null list skips all of this, and the
     * adapter is still reset from the previous categories.
     */
    public void getAllTagListSuc(TagManagerBean tagManagerBean) {
        if (tagManagerBean != null) {
            List<TagManagerBean.ListBean> list = tagManagerBean.getList();
            if (list != null) {
                // Owned tags that match no category keep group position -1, so removing one later
                // appends it to the end of its category.
                for (TagManagerBean.ListItem listOne : mOwnTagList) {
                    listOne.setPositionGroup(-1);
                }
                for (TagManagerBean.ListBean listBean : list) {
                    List<TagManagerBean.ListItem> listItems = listBean.getList();
                    if (!DataUtils.listEmpty(listItems)) {

                        // Positions are stamped before duplicates are removed, so they refer to
                        // indexes in the list as the server sent it.
                        for (int j = 0; j < listItems.size(); j++) {
                            TagManagerBean.ListItem listItem = listItems.get(j);
                            // indexOf looks up the category's index on every item; for the second
                            // category this gives 1 for each of its items.
                            listItem.setPositionAll(list.indexOf(listBean));
                            listItem.setPositionGroup(j);
                        }
                        //移除公用标签
                        List<TagManagerBean.ListItem> tempRemove = new ArrayList<>();
                        // An owned tag matches when its tagId or its id equals the category item's
                        // id. The matched items are removed only after the loop, because removing
                        // during iteration would break the for-each.
                        for (TagManagerBean.ListItem listItem : listItems) {

                            for (TagManagerBean.ListItem listOne : mOwnTagList) {
                                if (TextUtils.equals(listOne.getTagId(), listItem.getId()) || TextUtils.equals(listOne.getId(), listItem.getId())) {
                                    String tagName = listItem.getTagName();
                                    Logger.d(TagManagerActivity.class, "重复：" + tagName);
                                    // When several owned tags match one category item, only the
                                    // first takes over its positions, because the item is already
                                    // in tempRemove.
                                    if (!tempRemove.contains(listItem)) {
                                        listOne.setPositionAll(listItem.getPositionAll());
                                        listOne.setPositionGroup(listItem.getPositionGroup());
                                        tempRemove.add(listItem);
                                    }

                                }
                            }
                        }

                        //从原列表移除重复的标签
                        listItems.removeAll(tempRemove);
                    }
                }
                // Replaced in place rather than reassigned, so the shared category objects stay
                // the ones TagAllAdapter receives next.
                mTagGroupList.clear();
                mTagGroupList.addAll(list);
            }
        }
        // resetData skips the list Empty.check flags, so with no categories the adapter keeps its
        // old rows.
        mTagAllAdapter.resetData(mTagGroupList);


    }

    /**
     * 提示弹窗
     */
    private void showCancelDialog() {
        CommonDialog commonDialog = new CommonDialog(TagManagerActivity.this);
        // The dialog cannot be dismissed with the back key or an outside tap, so only one of its
        // two buttons closes it.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("你的标签订阅处于编辑状态，关闭页面将不会保存你的订阅标签～");
        commonDialog.setNegativeButton("取消", R.color.text_color_48586D, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return false;
            }
        });
        // Confirming closes the whole screen without sending the owned list, so the edits made in
        // memory are lost.
        commonDialog.setPositiveButton("确定", R.color.base_primary, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        commonDialog.show();
    }

    @Override
    public boolean openTitle() {
        return true;

    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
