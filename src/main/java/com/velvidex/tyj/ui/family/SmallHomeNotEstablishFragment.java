/*
 * Shows the screen for a user who has no home yet, with one button to create a home through role
 * selection and one to join through the home search. On each resume after the first, while the
 * fragment is visible, it sends the "BroadCast_Samll_Home" broadcast.
 */
package com.velvidex.tyj.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.cat.CatUtil;

/**
 * 未开启小家时，创建或加入小家的Fragment
 */
public class SmallHomeNotEstablishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Lets the first onResume, which follows the initial view creation, pass without a broadcast.
     */
    private boolean isFirstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_home_not_establish, container, false);
        CatUtil.event("我的小家_未开启", "浏览", "我的小家_未开启", "我的小家_未开启", null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tvEstablish).setOnClickListener(this);
        view.findViewById(R.id.tvJoin).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEstablish:
                CatUtil.event("我的小家_未开启", "点击", "创建小家", "创建小家", null);
                SmallHomeRolesSelectActivity.toActivity(getActivity());
                break;
            case R.id.tvJoin:
                CatUtil.event("我的小家_未开启", "点击", "加入小家", "加入小家", null);
                SmallHomeSearchActivity.toActivity(getActivity());
                break;
        }
    }

    private void sendHomeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        getActivity().sendBroadcast(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisible() requires the fragment to be added, not hidden, and to have its view attached
        // and shown. A resume behind a hidden fragment therefore sends nothing, but it still
        // clears isFirstTime.
        if (!isFirstTime && isVisible()) {
            sendHomeBroadcast();
        }
        isFirstTime = false;
    }
}
