/*
 * Edits the remark for one home member. The edit field starts from the KEY_REMARK extra, and save
 * posts the text, with the member id from KEY_REMARKMEMBERID, to the member remark endpoint. A
 * reply with result 0 shows a toast and closes the screen. toActivity starts the screen with both
 * extras, and the view and each click are logged through CatUtil.event.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.JSONUtil;

public class ModifySmallHomeRemarkActivity extends BaseActivity implements View.OnClickListener{
    public static final String KEY_REMARK = "key_remark";
    /**
     * Id of the member whose remark is edited; it is sent as the third argument of the remark
     * request.
     */
    public static final String KEY_REMARKMEMBERID = "key_remarkmemberid";
    private EditText mEditRemark;
    private String remark;
    private String remarkMemberId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_small_remark);
        CatUtil.event("成员备注","浏览","成员备注","成员备注",null);
        Intent intent = getIntent();
        remark = intent.getStringExtra(KEY_REMARK);
        remarkMemberId = intent.getStringExtra(KEY_REMARKMEMBERID);
        initView();
    }
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        mEditRemark = (EditText) findViewById(R.id.editRemark);
        mEditRemark.setText(remark);
        // Moves the cursor to the end of the remark; this is skipped for a null or empty remark.
        if (!TextUtils.isEmpty(remark)) {
            mEditRemark.setSelection(remark.length());
        }
    }
    /**
     * Starts the screen with startActivity rather than for a result, so no result comes back to
     * the caller.
     */
    public static void toActivity(Context context,String remark,String remarkMemberId){
        Intent intent = new Intent(context,ModifySmallHomeRemarkActivity.class);
        intent.putExtra(ModifySmallHomeRemarkActivity.KEY_REMARK,remark);
        intent.putExtra(ModifySmallHomeRemarkActivity.KEY_REMARKMEMBERID,remarkMemberId);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            CatUtil.event("成员备注","点击","返回","返回",null);
            finish();
        } else if (id == R.id.save) {
            CatUtil.event("成员备注","点击","保存","保存",null);
            String str = mEditRemark.getText().toString();
            // Only an empty remark is rejected; any non-empty text, such as a single space, is
            // sent as typed.
            if (TextUtils.isEmpty(str)) {
                showShortToast("请输入1-10位的备注");
                return;
            }
            CatUtil.event("成员备注","焦点","成员备注",str,null);
            // The memberId argument is passed as an empty string here; only the remark and
            // remarkMemberId come from this screen.
            postHomememberMemberRemark("",str,remarkMemberId);
        }
    }

    public void postHomememberMemberRemark(String memberId, String remark,String remarkMemberId) {
        String json = RequestData.postHomememberMemberRemark(memberId,remark,remarkMemberId);
        RequestPost<String> requestPost = new RequestPost<String>(this);
        // postWithDialog sends the body built by RequestData, and the listener is attached after
        // the call.
        requestPost.postWithDialog(UrlConstants.URL_Homemember_MemberRemark, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(json, HomeMemberResultEntry.class);
                // On result 0 the screen shows a toast and closes without setResult. Any other
                // result leaves it open with no message.
                if (homeMemberResultEntry.getResult() == 0) {
                    showShortToast("修改备注成功");
                    finish();
                }
            }

            // Errors are ignored; the screen stays open with the typed remark.
            @Override
            public void onError(String error) {

            }
        });
    }
}
