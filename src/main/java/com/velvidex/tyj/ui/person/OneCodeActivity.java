/*
 * Shows the signed-in user's invite posters as a paged carousel and lets the user share a
 * screenshot of the current poster to WeChat or WeChat Moments. onCreate sets the layout and
 * requests the invite detail. A successful reply fills the invite count and builds the pager, with
 * every page size derived from the pager's height at that moment. Poster bitmaps loaded by Glide
 * are cached per position in mBGMap, and the page-change callback copies them into the full-screen
 * background. Sharing runs in this order: storage permission, a screenshot of the visible page, a
 * JPEG save on an io thread, and then the share dialog.
 */
package com.velvidex.tyj.ui.person;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.BottomBarUtils;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.person.InviteDetailDTO;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.QrCodeUtlis2;
import com.velvidex.tyj.util.ScreenShot;
import com.velvidex.tyj.util.ScreenUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.helper.InviteHelper;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.share.ShareTaskPostUtil;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.ShareDialog;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.indicator.BannerIndicator;
import com.velvidex.tyj.view.pagetransformer.ScaleTransformer2;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 好友一码通
 */
public class OneCodeActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {


    private BannerIndicator mBpi;
    private ImageView mIv_background;

    private TextView mTv_custom;
    private TextView mTv_invite_member;
    private TextView mTv_Share;
    private ViewPager2 mVp;
    /**
     * Pager height after the bottom bar height is taken off. It feeds every derived page size and
     * becomes each page's pivotY.
     */
    private int surplus_height; //viewPager 剩余高度
    /**
     * Zero means no virtual bar is shown. initViewPager only resizes views when this is nonzero.
     */
    private int mBottomBarHeight; //底部虚拟菜单高度
    /**
     * 数据源
     */
    private List<InviteDetailDTO.SharePhotoListBean> iSList = new ArrayList<>();
    /**
     * Keyed by adapter position. Filled when a page's poster bitmap is ready, emptied for a page
     * when its holder is recycled, and read on page selection. A missing key yields null, which
     * clears the background until the load finishes.
     */
    private HashMap<Integer, Bitmap> mBGMap = new HashMap<>();  //动态变化的背景
    private FrameLayout mContent;
    /**
     * Set by the post() in onCreate. onGlobalLayout ignores every callback that arrives before
     * then.
     */
    private boolean mLayoutComplete = false;

    /**
     * Only loadBackGroundImg uses these options. Its starting value is replaced by the initializer
     * block below.
     */
    private RequestOptions requestOptions = new RequestOptions();

    {
        // Blurs the loaded image, loads it at low priority and caches both the source and the
        // transformed result on disk.
        requestOptions = RequestOptions.bitmapTransform(new BlurTransformation())
                //优先级：低
                .priority(Priority.LOW)
                //缓存策略：缓存全部内容
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OneCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content listener is added before setContentView, so it already sees the first layout
        // of the inflated views.
        super.onCreate(savedInstanceState);
        //检测content布局是否完成
        mContent = findViewById(android.R.id.content);
        // The posted runnable runs after the current frame's work. This delays onGlobalLayout
        // handling until the share button exists and has been measured once.
        mContent.post(() -> {
            mLayoutComplete = true;
            Logger.e(OneCodeActivity.class, "content 布局完成");
        });
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initTransparentStatusBar();
        setContentView(R.layout.activity_one_code);

        // The request runs once here and again on a login broadcast; each successful reply
        // rebuilds the pager.
        getInviteDetail();
    }

