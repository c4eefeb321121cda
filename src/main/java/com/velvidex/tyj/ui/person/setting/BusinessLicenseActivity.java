/*
 * Shows a single business-licence image: toActivity starts this screen from any BaseActivity, and
 * onCreate sets the layout and then has initView bind the title bar and image view and pass a
 * fixed remote image address to GlideImageLoader.display.
 */
package com.velvidex.tyj.ui.person.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.TitleBar;

/**
 * 营业执照
 */
public class BusinessLicenseActivity extends BaseActivity {

    private TitleBar titleBar;
    private ImageView ivBusinessLicense;

    /**
     * Static entry point, so callers need not build the Intent themselves; it passes no extras
     * because the screen shows no per-caller data.
     */
    public static void toActivity(BaseActivity baseActivity){
        baseActivity.startActivity(new Intent(baseActivity,BusinessLicenseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_license);
        initView();
    }


    private void initView(){
        titleBar=(TitleBar)findViewById(R.id.abl_titleBar);
        ivBusinessLicense=(ImageView)findViewById(R.id.abl_ivBusinessLicense);
        GlideImageLoader.display("https://images.example/system/images/business-licence.png",ivBusinessLicense);
    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
