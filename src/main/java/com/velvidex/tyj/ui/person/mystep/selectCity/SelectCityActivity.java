/*
 * Lets the user pick one province from a tag grid and report it to the server. The province list
 * is read from a JSON file through CityLoadUtils, copied into the list the tag adapter already
 * holds, and redrawn on the main thread. Tapping a tag marks that province alone as selected; the
 * submit button finds the selected province, asks for confirmation, and on yes SelectCityPresenter
 * posts it. When the post succeeds the presenter calls back, the activity opens
 * MatchingListActivity for that province and closes itself.
 */
package com.velvidex.tyj.ui.person.mystep.selectCity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.step.city.ProvinceModel;
import com.velvidex.tyj.ui.person.mystep.MatchingListActivity;
import com.velvidex.tyj.util.city.CityLoadUtils;
import com.velvidex.tyj.view.TyjDialogs;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

    private TagFlowLayout mFlCityList;
    private TagAdapter mCityListAdapter;
    /**
     * Holds the subscription from the latest submit so onDestroy can dispose it; it stays null
     * until the submit button is first tapped.
     */
    private Disposable mDaWithClick;
    /**
     * The adapter wraps this same list instance, so loads replace its contents in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<ProvinceModel> mCityList = new ArrayList<>();
    private SelectCityPresenter mSelectCityPresenter;

    public static void toSelectCityActivity(Activity activity) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // initView must run first because initCityLoad uses mFlCityList, which stays null until
        // initView finds it.
        initView();
        initCityLoad();
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    private void initView() {
        mFlCityList = findViewById(R.id.tl_city_list);
        TextView tvSubmit = findViewById(R.id.tv_city_submit);
        mSelectCityPresenter = new SelectCityPresenter(this);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitToService();
            }
        });
    }

    private void initCityLoad() {
        final LayoutInflater mInflater = LayoutInflater.from(this);
        mCityListAdapter = new TagAdapter<ProvinceModel>(mCityList) {
            @Override
            public View getView(FlowLayout parent, int position, ProvinceModel province) {
                // Inflated against the flow layout for correct layout params but not attached,
                // since the layout adds the returned view itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_select_city,
                        mFlCityList, false);
                tv.setText(province.getName());
                // The selected flag on the model is the only selection state; each
                // notifyDataChanged redraws every tag from it.
                if (province.isSelected()) {
                    tv.setBackgroundResource(R.drawable.border_city_selected);
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundResource(R.drawable.border_city);
                    tv.setTextColor(getResources().getColor(R.color.setting_value_color));
                }
                return tv;
            }
        };
        mFlCityList.setAdapter(mCityListAdapter);
        CityLoadUtils cityLoadUtils = new CityLoadUtils(this, new CityLoadUtils.Callable() {
            @Override
            public void onCall(final List<ProvinceModel> list) {
                // The loader may call back off the main thread, and both the adapter list and the
                // views must be changed on the main thread, so the swap and the redraw are posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCityList.clear();
                        mCityList.addAll(list);
                        mCityListAdapter.notifyDataChanged();
                    }
                });
            }
        });
        mFlCityList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                setSelectedItem(position);
                return true;
            }
        });
        // Loading starts only after the adapter and click listener are set, so a quick result is
        // shown and can be tapped.
        cityLoadUtils.getDataFromJsonFile();
    }

    /**
     * Clears every province, then marks the tapped one, keeping a single selection. With three
     * provinces and position 1, only index 1 ends up selected; an out-of-range position leaves
     * none selected, and an empty list does nothing but redraw.
     */
    private void setSelectedItem(int position) {
        for (int i = 0; i < mCityList.size(); i++) {
            mCityList.get(i).setSelected(false);
            if (position >= 0 && position < mCityList.size()) {
                mCityList.get(position).setSelected(true);
            }
        }
        mCityListAdapter.notifyDataChanged();
    }

    private void submitToService() {
        // Walks the list on an io thread and shows one confirmation dialog on the main thread for
        // each selected province; with none selected, submit has no visible effect. The lifecycle
        // binding ends the stream when the activity goes away.
        mDaWithClick = Flowable.fromIterable(mCityList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SelectCityActivity.this.<ProvinceModel>bindToLifecycle())
                .filter(new Predicate<ProvinceModel>() {
                    @Override
                    public boolean test(ProvinceModel provinceModel) throws Exception {
                        return provinceModel.isSelected();
                    }
                })
                .subscribe(new Consumer<ProvinceModel>() {
                    @Override
                    public void accept(ProvinceModel model) throws Exception {
                        showDialogToConfirm(model.getName());
                    }
                });
    }

    private void showDialogToConfirm(final String province) {
        // The tip string from resources receives the province name as its format argument.
        String message = String.format(getString(R.string.text_select_city_tips), province);
        TyjDialogs.showDialog(this, message,
                "否", "是", new TyjDialogs.OnSelectListener() {
            @Override
            public void yes(Object data) {
                mSelectCityPresenter.postUserLocationToService(province);
            }

            // Declining leaves the selection unchanged and the screen open, so the user can choose
            // again.
            @Override
            public void no(Object data) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDaWithClick != null) {
            mDaWithClick.dispose();
        }
    }

    /**
     * Called by the presenter after the server accepts the province; finish removes this screen so
     * back does not return to it.
     */
    public void postUserLocationToServiceSuc(String province) {
        MatchingListActivity.toMatchingListActivity(this, province);
        finish();
    }
}
