/*
 * Renders a shareable card for a health plan handed over through the Intent, then captures that
 * card as an image and shares it to WeChat chat or Moments. The card is filled once from the user
 * profile and the plan's dimension. When a share button is tapped, takeScreenShot snapshots the
 * card view, stacks a bottom banner under it with addBitmap, writes the result to share.png on
 * external storage, and passes that file path to the chosen ShareSDK platform. The path is kept in
 * url, which the two share methods read.
 */
package com.velvidex.tyj.ui.healthplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 功能描述: 健康计划分享页面
 */
public class HealthPlanShareActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Captured when the activity object is constructed, so the avatar, nickname and slogan show
     * the profile as it was at that moment.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();
    private HpHealthProjectResultEntry result;
    private CircleImageView mIvPhoto;
    private TextView mTvName;
    private ImageView mIvPicLogo;
    private TextView mTvTitle;
    private TextView mTvStep;
    private ImageView mIvBlueIcon;
    private TextView mTxtType;
    private TextView mTvTypeNum;
    private TextView mTvType;
    private TextView mTvSlogan;
    private TextView mTvWater;
    private RelativeLayout mRlWater;
    private LinearLayout mLlShenghuo;
    /**
     * Set only inside takeScreenShot, right before a share method runs; each share reads it as the
     * local image path.
     */
    private String url;//分享图片地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_health_plan_share);
        CatUtil.event("健康计划完成分享", "浏览", "健康计划完成分享", "健康计划完成分享", null);
        // Cast back from the Serializable extra written by toActivity; it is null if the caller
        // passed null, and initData checks for that.
        result = (HpHealthProjectResultEntry) getIntent().getSerializableExtra("hpHealthProjectResultEntry");
        initView();
    }

    /**
     * The entry is stored with putExtra and read back with getSerializableExtra, so the entry type
     * must be serializable for the round trip to work.
     */
    public static void toActivity(Context context,HpHealthProjectResultEntry result){
        Intent intent = new Intent(context, HealthPlanShareActivity.class);
        intent.putExtra("hpHealthProjectResultEntry",result);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvWechatMoments).setOnClickListener(this);
        mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        mTvName = (TextView) findViewById(R.id.tvName);
        mIvPicLogo = (ImageView) findViewById(R.id.ivPicLogo);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvStep = (TextView) findViewById(R.id.tvStep);
        mIvBlueIcon = (ImageView) findViewById(R.id.ivBlueIcon);
        mTxtType = (TextView) findViewById(R.id.txtType);
        mTvTypeNum = (TextView) findViewById(R.id.tvTypeNum);
        mTvType = (TextView) findViewById(R.id.tvType);
        mTvSlogan = (TextView) findViewById(R.id.tvSlogan);
        mTvWater = (TextView) findViewById(R.id.tvWater);
        mRlWater = (RelativeLayout) findViewById(R.id.rlWater);
        mLlShenghuo = (LinearLayout) findViewById(R.id.llShenghuo);
        initData();

    }

    private void initData() {
        //头像和昵称
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this, loginEntry.getPhoto(), R.mipmap.img_head, mIvPhoto);
        mTvName.setText(loginEntry.getNickname());
        //计划内容
        if(result != null){
            setCompleteData(result.getUserHealthProject());
        }
        //slogan
        mTvSlogan.setText("在调养家，参加健康计划，让健康的生活一直延续。现在加入，和"+loginEntry.getNickname()+"一起努力！");

    }

    /*设置完成内容*/
    private void setCompleteData(HpHealthProjectResultEntry.HpUserHealthProject userHealthProject) {
        //计划名称
        mTvTitle.setText("【"+userHealthProject.getProjectName()+"计划】");
        //计步
        mTvStep.setText(userHealthProject.getTotalStep()+"");
        //包袱 热量 or 喝水
        int dimension = userHealthProject.getDimension();
        // Dimensions 0 and 1 hide the water row and show the other block, each with its own icon,
        // label, value and picture. Any other value changes neither block.
        if (dimension == 0){//包袱
            mRlWater.setVisibility(View.GONE);
            mLlShenghuo.setVisibility(View.VISIBLE);
            mIvBlueIcon.setImageResource(R.mipmap.icon_baofu_blue);
            mTxtType.setText("甩掉包袱");
            mTvTypeNum.setText(userHealthProject.getBaggageNum()+"");
            mTvType.setText("个");
            mIvPicLogo.setImageResource(R.mipmap.health_plan_sec_jianya);
        }else if(dimension == 1){//热量
            mRlWater.setVisibility(View.GONE);
            mLlShenghuo.setVisibility(View.VISIBLE);
            mIvBlueIcon.setImageResource(R.mipmap.icon_reliang_blue);
            mTxtType.setText("消耗热量");
            mTvTypeNum.setText(Math.round(userHealthProject.getCalories())+"");
            mTvType.setText("千卡");
            mIvPicLogo.setImageResource(R.mipmap.health_plan_sec_ranshao);
        }else if(dimension == 2){//water
            // Dimension 2 fills only the water count and picture and relies on the layout for
            // which block is visible.
            mTvWater.setText(userHealthProject.getTotalWater()+"");
            mIvPicLogo.setImageResource(R.mipmap.health_ys_sec_heshui);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("健康计划完成分享", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.tvWechat:
                CatUtil.event("健康计划完成分享", "点击", "微信朋友", "微信朋友", null);
                // The progress dialog opened here is closed inside takeScreenShot, either early on
                // a write error or one second after the share call.
                showProgressDialog(null);
                takeScreenShot(this,true);
                break;
            case R.id.tvWechatMoments:
                CatUtil.event("健康计划完成分享", "点击", "朋友圈", "朋友圈", null);
                showProgressDialog(null);
                takeScreenShot(this,false);
                break;

        }
    }
    //获取分享截图
    private void takeScreenShot(Activity mActivity, final boolean isWechat) {
        // 获取布局缓存
        View view = findViewById(R.id.linearLayout);
        // The drawing cache has to be enabled and built before getDrawingCache returns the card as
        // a bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();

        // 获取屏幕宽和布局高
        int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // The crop uses the display width and the view height, so the crop is only valid while the
        // cached bitmap is at least as wide as the display.
        int height = view.getHeight();
        // 按屏幕宽裁剪
        Bitmap croppedBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, width, height);
        // The cache is released once the copy exists; cacheBitmap is still recycled later, but
        // only after a successful write.
        view.destroyDrawingCache();

        // The bottom banner is decoded from resources on every share and placed under the card
        // image.
        Bitmap bitmapBottom = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_health_share_bottom);

        Bitmap shareBitmap = addBitmap(croppedBitmap,bitmapBottom);


        try {
            // The file is written only when external storage is mounted; otherwise nothing is
            // written, yet the share still goes ahead with the same path.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().toString();
                try {
                    // Each share overwrites the same share.png in the external storage root.
                    FileOutputStream out = new FileOutputStream(new File(path, "share.png"));
                    try {
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    cacheBitmap.recycle();
                    croppedBitmap.recycle();

                } catch (IOException e) {
                    // A write failure closes the dialog, shows a toast, and returns before any
                    // share is attempted.
                    e.printStackTrace();
                    hideProgressDialog();
                    showShortToast("分享失败");
                    return;
                }
            }
        } catch (Exception e) {
            // Any other exception from the storage block is only printed, and the code goes on to
            // share.
            e.printStackTrace();
        }

        // The path is rebuilt here whether or not the write succeeded, so a share can point at a
        // stale or missing file.
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        Log.e("dev",sdCardPath+"/share.png");
        url = sdCardPath+"//share.png";

        // Without the WeChat client installed, the only response is the info dialog.
        if(MethodCommon.isWeixinAvilible(this)){
            if(isWechat){
                shareWechat();
            }else {
                shareWechatMoments();
            }
        }else {
            showShareFialDialog();
        }

        // The dialog closes one second after the share call, whether or not the share has finished
        // by then.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                hideProgressDialog();
            }
        }, 1000);


    }

    /**
     * Stacks the two images vertically on a screen-wide ARGB_8888 canvas; for example, a 1500 px
     * card over a 300 px banner gives a 1800 px image. Wider content is clipped at the screen
     * width.
     */
    private Bitmap addBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        //两张图片上下拼接
        Bitmap bitmap = Bitmap.createBitmap(width, firstBitmap.getHeight()+secondBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        canvas.drawBitmap(secondBitmap, 0, firstBitmap.getHeight(), null);
        return bitmap;
    }
    /*未安装微信客户端提示*/
    private void showShareFialDialog(){
        // The dialog can't be dismissed by back or by an outside touch; only its single button
        // closes it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("分享失败，未安装微信客户端");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Shares the local image at url to a WeChat chat; the listener shows a toast on completion or
     * error and does nothing on cancel.
     */
    private void shareWechat(){
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);  //设置为图片分享
        shareParams.setImagePath(url);  //分享本地图片地址

        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {

                showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                showShortToast("分享失败");
            }
        });
        plat.share(shareParams);
    }

    /**
     * Same as shareWechat except that it targets the Moments platform.
     */
    private void shareWechatMoments(){
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);  //设置为图片分享
        shareParams.setImagePath(url);  //分享本地图片地址

        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {

                showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                showShortToast("分享失败");
            }
        });
        plat.share(shareParams);
    }
}
