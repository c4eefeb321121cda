/*
 * Keeps a string array and the index of its chosen entry, and the shown text follows whatever
 * selectItem last accepted. A click builds a fresh ListView inside a PopupWindow anchored below
 * this view. A pick that differs from the current one updates the index and text before the
 * listener hears the new value.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Drop-down filter: shows the chosen item; a tap opens a list of the items below it, and picking
 * one shows it and tells the OnSelectedItemChangedListener. selectItem chooses without telling.
 */
public class PopWindowSpinner extends AppCompatTextView {

    public interface OnSelectedItemChangedListener {
        void onChange(String value);
    }

    /**
     * Empty rather than null, so the length checks in selectItem, getSelectedItem and showItems
     * need no null test.
     */
    private String[] mItems = new String[0];
    private int mSelected;
    private OnSelectedItemChangedListener mListener;

    public PopWindowSpinner(Context context) {
        this(context, null);
    }

    public PopWindowSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setItems(String... items) {
        mItems = items == null ? new String[0] : items;
        // Each new list selects its first entry without calling the listener; for an empty list
        // selectItem(0) returns early, so the old text stays while getSelectedItem returns null.
        selectItem(0);
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        mListener = listener;
    }

    public void selectItem(int index) {
        // Out-of-range indexes are ignored, keeping the current choice and text.
        if (index < 0 || index >= mItems.length) {
            return;
        }
        mSelected = index;
        setText(mItems[index]);
    }

    /**
     * The chosen item, or null when there are no items.
     */
    public String getSelectedItem() {
        return mItems.length == 0 ? null : mItems[mSelected];
    }

    private void showItems() {
        if (mItems.length == 0) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        // Matches the spinner's width once it has been laid out, and a width of 0 falls back to
        // wrap_content; the last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(listView, getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the list close
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Picking the entry already chosen only closes the list; the listener is not
                // called.
                if (position != mSelected) {
                    selectItem(position);
                    if (mListener != null) {
                        mListener.onChange(mItems[position]);
                    }
                }
            }
        });
        popupWindow.showAsDropDown(this);
    }
}