    @Override
    public void init_View() {
        super.init_View();

        mIv_background = (ImageView) f(R.id.iv_cover_background);
        mVp = (ViewPager2) f(R.id.vp_one_code);
        mBpi = (BannerIndicator) f(R.id.vpi_one_code_indicator);
        mTv_custom = (TextView) f(R.id.tv_one_code_custom_des);
        mTv_invite_member = (TextView) f(R.id.tv_one_code_invite_member);
        mTv_Share = (TextView) f(R.id.btn_one_code_share);


        f(R.id.img_title_back).setOnClickListener(this);
        f(R.id.tv_one_code_invite_member).setOnClickListener(this);
        mTv_Share.setOnClickListener(this);

        //获取底部虚拟栏高度
        mBottomBarHeight = BottomBarUtils.getBottomStatusHeight(this);


    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(InviteDetailDTO inviteDetailDTO) {
        // If the list is empty, no adapter is set and the pager stays blank. starScreenShot then
        // finds nothing to capture.
        iSList = inviteDetailDTO.getSharePhotoList();
        if (Empty.check(iSList)) {
            return;
        }
        int before_height = mVp.getHeight(); //viewpager2高度
        Logger.e(OneCodeActivity.class, "vp高度改变前:" + before_height);

        // Starts from the pager's current measured height, which is zero if it has not been laid
        // out yet.
        surplus_height = mVp.getHeight();
        // With a virtual bar, the description is lifted above the bar plus 88dp, and the pager
        // shrinks by the bar height so the page bottoms stay clear of it.
        if (mBottomBarHeight != 0) { //虚拟栏显示
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTv_custom.getLayoutParams();
            params.bottomMargin = mBottomBarHeight + AppUtil.dp2px(88.0F);
            mTv_custom.setLayoutParams(params);

            ConstraintLayout.LayoutParams pagerParams = (ConstraintLayout.LayoutParams) mVp.getLayoutParams();
            surplus_height -= mBottomBarHeight;
            pagerParams.height = surplus_height;
            mVp.setLayoutParams(pagerParams);
        }
        final int after_height = surplus_height;
        Logger.e(OneCodeActivity.class, "vp高度改变后:" + after_height);

        /*
         * 由于高度改变了，所以得重新设置pageTransform的最小高度和page的高度
         * 背景图片根据pageTransform形成线性变化
         */
        final int viewPager_real_width = (int) (surplus_height * 0.65f);  //计算viewpager的真实宽=高*0.65
        // Example: with a 1158px pager, the page width is (int)(1158*0.65)=752 and the poster
        // image height is (int)(752*1.25)=940.
        final int real_img_height = (int) (viewPager_real_width * 1.25f); //计算真实的图片高度 =图片宽*1.25

        // Scale factor against a 386dp design height. At density 3, 386dp is 1158px, so a 1158px
        // pager gives 1.0 and a 1737px pager gives 1.5.
        float radio = (float) surplus_height / AppUtil.dp2px(386.0F);

        //动态设置两个page之间的间距
        int dynamic_page_padding = (ScreenUtil.getScreenWidth(this) - viewPager_real_width) / 2;

        // Keeps one page bound on each side of the current page, so neighbours are already
        // inflated when they come into view.
        mVp.setOffscreenPageLimit(1);
        mVp.setPadding(dynamic_page_padding, 0, dynamic_page_padding, 0);
        //传入oldCenter 数值要根据viewpager高度自适应
        mVp.setPageTransformer(new ScaleTransformer2((int) (AppUtil.dp2px(26.0F) / radio)));

        // Each avatar, name, code and QR size is its design value times the scale factor,
        // truncated to int.
        int dynamic_head_size = (int) (AppUtil.dp2px(36.0F) * radio);
        int dynamic_head_marginLeft = (int) (AppUtil.dp2px(13.0F) * radio);
        int dynamic_head_marginTop = (int) (AppUtil.dp2px(10.0F) * radio);
        // The text sizes go to setTextSize as scaled-pixel values. At 1.5, the name is 18 and the
        // code is (int)13.5=13.
        int dynamic_name_textSize = (int) (12 * radio);
        int dynamic_name_MarginLeft = (int) (AppUtil.dp2px(5.0F) * radio);
        int dynamic_code_textSize = (int) (9 * radio);
        int dynamic_code_marginTop = (int) (AppUtil.dp2px(6.0F) * radio);
        int dynamic_qrcode_size = (int) (AppUtil.dp2px(55.0F) * radio);
        int dynamic_qrcode_rightMargin = (int) (AppUtil.dp2px(13.0F) * radio);
        mVp.setAdapter(new RecyclerView.Adapter() {

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);
                // Drops the recycled page's bitmap, so the map keeps only bitmaps for pages that
                // are still bound.
                mBGMap.remove(holder.getAdapterPosition());

                int adapterPosition = holder.getAdapterPosition();
                int layoutPosition = holder.getLayoutPosition();
                int size = mBGMap.size();

                Logger.d(OneCodeActivity.class, "onBindViewHolder-position:" + "AdapterPosition:" + adapterPosition +
                        "LayoutPosition" + layoutPosition + "mBGMap-size:" + size);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder is sized here from the values captured when the adapter was built,
                // so binding never has to resize views.
                View inflate = LayoutInflater.from(OneCodeActivity.this).inflate(R.layout.item_one_code_imgpage, parent, false);
                VH vh = new VH(inflate);
                //动态设置cover的高度
                RelativeLayout.LayoutParams cover_lp = (RelativeLayout.LayoutParams) vh.cover.getLayoutParams();
                cover_lp.height = real_img_height;
                vh.cover.setLayoutParams(cover_lp);

                RelativeLayout.LayoutParams head_lp = (RelativeLayout.LayoutParams) vh.head.getLayoutParams();
                head_lp.width = dynamic_head_size;
                head_lp.height = dynamic_head_size;
                head_lp.leftMargin = dynamic_head_marginLeft;
                head_lp.topMargin = dynamic_head_marginTop;
                vh.head.setLayoutParams(head_lp);

                RelativeLayout.LayoutParams code_lp = (RelativeLayout.LayoutParams) vh.code.getLayoutParams();
                code_lp.topMargin = dynamic_code_marginTop;
                vh.code.setLayoutParams(code_lp);

                vh.name.setTextSize(dynamic_name_textSize);
                vh.code.setTextSize(dynamic_code_textSize);
                TextView name_invite = inflate.findViewById(R.id.tv_invite);
                name_invite.setTextSize(dynamic_code_textSize);

                RelativeLayout.LayoutParams qr_lp = (RelativeLayout.LayoutParams) vh.qrCode.getLayoutParams();
                qr_lp.width = dynamic_qrcode_size;
                qr_lp.height = dynamic_qrcode_size;
                qr_lp.rightMargin = dynamic_qrcode_rightMargin;
                vh.qrCode.setLayoutParams(qr_lp);
                LinearLayout lin_name = inflate.findViewById(R.id.ll_name);
                RelativeLayout.LayoutParams names_lp = (RelativeLayout.LayoutParams) lin_name.getLayoutParams();
                names_lp.leftMargin = dynamic_name_MarginLeft;
                lin_name.setLayoutParams(names_lp);
                // Puts the page's vertical pivot at the pager height, so any scale applied to the
                // page is anchored at its bottom edge.
                inflate.setPivotY(surplus_height);
                return vh;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VH vh = (VH) holder;
                Logger.d(OneCodeActivity.class, "onBindViewHolder-position:" + position);
                // Page content comes from the list item, while the nickname, invite code and
                // avatar are the same on every page.
                InviteDetailDTO.SharePhotoListBean iSBean = iSList.get(position);
                //点击复制邀请码到剪切板
                vh.code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard;//复制粘贴板
                        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(DataUtils.vailStr(inviteDetailDTO.getInviteCode()));
                        showLongToast("邀请码已复制到粘贴板");
                    }
                });
                //头像用户本人的头像
                GlideImageLoader.displayCircleImage(OneCodeActivity.this, DataUtils.vailStr(LoginEntry.Instance().getPhoto()), R.mipmap.img_head, vh.head);
                //背景图
                Glide.with(OneCodeActivity.this)
                        .asBitmap()
                        .load(DataUtils.vailStr(iSBean.getPhoto()))
                        .placeholder(R.mipmap.pic_default)
                        .error(R.mipmap.pic_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                String message = e.getMessage();
                                int itemPosition = position;
                                String photo = iSBean.getPhoto();
                                Logger.e(OneCodeActivity.class, "GlideLoad:" + message + ",position:" + itemPosition + "url:" + photo);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false below lets Glide still place the bitmap into the
                                // cover. The listener only adds the bitmap to the cache.
                                mBGMap.put(position, resource);
                                // Also covers a page that is already selected when its load
                                // finishes later, since onPageSelected found no bitmap then.
                                if (position == mVp.getCurrentItem()) {
                                    //第一次Vp初始化时由于OnPageChange未回调，需要单独第一次赋值数据
                                    mIv_background.setImageBitmap(resource);
                                }


                                return false;
                            }
                        }).into(vh.cover);
                vh.name.setText(DataUtils.vailStr(DataUtils.vailStr(inviteDetailDTO.getNickname())));
                // The label is prepended here, which is why the clipboard copy reads the code from
                // the DTO and not from the view.
                vh.code.setText("我的邀请码：" + DataUtils.vailStr(inviteDetailDTO.getInviteCode()));
                //二维码
                setQrCode(iSBean, vh.qrCode);
            }

            @Override
            public int getItemCount() {
                return iSList.size();
            }

            class VH extends RecyclerView.ViewHolder {
                private ImageView cover;
                private ImageView head;
                private ImageView qrCode;
                private TextView name;
                private TextView code;

                public VH(View itemView) {
                    super(itemView);
                    cover = itemView.findViewById(R.id.item_one_code_img_cover);
                    head = itemView.findViewById(R.id.item_one_code_img_head);
                    qrCode = itemView.findViewById(R.id.item_one_code_img_qrcode);
                    name = itemView.findViewById(R.id.item_one_code_tv_name);
                    code = itemView.findViewById(R.id.item_one_code_tv_code);
                }
            }
        });


        mVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // Swaps both the background image and the description text to match the selected
                // poster.
                InviteDetailDTO.SharePhotoListBean bean = iSList.get(position);
                bean.getPhoto();
                mIv_background.setImageBitmap(mBGMap.get(position));
                mTv_custom.setText(DataUtils.vailStr(bean.getDescriptionX()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds the indicator to this pager after the adapter is set.
        mBpi.setUpWidthViewPager2(mVp);
    }


    private void getInviteDetail() {
        // Shows a loading dialog for the request and ties the subscription to this activity's
        // lifecycle.
        HttpRequest.getApiService()
                .inviteDetail()
                .compose(withLoadingDialog(InviteDetailDTO.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<InviteDetailDTO>(this) {
                    @Override
                    public void onSuccess(InviteDetailDTO inviteDetailDTO) {
                        // Trailing spaces are kept at the end of the count label.
                        mTv_invite_member.setText("成功邀请：" + inviteDetailDTO.getInviteNumber() + "人" + "   ");
                        initViewPager(inviteDetailDTO);

                    }
                });

    }

    /**
     * Applies the blur options and sets the result as the view's background. Returning true stops
     * Glide from also setting it as the image.
     */
    private void loadBackGroundImg(String url) {
        Glide.with(this).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mIv_background.setBackground(resource);
                return true;
            }
        }).into(mIv_background);

    }

    /*
     *跳转类型;
     * 0跳转app内部地址;
     * 1跳转外部地址;
     *
     */
    private void setQrCode(InviteDetailDTO.SharePhotoListBean bean, ImageView qrCode) {
        //二维码显示
        String url = "";
        // Any jump type other than 0 or 1 leaves the URL empty, and the page keeps no QR code.
        if (bean.getJumpType() == 0) {
            url = bean.getUrl();
        } else if (bean.getJumpType() == 1) {
            url = bean.getExternalUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The logo decode and QR encoding run on an io thread. Only setting the bitmap goes back
        // to the main thread.
        Flowable.just(url)
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    Bitmap mIcon = BitmapFactory.decodeResource(TyjApp.getInstance().getResources(),
                            R.mipmap.logo_corner); //二维码logo
                    // The code is always encoded at 55dp, while the view holding it was sized to
                    // 55dp times the scale factor.
                    Bitmap bitmap = QrCodeUtlis2.syncEncodeQRCode(s, AppUtil.dp2px(55.0F),
                            getResources().getColor(R.color.text_color_48586D), Color.WHITE, mIcon); //生成二维码

                    Logger.i(InviteHelper.class, s);
                    return bitmap;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    String name = Thread.currentThread().getName();
                    Logger.i(OneCodeActivity.class, "线程名称：" + name);
                    qrCode.setImageBitmap(bitmap);
                }, throwable -> Logger.e(OneCodeActivity.class, "二维码生成失败：" + throwable));


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes the activity. The member count opens the invitee list web page, which
            // gets the user's H5 token in its URL.
            case R.id.img_title_back: finish(); break;
            case R.id.tv_one_code_invite_member:
                WebViewActivity.start(this, UrlConstants.FRONT_URL + "/H5APP/" +
                        "index.html#/inviteelist?token=" + UserManager.Instance().getTokenToH5());

                break;
            case R.id.btn_one_code_share:
                // Records the share analytics event before the permission prompt, so it is counted
                // even if permission is refused.
                logi("友盟--229 我的页邀请好友 OnepassPage_Share");
                YouMengEventUtil.addBaseEvent(this,"OnepassPage_Share");
                // Granted means both storage permissions were given. Otherwise a dialog explains
                // the storage requirement.
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                starScreenShot();
                            } else {
                                TyjDialogs.showDialogPermissionSDCard(this);
                            }
                        });
                break;
            default:
        }
    }


    public void starScreenShot() {
        if (!DirMgr.hasSDCard(this)) {
            ToastUtil.showShort(this, "找不到SdCard");
            return;
        }
        // Stops here when there is nothing to capture.
        if (Empty.check(iSList.size())) {
            return;
        }
        // Reads ViewPager2's private layout manager by reflection to find the view of the current
        // page. A null result ends the share quietly.
        LinearLayoutManager lm = (LinearLayoutManager) AppUtil.reflect("androidx.viewpager2.widget.ViewPager2", mVp, "mLayoutManager");
        if (lm == null) {
            return;
        }
        View view = lm.findViewByPosition(mVp.getCurrentItem());
        if (view == null) {
            return;
        }
        //获取到当前Page的截屏图片
        Bitmap bitmap = ScreenShot.takeScreenShot(view);
        //显示dialog
        showProgressDialog("");

        Flowable.just(bitmap).subscribeOn(Schedulers.io())
                .map(b -> {
                    Logger.i("这是在io线程做的屏幕截图");
                    //io线程进行图片保存
                    String str_path = DirMgr.WEIXIETONG_TEMP + "/share.jpeg";
                    boolean saveBitmap = ImageUtil.saveBitmap(b, str_path, Bitmap.CompressFormat.JPEG);
                    view.destroyDrawingCache();
                    if (!saveBitmap) {
                        // An empty path tells the main-thread step that saving failed.
                        str_path = "";
                    }
                    return str_path;
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(path -> {
                    Logger.i("这是在main线程做的UI操作");
                    //关闭dialog
                    hideProgressDialog();
                    if (TextUtils.isEmpty(path))return;
                    showShareDialog(path);
                }).subscribe();
    }

    /**
     * 分享dialog
     * @param filePath
     */
    public void showShareDialog(final String filePath) {
        final ShareDialog shareDialog = new ShareDialog(this, false, true, "");
        shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void click(ShareView view, ShareView.ClickType type) {
                // The shared poster is the page current when a target is tapped, which is the one
                // captured unless the user swiped in between.
                int currentItem = mVp.getCurrentItem();
                final InviteDetailDTO.SharePhotoListBean bean = iSList.get(currentItem);
                switch (type) {
                    case WECHAT:
                        Log.i("share_debug", "OneCodeActivity click(): ------------ =============  -------->  thread.name = " + Thread.currentThread().getName());

                        //postShareData    部分分享调用；
                        ShareUtils.Companion.getShareUtilsInstance().postShareData(OneCodeActivity.this, "分享一码通", "" + bean.getId(), 10,0);
                        view.shareToWeChat(filePath);
                        break;
                    case WECHATMOMENT:
                        //postShareData    部分分享调用；
                        ShareUtils.Companion.getShareUtilsInstance().postShareData(OneCodeActivity.this, "分享一码通", "" + bean.getId(), 10,1);
                        view.shareToWeChatMoment(filePath);
                        break;
                }
                // The dialog closes after any click, including click types this switch does not
                // handle.
                shareDialog.cancel();
            }

            @Override
            public void completeShare(ShareView.ShareResult result) {
                switch (result) {
                    case SUCCESS:
                        // Only a successful share reports the share task. A cancelled result does
                        // nothing.
                        ShareTaskPostUtil.sharedPost(OneCodeActivity.this, "16", null);
                        break;

                    case ERROR:
                        ToastUtil.showShort(OneCodeActivity.this, "分享失败");
                        break;
                }
            }

            @Override
            public void shareCancel() {
                shareDialog.cancel();
            }
        });
        shareDialog.show();

    }

    @Override
    protected boolean openLoginReceiver() {
        // Listens for login broadcasts only while the user is logged out. A login then reloads the
        // invite detail.
        return !LoginEntry.Instance().isLogin();
    }

    @Override
    public void successLoginBroadcast(Context context, Intent intent) {
        getInviteDetail();
    }

    @Override
    public void onGlobalLayout() {
        if (!mLayoutComplete) {
            return;
        }
        boolean navigationBarShow = BottomBarUtils.checkNavigationBarShow(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTv_Share.getLayoutParams();
        int navigatorBarHeight = AppUtil.getNavigatorBarHeight(this);
        int oldMargin = lp.bottomMargin;
        if (navigationBarShow) {
            lp.bottomMargin = AppUtil.dp2px(24.0F) + navigatorBarHeight;
            Logger.d(OneCodeActivity.class, "底部虚拟菜单高度：" + navigatorBarHeight);
        } else {
            Logger.d(OneCodeActivity.class, "底部虚拟菜单隐藏后高度：" + navigatorBarHeight);
            lp.bottomMargin = AppUtil.dp2px(24.0F);
        }
        // Set only on a change: setLayoutParams asks for another layout pass, which would call
        // this again without end.
        if (lp.bottomMargin != oldMargin) {
            mTv_Share.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached bitmap references and detaches the layout listener registered in
        // onCreate.
        if (!Empty.check(mBGMap)) {
            mBGMap.clear();
        }
        if (mContent != null) {
            mContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
