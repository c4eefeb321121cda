/*
 * Abstract activity base that the app's screens extend, wrapping the Android lifecycle with status
 * bar styling, optional title and search bars, keyboard handling, toasts, dialogs, fragment
 * helpers and login or web navigation. Subclasses steer it through hooks such as openStatus,
 * openTitle and openLoginReceiver, which onCreate, setContentView and onDestroy consult. Each
 * lifecycle callback first runs the superclass step, then forwards to an optional
 * ActivityLifecycleObserver set through setActivityLifecycleObserver. Network calls pass through
 * the withLoadingDialog transformers, which add scheduling, the API transformer and an optional
 * loading dialog before a subscriber such as ApiSubscriber consumes them. Location and the last
 * known LocationInfo live on the TyjApp application object, so every activity reads and writes the
 * same values.
 */
package com.velvidex.tyj.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.cat.codelog.Utils.AppUtils;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.RandomPointBean;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.IModel;
import com.velvidex.tyj.network.IView;
import com.velvidex.tyj.network.XApi;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.water.ble.ActivityLifecycleObserver;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DialogUtils;
import com.velvidex.tyj.util.LocationUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.util.dialog.ShareSucDialog;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public abstract class BaseActivity extends RxAppCompatActivity implements IView {

    /**
     * Set only by setUpSearchContainer, so setSearchInputMsg does nothing until that method has
     * found the search input.
     */
    private EditText mEtSearchInput;
    /**
     * Single observer; a new call to the setter replaces it, and it only receives the lifecycle
     * callbacks that run after it was set.
     */
    private ActivityLifecycleObserver mActivityLifecycleObserver;
    /**
     * True between onResume and onPause, so callers can skip UI work while the activity is in the
     * background.
     */
    protected boolean isResume;


    public boolean isResume() {
        return isResume;
    }

    /**
     * Builds a new RxPermissions for this activity on each call instead of caching one.
     */
    public RxPermissions getRxPermissions() {
        return new RxPermissions(this);
    }


    public TyjApp getApp() {
        return (TyjApp) getApplication();
    }

    public Location getLocation() {
        return getApp().getLocation();
    }

    public void setLocation(Location location) {
        getApp().setLocation(location);
    }

    public void setSDKLocation(TencentLocation location) {
        getApp().setLocationInfo(location);
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        getApp().setLocationInfo(locationInfo);
    }

    public LocationInfo getLocationInfo() {
        return getApp().getLocationInfo();
    }

    public interface onTitleBarClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Each boxed argument may be null to leave that part of the bar unchanged; the views are
     * looked up by id and are skipped when the layout lacks them. A null listener makes the left
     * icon finish the activity and the right icon do nothing on click.
     */
    protected void setTitleBar(Integer color, Integer leftIcon, Integer rightIcon, Integer textColor, String text, onTitleBarClickListener listener) {
        RelativeLayout titleRoot = f(R.id.title_bar_container);
        ImageView leftImg = f(R.id.iv_bar_back);
        TextView titleTv = f(R.id.tv_bar_title);
        ImageView rightImg = f(R.id.iv_bar_right);
        if (color != null && titleRoot != null) {
            titleRoot.setBackgroundColor(color);
        }
        if (leftImg != null && leftIcon != null) {
            leftImg.setImageResource(leftIcon);
            leftImg.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onLeftClick();
                } else {
                    finish();
                }
            });
        }
        if (rightImg != null && rightIcon != null) {
            rightImg.setImageResource(rightIcon);
            rightImg.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRightClick();
                }
            });
        }
        // The title text and its colour are applied only when text is non-empty, so passing null
        // or an empty string keeps whatever the layout already shows.
        if (titleTv != null && !TextUtils.isEmpty(text)) {
            if (textColor != null) {
                titleTv.setTextColor(textColor);
            }
            titleTv.setText(text);
        }
    }

    /**
     * The generic return type lets callers assign the result to any View subclass without a cast;
     * a mismatched type fails with ClassCastException at the assignment.
     */
    public <T extends View> T f(int id) {
        return findViewById(id);
    }

    public <T extends View> T findViewByResId(int id) {
        return f(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer only sees onCreate if it was set before this method runs, for example
        // during construction of the subclass.
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onCreate(savedInstanceState);
        }

        // Requesting the window feature here, before subclasses call setContentView, is required
        // because window features cannot be requested once content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (openStatus()) {
            hideVirtualButtons();
            initState();
        }
        // Registration is tied to openLoginReceiver, and onDestroy unregisters under the same
        // test, so an override must return the same value for the activity's whole lifetime.
        if (openLoginReceiver()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BroadCast_Login_Status_Change");
            registerReceiver(logReceiver, intentFilter);
        }
        final boolean suc = MIUISetStatusBarLightMode(getWindow(), true);
        logi("onCreate--isSuc=" + suc);
        Log.d("当前的activity名字-------", "onCreate: " + getRunningActivityName());
    }

    private String getRunningActivityName() {
        try {
            String contextString = toString();
            // Cuts the default Object.toString form between the last dot and the at sign; for
            // example "com.x.ui.MainActivity@1a2b" yields "MainActivity". A string without an at
            // sign makes indexOf return -1, substring throws, and the fallback text is returned
            // instead.
            return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "报错啦";
    }

    //隐藏虚拟按键
    private void hideVirtualButtons() {
        // The hide-navigation and immersive flags are only applied from KitKat on; the immersive
        // flag keeps the navigation bar hidden until the user swipes it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    public void setSearchInputMsg(String msg) {
        if (mEtSearchInput != null) {
            mEtSearchInput.setText(msg);
            // Moves the cursor to the end of the new text so further typing appends.
            mEtSearchInput.setSelection(mEtSearchInput.getText().toString().length());
        }
    }

    public void setUpSearchContainer(String hint, onInputSearchListener listener) {
        // The search widgets are optional; each one missing from the layout just skips its setup.
        mEtSearchInput = findViewById(R.id.et_search_input);
        ImageView ivBack = findViewById(R.id.iv_search_back);
        TextView tvSearch = findViewById(R.id.tv_search_start);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (tvSearch != null) {
            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The query is trimmed, and a blank query returns early without hiding the
                    // keyboard or calling the listener.
                    String searchTxt = mEtSearchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(searchTxt)) {
                        return;
                    }
                    if (listener != null) {
                        hideKeyboard();
                        listener.onInputToSearch(searchTxt);
                    }
                }
            });
        }
        if (mEtSearchInput != null) {
            if (!TextUtils.isEmpty(hint)) {
                mEtSearchInput.setHint(hint);
            }
            // Text changes are debounced by 300 ms so the listener fires once per pause in typing;
            // bindToLifecycle ends the subscription with the activity, and the final observeOn
            // brings delivery back to the main thread.
            RxTextView.textChanges(mEtSearchInput)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .map(new Function<CharSequence, String>() {
                        @Override
                        public String apply(CharSequence cs) throws Exception {
                            return cs.toString();
                        }
                    })
                    .observeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String text) {
                            if (listener != null) {
                                listener.onInputChange(text);
                            }
                        }
                    });
            mEtSearchInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, used here as the
                    // clear icon.
                    Drawable drawable = mEtSearchInput.getCompoundDrawables()[2];
                    //如果右边没有图片，不再处理
                    if (drawable == null) {
                        return false;
                    }
                    //如果不是抬起事件，不再处理
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // A tap counts as on the clear icon when its x lies past width minus right
                    // padding minus icon width; with width 600, padding 20 and a 40 px icon, any
                    // up event beyond x=540 clears the text.
                    if (event.getX() > mEtSearchInput.getWidth()
                            - mEtSearchInput.getPaddingRight()
                            - drawable.getIntrinsicWidth()) {
                        mEtSearchInput.setText("");
                        hideKeyboard();
                        if (listener != null) {
                            listener.onInputToClean();
                        }
                    }
                    // Returning false in every case lets the EditText still handle the touch, so
                    // focus and cursor placement keep working.
                    return false;
                }
            });
        }
    }

    public interface onInputSearchListener {
        void onInputToSearch(String str);

        void onInputChange(String str);

        void onInputToClean();
    }


    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The dark status bar theme, the MIUI light-mode flag and the translucent status flag
            // are applied together, and only on KitKat or later.
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            MIUISetStatusBarLightMode(getWindow(), true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //初始化透明状态栏
    protected void initTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reflection on an internal DecorView field; any failure, such as the field not
                // existing on a device, is swallowed and leaves the status bar as it was.
                Class windowclass = Class.forName("com.android.internal.policy.DecorView");
                Field myColor = windowclass.getDeclaredField("mSemiTransparentStatusBarColor");
                myColor.setAccessible(true);
                // Fully transparent ARGB value, replacing the semi-transparent tint drawn behind a
                // translucent status bar.
                int myColorInt = 0x00000000;
                myColor.setInt(getWindow().getDecorView(), myColorInt);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置status bar 白底黑字
     *
     * @return isSuccess
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean isLightStatusBar) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read at run time from a vendor LayoutParams class; on windows
                // without that class or setExtraFlags the exception is caught and result stays
                // false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLightStatusBar) {
                    // setExtraFlags takes a value and a mask: passing the flag as both sets it for
                    // dark status bar text, while value 0 with the same mask clears only that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                    result = true;
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onResume();
        }
        // The page name is the package name, so every activity reports under the same page in the
        // analytics.
        MobclickAgent.onPageStart("" + getPackageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onPause();
        }
        MobclickAgent.onPageEnd("" + getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onDestroy();
        }
        // Must mirror the registration test in onCreate, otherwise unregistering a receiver that
        // was never registered throws.
        if (openLoginReceiver()) {
            unregisterReceiver(logReceiver);
        }
    }

    /**
     * Created as a field initialiser, so it exists before onCreate registers it.
     */
    private BroadcastReceiver logReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "BroadCast_Login_Status_Change")) {
                successLoginBroadcast(context, intent);
            }
        }
    };

    /**
     * Empty hook for subclasses; it is called only when openLoginReceiver returns true and the
     * login status broadcast arrives.
     */
    public void successLoginBroadcast(Context context, Intent intent) {

    }

    // 是否开启登录状态改变的广播
    protected boolean openLoginReceiver() {
        return false;
    }

    //是否 全屏透明
    public boolean openStatus() {
        return false;
    }

    // 是否开启 title
    public boolean openTitle() {
        // Gates the title helpers below and whether setContentView(View) wraps the content with
        // the title layout.
        return false;
    }


    public void setTitleBackGround(int id) {
        // With openTitle false every title helper returns early; when it is true the helpers
        // assume the title views exist and use them without null checks.
        if (!openTitle()) {
            return;
        }
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_title);
        rl.setBackgroundColor(getResources().getColor(id));
    }

    public void setTitleContent(String msg) {
        if (!openTitle()) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title_content);
        tv.setText(msg);
    }

    public ImageView getLeftBackArrow(){
        return (ImageView) findViewById(R.id.img_title_back);
    }

    public TextView getTitleTv() {
        if (!openTitle()) {
            return null;
        }
        return findViewById(R.id.tv_title_content);
    }

    public void setTitleContent(String msg, int id) {
        if (!openTitle()) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title_content);
        tv.setTextColor(getResources().getColor(id));
        tv.setText(msg);
    }


    public void setTitleContent(String msg, int id, int style) {
        if (!openTitle()) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title_content);
        tv.setTextColor(getResources().getColor(id));
        tv.setTypeface(Typeface.defaultFromStyle(style));
        tv.setText(msg);
    }


    public void setLeftImg(int id) {
        if (!openTitle()) {
            return;
        }
        ImageView iv = (ImageView) findViewById(R.id.img_title_back);
        iv.setImageResource(id);
    }


    public void setLeftImg(int id, View.OnClickListener onClick) {
        if (!openTitle()) {
            return;
        }
        ImageView iv = (ImageView) findViewById(R.id.img_title_back);
        iv.setImageResource(id);
        iv.setOnClickListener(onClick);
    }


    public void setRightTv(String msg, int fontId, int bgId, View.OnClickListener onClick) {
        if (!openTitle()) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title_right);
        tv.setVisibility(View.VISIBLE);
        tv.setTextColor(getResources().getColor(fontId));
        tv.setBackgroundResource(bgId);
        tv.setText(msg);
        tv.setOnClickListener(onClick);
    }

    public void setRightTv(String msg) {
        if (!openTitle()) {
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title_right);
        tv.setText(msg);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init_View runs after every setContentView call, so subclasses can rely on the views
        // being in place when init_Data is called.
        init_View();
    }

    @Override
    public void setContentView(View view) {
        if (openTitle()) {
            view = addTitle(view);
        }
        super.setContentView(view);
        init_View();
    }

    // 替换该layoutId
    public View getViewByLayoutID(int layoutId) {
        // Inflated without a parent so the view can be passed to setContentView(View) and receive
        // the title wrapper.
        return getLayoutInflater().inflate(layoutId, null);
    }


    private View addTitle(View view) {
        // The title bar is made taller by the status bar height and padded on top by the same
        // amount, so its content sits below a translucent status bar; if dp2px(45) gives 135 and
        // the status bar is 72 px, the bar is 207 px high with 72 px of top padding.
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.title, null);
        RelativeLayout rl_title = (RelativeLayout) relativeLayout
                .findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        titleParams.height = AppUtil.dp2px(45.0F) + statusHeight;
        rl_title.setLayoutParams(titleParams);
        rl_title.setPadding(0, statusHeight, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content is placed below rl_title, so it never lies under the title bar.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
        relativeLayout.addView(view, layoutParams);
        View backArrow = relativeLayout.findViewById(R.id.img_title_back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return relativeLayout;
    }

    //防止字体大小被重置
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, including a font scale of 1, so the
        // system font size setting does not change the app's text; this runs each time any code
        // fetches resources through the activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void init_View() {
        // Calls the init_Data hook; its return value has no effect here.
        if (init_Data()) {
        }

    }

    public boolean init_Data() {
        return true;
    }

    public int resourcesID(int id) {
        return getResources().getColor(id);
    }

    @Override
    public void showTs(String msg) {
        // showTs is the IView entry point for messages and uses the same short toast as
        // showShortToast.
        ToastUtil.showShort(this, msg);
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    public void showShortToast(String msg) {
        ToastUtil.showShort(this, msg);
    }
    public void showToastWithNewStyle(String msg) {
    }

    public void showProgressDialog(String msg) {
        // Skipped while finishing, since showing a dialog on a finishing activity can fail with a
        // window token error.
        if (!isFinishing()) {
            LoadingProgressDialog.showProgressDialog(this, msg);
        }
    }

    public void hideProgressDialog() {
        LoadingProgressDialog.hideProgressDialog();
    }


    public void showKeyboard() {
        // Changes the window's soft input mode rather than opening the keyboard directly; resize
        // mode shrinks the layout to fit above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void hideKeyboard() {
        // The keyboard is tied to the focused view's window token, so nothing happens when no view
        // has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }


    public String getVersionName() {
        String name = null;
        try {
            // Returns null when the package info lookup fails.
            name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public int getVersionCode() {
        int name = 0;
        try {
            // Returns 0 when the lookup fails.
            name = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Reports the default display's size in pixels as given by getMetrics.
     */
    public int getWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getViewWidth(View v) {
        // Measuring with UNSPECIFIED in both directions gives the view's natural size without
        // parent limits; it also replaces the view's stored measured size until the next layout
        // pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredWidth();
    }

    public int getViewHeight(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {

        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Same vendor flag as MIUISetStatusBarLightMode, but the value is chosen by darkmode
            // and failures are logged instead of reported to the caller.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            // Reads the status_bar_height id from the platform's internal resource class by
            // reflection, then converts that dimension to pixels; any failure leaves the result at
            // 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public void addFragment(int id, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The transaction is added to the back stack under the name "fl", so the back button
        // undoes the add; commit is asynchronous, so the fragment is not attached when this
        // returns.
        getSupportFragmentManager().beginTransaction().add(id, fragment).addToBackStack("fl").commit();
    }

    public void replaceFragment(int id, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(id, fragment).addToBackStack("fl").commit();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Removal is not added to the back stack, so the back button cannot restore the fragment.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * 点击空白隐藏虚拟键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is checked for hiding the keyboard, and it is then dispatched
            // normally so the touched view still gets the event.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (isShouldHideInput(view, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            // 必不可少，否则所有的组件都不会有镜像移动等交互事件了
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can cause the keyboard to hide; any other focused view, or none,
        // returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds test is strict; with the field at left 40, top 300, width 500, height
            // 100, a touch at (600, 350) is outside and returns true, while (100, 350) is inside
            // and keeps the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    public void showDialog(String msg, onDialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        // The dialog can only close through its buttons, since back and outside taps are both
        // disabled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(msg);
        dialog.setTitle(getString(R.string.text_mood));
        // Each button forwards to the listener when one is given and returns true from its
        // callback.
        dialog.setPositiveButton(getString(R.string.text_clock_tips_submit), () -> {
            if (listener != null) {
                listener.onSubmit();
            }
            return true;
        });
        dialog.setNegativeButton(getString(R.string.text_clock_tips_cancel), () -> {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        });
        dialog.show();
    }

    // ##############################################################################################################################
    // 微信支付
    @Override
    public void getWeChatPayInfoSuc(final WechatPayBean bean) {
        // Hands the payment data returned by the server to the payment utility.
        WeChatPayUtils.getInstance().pay(bean);
    }


    // ##############################################################################################################################
    // 跳转登录
    @Override
    public void toLogin() {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        // Opens the login screen with the "key_to_home" flag set to true and request code 0,
        // sliding it up from the bottom with no exit animation for this activity.
        intent.putExtra("key_to_home", true);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    public void doLike3TimeToLogin() {

    }

    public void toLogin(int requestCode) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra("key_to_home", true);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    public void toLoginKeepIfClose(int requestCode) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        // Same as toLogin(int) but without the "key_to_home" extra.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    // ###########################################################################################
    // 跳转到个人主页
    @Override
    public void toUserPage(String userId, UserPageParams params) {
        if (params != null) {
            String paramsJson = new Gson().toJson(params);
            // The token, the encoded user id and the params object as encoded JSON are appended as
            // query parameters; Uri.encode keeps characters such as quotes and ampersands from
            // breaking the query string.
            String userHomeUrl = UrlConstants.USER_HOME + "?extoken=" + LoginEntry.Instance().getToken() + "&userid=" + Uri.encode(userId) + "&params=" + Uri.encode(paramsJson);
            logi("userHomeUrl params=" + paramsJson);
            WebViewActivity.start(this, userHomeUrl);
        } else {
            // 跳转到个人主页  要求的参数  token，userid
            WebViewActivity.start(this, UrlConstants.USER_HOME + "?extoken=" + LoginEntry.Instance().getToken() + "&userid=" + Uri.encode(userId));
        }

    }


    @Override
    public void showLoadDialog() {
        DialogUtils.showProgressDialog(this, getString(R.string.text_loading));
    }

    @Override
    public void hideLoadDialog() {
        DialogUtils.hideProgressDialog();
    }


    // ###########################################################################################

    public <T extends IModel> FlowableTransformer<T, T> withoutLoadingDialog(final Class<T> clazz) {
        return withLoadingDialog(false, clazz);
    }

    public <T extends IModel> FlowableTransformer<T, T> withLoadingDialog(final boolean show, final Class<T> clazz) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // The scheduler and API transformers are applied first; doOnSubscribe shows the
                // dialog when show is true, and subscribeOn(mainThread) placed after it makes that
                // subscription step, including showLoadDialog, run on the main thread.
                return upstream.compose(XApi.<T>getScheduler()).
                        compose(XApi.<T>getApiTransformer()).
                        doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                if (show) {
                                    showLoadDialog();
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public <T extends IModel> FlowableTransformer<T, T> withLoadingDialog(final Class<T> clazz) {
        return withLoadingDialog(true, clazz);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mActivityLifecycleObserver != null) {
            mActivityLifecycleObserver.onActivityResult(requestCode, resultCode, data);
        }

        // Only the pair request 51 and result 52 triggers the random point request, after a 500 ms
        // delay on the main looper; the delayed task checks isFinishing because the activity may
        // be closing by then.
        if (resultCode == 52 && requestCode == 51) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        getRandomPoint();
                    }
                }
            }, 500);
        }

    }


    public void getRandomPoint() {
        HttpRequest.getApiService().getRandomPoint()
                .compose(withLoadingDialog(RandomPointBean.class))
                .compose(bindToLifecycle()).subscribe(new ApiSubscriber<RandomPointBean>(this, true) {
            @Override
            public void onSuccess(RandomPointBean t) {
                // Result code 0 shows the earned points in ShareSucDialog; any other code shows
                // the text_share_suc toast instead.
                if (t.getResultCode() == 0) {
                    ShareSucDialog.showDialog(BaseActivity.this, String.valueOf(t.getPoint()));
                } else {
                    ToastWithImage.getToastWithImage().showMiddleToast(BaseActivity.this, null, getString(R.string.text_share_suc));
                }
            }
        });
    }

    public void logi(String msg) {
        // Tagged with the runtime subclass name, so each screen's log lines are labelled by its
        // own class.
        Logger.i(getClass().getSimpleName(), "----->" + msg);
    }


    /**
     * Declared as a non-static inner class, so instances are created in the context of a
     * BaseActivity; only onSubmit must be implemented, and onCancel defaults to doing nothing.
     */
    public abstract class onDialogClickListener {

        public abstract void onSubmit();

        public void onCancel() {
        }
    }

    public void initPermissionLocation() {
        getRxPermissions()
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(aBoolean -> {
                    logi("initPermissionLocation--accept--aBoolean=" + aBoolean);
                    // The result is true only when both location permissions are granted; a
                    // location is then fetched only if the application has no LocationInfo yet,
                    // and the callback stores whatever it receives.
                    if (aBoolean) {
                        // 同意授权
                        if (getLocationInfo() == null) {
                            LocationUtil.getSDKTencentLocation(this, false, new LocationUtil.SDKLocationBack() {
                                @Override
                                public void onLocationChanged(LocationInfo location, int errcode, String reason) {
                                    setLocationInfo(location);
                                }
                            });
                        }
                    } else {
                        // 禁止授权
                        // 这里做判断，是否禁止授权（但凡用户选择过“不再提示”这个选项，就漏掉）
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            /*true 说明  这个弹框弹过  但用户拒绝了   false 说明第一次赖荣第一次弹或者 用户拒绝并勾选了不再询问，或者手机禁止了权限*/
                            boolean b1 = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                            // Both rationale checks come from the platform and are only meaningful
                            // on Android M or later.
                            boolean b2 = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                            logi("返回false时，那么该用户一定是选择了“不再提示”这一选项。 b1=" + b1 + "     b2=" + b2);
                            // When both are true the branch is empty, so nothing further is shown.
                            if (b1 && b2) {
                                /*true 说明 用户只是单纯的拒绝了 并没有勾选不再询问  false 说明用户勾选了上面的选择框； 再次弹框没用了*/
                            } else {
                                /*首次安装点击 禁止试试*/
                                if (SPUtil.getInstance().getBoolean("location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(), true)) {
                                    LocationUtil.requestPermissionDialog(this);
                                }
                            }
                        }
                    }
                });
    }

    public void setActivityLifecycleObserver(ActivityLifecycleObserver observer) {
        mActivityLifecycleObserver = observer;
    }

    public String addCommentParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "https://";
        }
        if (!(url.startsWith("https://") || url.startsWith("http://"))) {
            return url;
        }
        String token = UserManager.Instance().getUserInfo().getToken();
        String params;
        if (url.contains("?")) {
            params = url + "&versionCode=" + AppUtils.getVersionCode(this);
        } else {
            params = url + "?versionCode=" + AppUtils.getVersionCode(this);
        }

        // The token is added only when it is non-empty and the url does not already contain
        // "extoken", so an existing token parameter is not duplicated.
        if(!TextUtils.isEmpty(token) && !params.contains("extoken")){
            params = params + "&extoken=" + token;
        }

        // 日志中不输出 token
        Log.i("dev_tag", "addCommentParams: ------------> url :  "
                + (TextUtils.isEmpty(token) ? params : params.replace(token, "***")));

        return params;
    }
}
