/*
 * Shows one content section as a list of articles and opens an article's detail screen when one is
 * tapped. onCreate decodes the section array passed in the "other_json" argument and picks the
 * entry at "position". That entry's ifAuthorize flag decides whether a tap needs a logged-in user.
 * The class supplies the URL, request body and item class that the base list fragment asks for.
 * When a login-only article is tapped while logged out, its id and addresses are stored in shared
 * preferences and the login screen starts; onActivityResult reads them back to open the article
 * once login returns RESULT_OK.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthInfoAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.entry.CmsSectionResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoFragment extends BaseListFragment {

    /**
     * Request code for the login screen; onActivityResult acts only on this code, and only when
     * the result is RESULT_OK.
     */
    public static final int REQ_INFO = 100;

    private int mPosition;

    private List<CmsSectionResultEntry.CmsSection> dataList = new ArrayList<>();

    private String otherJson;

    private SharedPreferencesUtil sp;

    /**
     * Copied from the chosen section in onCreate; a value of 1 means that tapping any article in
     * this section needs a logged-in user.
     */
    private Integer ifAuthorize;

    private LoginEntry loginEntry = LoginEntry.Instance();

    /**
     * Recomputed on every tap; true only when the section needs login and the user is not logged
     * in.
     */
    private boolean isShowDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sp = new SharedPreferencesUtil(getActivity());
        mPosition = getArguments().getInt("position");
        otherJson = getArguments().getString("other_json");
        // Replaces the empty initial list with the decoded section array; the "position" argument
        // must index into it, or the get below throws.
        dataList = new Gson().fromJson(otherJson,new TypeToken<List<CmsSectionResultEntry.CmsSection>>(){}.getType());
        ifAuthorize = dataList.get(mPosition).getIfAuthorize();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        // Creates the item list and hands it to the adapter that draws the rows.
        mList = new ArrayList<>();
        mAdapter = new HealthInfoAdapter(getActivity(), mList);
    }

    @Override
    protected String getParams() {
        // Sends the section id, the shared page counter Constants.mPageIndex and the server time
        // of the section's last refresh, which initData stores under the section id as key.
        String cmsinfoIds = sp.getString(dataList.get(mPosition).getId(), "");
        return RequestData.postCmsGetCmsBySection(dataList.get(mPosition).getId(),Constants.mPageIndex+"",cmsinfoIds);
    }

    @Override
    protected String getUrl() {
        return UrlConstants.URL_CmsSection_GetCmsBySection;
    }


    @Override
    protected <T> Class<?> getItemClass() {
        return CmsSectionInfoResultEntry.class;
    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position, long id, String url) {
        // Rows in mList are taken to be CmsInfoDTO items, and position indexes mList directly.
        CmsSectionInfoResultEntry.CmsInfoDTO cmsInfo = (CmsSectionInfoResultEntry.CmsInfoDTO) mList.get(position);
        String cmsInfoId = cmsInfo.getInfoId();
        String detailUrl = cmsInfo.getDetailUrl();
        // Builds the detail address from the url argument, e.g. url "U" and id "42" give
        // "U?&id=42".
        String baseUrl = url + "?" + "&id=" + cmsInfoId;
        CatUtil.event("健康资讯栏目", "点击", "资讯", cmsInfoId, null);
        //需要授权并且已登陆，直接到资讯详情
        if (ifAuthorize == 1){
            isShowDialog = !loginEntry.isLogin();
        }else {
            isShowDialog = false;
        }
        if (isShowDialog){
            //需要登录弹框授权
            showTipDialog(cmsInfoId,baseUrl,detailUrl);
        }else {
            // Marks the row as read and redraws the list, so the row shows as checked when the
            // user comes back.
            cmsInfo.setChecked(true);
            mAdapter.notifyDataSetChanged();
            //点击后保存已读标识
            saveSectionId(cmsInfoId);
            Intent intent = new Intent(getActivity(), HealthInfoDetailsActivity.class);
            intent.putExtra("cmsInfoId", cmsInfoId);
            intent.putExtra("baseUrl", baseUrl);
            intent.putExtra("detailUrl", detailUrl);
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Shows a centred login prompt 800 pixels wide. The close icon drops the tap; the login button
     * stores the article's id and addresses and starts LoginAndRegisterActivity with REQ_INFO.
     */
    public void showTipDialog(String infoId, String baseUrl, String detailUrl) {
        Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // show is called before the window's content is replaced with the inflated layout and its
        // size and animation are set.
        mDialog.show();
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_health_info_to_login_dialog, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvToLogin = (TextView) view.findViewById(R.id.tvToLogin);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The three values are kept in shared preferences because onActivityResult runs
                // later and receives only the request code and the result.
                sp.saveString("cmsInfoId", infoId);
                sp.saveString("baseUrl", baseUrl);
                sp.saveString("detailUrl", detailUrl);
                Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQ_INFO);
                getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
            }
        });
    }

    /**
     * 保存已阅读资讯id
     */
    private void saveSectionId(String cmsInfoId){
        // Appends the id to the comma-joined "cmsinfoIds" text unless that text already holds it
        // as an entry, e.g. ",12" plus "34" gives ",12,34".
        String cmsinfoIds = sp.getString("cmsinfoIds");
        StringBuilder builder = new StringBuilder();
        builder.append(cmsinfoIds);
        // Padding both sides with commas matches whole entries only, so "3" is not found in ",34"
        // and gets appended.
        if (!(cmsinfoIds + ",").contains("," + cmsInfoId + ",")){
            builder.append(",");
            builder.append(cmsInfoId);
        }
        sp.saveString("cmsinfoIds",builder.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_INFO:
                if (Activity.RESULT_OK == resultCode) {
                    //健康资讯，登录成功
                    Intent intent = new Intent(getActivity(), HealthInfoDetailsActivity.class);
                    // Reads back the values stored by the dialog's login button; the article is
                    // marked read here because the tap that needed login skipped saveSectionId.
                    saveSectionId(sp.getString("cmsInfoId"));
                    intent.putExtra("cmsInfoId", sp.getString("cmsInfoId"));
                    intent.putExtra("baseUrl", sp.getString("baseUrl"));
                    intent.putExtra("detailUrl", sp.getString("detailUrl"));
                    startActivity(intent);
                }
                break;
        }
    }
}
