/*
 * Lays out a share sheet with WeChat, WeChat Moments and cancel rows. It hooks those rows up in
 * onViewAdded as each child is inflated. Clicks go to the WhichClick receiver as a ClickType, or
 * as shareCancel. A caller can then set the share type, title, description and images, and call
 * shareToWeChat or shareToWeChatMoment with a URI. That call builds ShareSDK parameters and
 * reports SUCCESS, ERROR or CANCEL back through completeShare. Both share methods read the fields
 * set by the setters, so these must be set first.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.ep.wxapi.WechatHelper;

import java.util.HashMap;

public class ShareView extends ConstraintLayout implements View.OnClickListener {

    /**
     * A fixed file name inside the temporary directory defined by DirMgr.
     */
    public static final String SHARE_FILEPATH = DirMgr.WEIXIETONG_TEMP + "/share.jpeg";

    private TextView mTv_WechatMemont;
    private TextView mTv_Wechat;
    private TextView mTv_Cancel;
    private WhichClick whichClick;

    /* 用来控制Item，是否显示Title，Cancel*/
    private LinearLayout mll_title;
    private ImageView mLine;

    /**
     * showToast 默认为true，为false时不在内部进行Toast提示
     */
    private boolean showToast = true;

    public enum ShareType {
        IMGPATH, IMGURL, WEB_PAGE;
    }

    public enum ShareResult {
        SUCCESS, ERROR, CANCEL;
    }

    /**
     * This constructor skips init, so showToast keeps its default of true.
     */
    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // In the layout editor the styled attributes are not read and the defaults stay.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
        if (ta == null) {
            return;
        }

        // Index 0 is the first attribute of the ShareView styleable. When it is absent the value
        // is true, so toasts are shown.
        showToast = ta.getBoolean(0, true);
        ta.recycle();
    }

    public enum ClickType {
        WECHAT, WECHATMOMENT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Each known child is stored and, where it is clickable, wired to this view as it is
        // added. The visibility methods below therefore only have an effect after inflation has
        // added these children.
        switch (child.getId()) {
            case R.id.tv_share_view_cancel:
                mTv_Cancel = (TextView) findViewById(R.id.tv_share_view_cancel);
                mTv_Cancel.setOnClickListener(this);
                break;
            case R.id.tv_share_view_wechat:
                mTv_Wechat = (TextView) findViewById(R.id.tv_share_view_wechat);
                mTv_Wechat.setOnClickListener(this);
                break;

            case R.id.tv_share_view_wechatoment:
                mTv_WechatMemont = (TextView) findViewById(R.id.tv_share_view_wechatoment);
                mTv_WechatMemont.setOnClickListener(this);
                break;

            case R.id.ll_share_view_title:
                mll_title = (LinearLayout) findViewById(R.id.ll_share_view_title);
                break;

            case R.id.img_share_view_line:
                mLine = (ImageView) findViewById(R.id.img_share_view_line);
                break;

            default:
                break;
        }
    }
    /* 用来控制Item ---- Start*/
    public void setViewTitle(String title) {
        // The title row acts as a sign that inflation is done. Without it, or without text,
        // nothing changes.
        if (TextUtils.isEmpty(title) || mll_title == null) return;
        TextView tv_title = (TextView) findViewById(R.id.tv_share_view_title);
        tv_title.setText(title);
    }

    public void hideTitle(boolean isHide) {
        // GONE rather than INVISIBLE, so the sheet shrinks when the title is hidden.
        if (mll_title == null) return;
        if (isHide) {
            mll_title.setVisibility(GONE);
        } else {
            mll_title.setVisibility(VISIBLE);
        }
    }

    public void showCancel(boolean show) {
        // The cancel row and its divider line are shown or hidden together. If either is missing,
        // neither changes.
        if (mTv_Cancel == null || mLine == null) return;
        if (show) {
            mTv_Cancel.setVisibility(VISIBLE);
            mLine.setVisibility(VISIBLE);
        } else {
            mTv_Cancel.setVisibility(GONE);
            mLine.setVisibility(GONE);
        }
    }
    /* 用来控制Item ---- End*/

    private ShareType shareType = ShareType.IMGPATH;
    /**
     * Defaults to IMGPATH. It decides how the uri passed to the share methods is used.
     */
    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
    public void setWhichClick(WhichClick whichClick) {
        this.whichClick = whichClick;
    }

    /**
     * Optional extras added to every share. Empty values are skipped.
     */
    private String title;
    private String des;
    private String imgPath;
    private String imgUrl;
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDes(String des) {
        this.des = des;
    }
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void shareToWeChat(String uri) {

        // The type picks the share kind and where the uri goes: a local image path, an image URL,
        // or a web page address.
        cn.sharesdk.framework.Platform.ShareParams msg = new cn.sharesdk.framework.Platform.ShareParams();

        switch (shareType) {
            case IMGPATH:
                msg.setShareType(Platform.SHARE_IMAGE);
                msg.setImagePath(uri);
                break;
            case IMGURL:
                msg.setShareType(Platform.SHARE_IMAGE);
                msg.setImageUrl(uri);
                break;
            case WEB_PAGE:
                //分享网页
                msg.setShareType(Platform.SHARE_WEBPAGE);
                msg.setUrl(uri);
                break;
            default:
                break;

        }
        //设置可选的标题、文字、图片
        if (!TextUtils.isEmpty(title)) msg.setTitle(title);
        if (!TextUtils.isEmpty(des)) msg.setText(des);
        // These run after the switch, so with IMGPATH or IMGURL a non-empty imgPath or imgUrl is
        // written after the uri passed in.
        if (!TextUtils.isEmpty(imgPath)) msg.setImagePath(imgPath);
        if (!TextUtils.isEmpty(imgUrl)) msg.setImageUrl(imgUrl);
        // The listener is set on the shared platform object before share, so each call replaces
        // the previous listener.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        //设置分享监听
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.ERROR);
                }
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap result) {
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.SUCCESS);
                }
                // For WeChat, only a successful share shows a toast. Errors and cancels are
                // reported only through completeShare.
                if(showToast) {
                    Toast.makeText(ShareView.this.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.CANCEL);
                }
            }
        });
        // 执行分享
        platform.share(msg);

    }

    /**
     * Builds the same parameters as shareToWeChat but sends them to WeChat Moments.
     */
    public void shareToWeChatMoment(String uri) {

        cn.sharesdk.framework.Platform.ShareParams msg = new cn.sharesdk.framework.Platform.ShareParams();
        switch (shareType) {
            case IMGPATH:
                msg.setShareType(Platform.SHARE_IMAGE);
                msg.setImagePath(uri);
                break;
            case IMGURL:
                msg.setShareType(Platform.SHARE_IMAGE);
                msg.setImageUrl(uri);
                break;
            case WEB_PAGE:
                //分享网页
                msg.setShareType(Platform.SHARE_WEBPAGE);
                msg.setUrl(uri);
                break;
            default:
                break;

        }
        //设置可选的标题、文字、图片
        if (!TextUtils.isEmpty(title)) msg.setTitle(title);
        if (!TextUtils.isEmpty(des)) msg.setText(des);
        if (!TextUtils.isEmpty(imgPath)) msg.setImagePath(imgPath);
        if (!TextUtils.isEmpty(imgUrl)) msg.setImageUrl(imgUrl);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        //设置分享监听
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.ERROR);
                }
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap result) {
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.SUCCESS);
                }
                if(showToast) {
                    Toast.makeText(ShareView.this.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Unlike the WeChat path, a cancelled Moments share also shows a toast when
                // showToast is true.
                if(showToast) {
                    Toast.makeText(ShareView.this.getContext(), "用户取消", Toast.LENGTH_SHORT).show();
                }
                if (whichClick != null) {
                    whichClick.completeShare(ShareResult.CANCEL);
                }
            }
        });
        // 执行分享
        platform.share(msg);

    }

    @Override
    public void onClick(View v) {
        // Runs before the receiver check. The WeChat check is needed only for the two share rows.
        boolean wxIsAvailable = WechatHelper.getInstance().isAvailable();
        // With no receiver, no click has any effect, not even the fail dialog.
        if (whichClick == null) return;

        switch (v.getId()) {
            case R.id.tv_share_view_wechat:
                // When WeChat is not available, the sheet shows a notice instead of reporting the
                // click.
                if (!wxIsAvailable) {
                    showShareFialDialog();
                    return;
                }
                whichClick.click(ClickType.WECHAT);
                break;
            case R.id.tv_share_view_wechatoment:
                if (!wxIsAvailable) {
                    showShareFialDialog();
                    return;
                }
                whichClick.click(ClickType.WECHATMOMENT);
                break;
            case R.id.tv_share_view_cancel:
                whichClick.shareCancel();
                break;
            default:
                break;
        }
    }

    /**
     * The receiver for the sheet's clicks and share results. ShareDialog implements it.
     */
    public interface WhichClick {
        void click(ClickType type);

        void completeShare(ShareResult result);

        void shareCancel();
    }

    private void showShareFialDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        // The notice can only be closed with its single button. That button's handler returns
        // true.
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
}
