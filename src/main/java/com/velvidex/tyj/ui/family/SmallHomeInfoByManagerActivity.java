/*
 * Shows a small home's profile to its manager and lets them edit it, toggle whether others can
 * search for it, change its photo and dissolve it. On creation it reads the member id from the
 * intent and fetches the home info. A successful response fills the shared homeInfoDTO, homeId,
 * ifSearch and members fields, which the later click handlers read. Name, slogan and area edits
 * open other screens with startActivityForResult and return through onActivityResult. Area changes
 * and the search toggle are posted to the update endpoint, with a refetch or a toggle restore when
 * the post fails. Photo changes pass through a permission check, the camera or gallery, and a crop
 * screen, while dissolving passes through two dialogs.
 */
package com.velvidex.tyj.ui.family;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.util.ProviderUtil;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.SmallHomeInfoMemberHeadAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.UpdateSmallHomeRequest;
import com.velvidex.tyj.ui.person.SetAreaActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;

import java.io.File;
import java.util.List;

public class SmallHomeInfoByManagerActivity extends BaseActivity implements OnClickListener {
    /**
     * Request codes for screens this activity starts; onActivityResult tells the results apart by
     * them, so they must stay distinct from the PHOTO_REQUEST_* values below.
     */
    public static final int REQ_HOMENAME = 100;
    public static final int REQ_HOMESLOGAN = 101;
    public static final int REQ_AREA = 102;
    public static final int REQ_PHOTO = 103;
    /**
     * Private request codes for the photo flow: 5 = camera capture, 6 = gallery pick, 7 = crop
     * screen. They are compared with requestCode in onActivityResult, and permission requests use
     * their own separate codes 1 and 2.
     */
    private static final int PHOTO_REQUEST_CAMERA = 5;
    private static final int PHOTO_REQUEST_GALLERY = 6;
    private static final int PHOTO_REQUEST_CUT = 7;

    private CircleImageView mIvHomePhoto;
    private TextView mTvHomeName,mTvHomerId,mTvHomeSlogan,mTvLocation,mTvHomeRole;
    private ToggleButton mToggleButton;
    /**
     * memberId comes from the launching intent and is sent with the info request; homeId is copied
     * from homeInfoDTO.getId() once info loads and is what the dissolve request sends.
     */
    private String memberId,homeId;
    private LinearLayout mLlHomeRole;
    private ImageView mIvDot;
    //成员
    private RecyclerView mRecyclerView;
    private SmallHomeInfoMemberHeadAdapter mAdapter;
    /**
     * Set only by initData, so it stays null until the first successful info response; the error
     * paths use that null to decide whether to close the screen.
     */
    private HomeInfoResultEntry.HomeInfoDTO homeInfoDTO;
    //图片裁剪
    private String filePath,photoPath;
    /**
     * ifSearch mirrors the server's search flag (0 means the toggle is shown unchecked), and
     * members is the full member count, not the number of heads shown.
     */
    private int ifSearch,members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run while this activity is destroyed, so the capture path is restored
        // here before any result arrives in onActivityResult.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Adds this activity to ActivityTempMananer's instance before the layout is set.
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_info_by_manager);
        CatUtil.event("小家信息","浏览","小家信息","小家信息",null);
        // memberId must be read before postHomeinfoGetHomeInfo runs, because that request is built
        // from it.
        memberId=getIntent().getStringExtra("memberId");
        initView();
        // Starts the first load with an empty keyword and ifBasicInfo "1"; nothing is filled in
        // until its response reaches initData.
        postHomeinfoGetHomeInfo("","1");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    /**
     * Static launcher; the caller supplies the member id that the info request will use.
     */
    public static void toActivity(Context context,String memberId){
        Intent intent=new Intent(context,SmallHomeInfoByManagerActivity.class);
        intent.putExtra("memberId",memberId);
        context.startActivity(intent);
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.rlHomeIcon).setOnClickListener(this);
        findViewById(R.id.rlHomeName).setOnClickListener(this);
        findViewById(R.id.rlHomeSlogan).setOnClickListener(this);
        findViewById(R.id.rlLocation).setOnClickListener(this);
        findViewById(R.id.llHomeRole).setOnClickListener(this);
        findViewById(R.id.recyclerView).setOnClickListener(this);
        mIvHomePhoto=(CircleImageView)findViewById(R.id.ivHomePhoto);
        mTvHomerId=(TextView)findViewById(R.id.tvHomeId);
        mTvHomeName=(TextView)findViewById(R.id.tvHomeName);
        mTvHomeSlogan=(TextView)findViewById(R.id.tvHomeSlogan);
        mTvLocation=(TextView)findViewById(R.id.tvLocation);
        mLlHomeRole=(LinearLayout) findViewById(R.id.llHomeRole);
        mIvDot=(ImageView)findViewById(R.id.ivDot);
        mTvHomeRole=(TextView)findViewById(R.id.tvHomeRole);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        mToggleButton=(ToggleButton)findViewById(R.id.toggleButton);
        mToggleButton.setOnClickListener(this);
        // Any touch that ends with ACTION_UP on the member grid opens the role screen. Returning
        // false leaves the event unconsumed, so the RecyclerView still handles the gesture itself.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        SetSmallHomeMemberRoleActivity.toActivity(SmallHomeInfoByManagerActivity.this);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    default:
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("小家信息","点击","返回","返回",null);
                finish();
                break ;
            case R.id.ivMore:
                CatUtil.event("小家信息","点击","解散小家","解散小家",null);
                CatUtil.event("解散小家提示","浏览","解散小家提示","解散小家提示",null);
                dissMissSmallHome("解散小家");
                break ;
            case R.id.llHomeRole:
                CatUtil.event("小家信息","点击","设置成员角色","设置成员角色",null);
                SetSmallHomeMemberRoleActivity.toActivity(SmallHomeInfoByManagerActivity.this);
                break;
            case R.id.rlHomeIcon:
                CatUtil.event("小家信息","点击","小家icon","小家icon",null);
                changePhoto();
                break;
            case R.id.rlHomeName:
                CatUtil.event("小家信息","点击","设置小家昵称","设置小家昵称",null);
                Intent nameIntent=new Intent(SmallHomeInfoByManagerActivity.this, ModifySmallHomeNameActivity.class);
                // Reads homeInfoDTO, so this case relies on the info having loaded; the current
                // name is passed for the edit screen to start from.
                nameIntent.putExtra("key_homename",homeInfoDTO.getHomeName());
                startActivityForResult(nameIntent,REQ_HOMENAME);
                break ;
            case R.id.rlHomeSlogan:
                CatUtil.event("小家信息","点击","小家口号","小家口号",null);
                Intent sloganIntent=new Intent(SmallHomeInfoByManagerActivity.this, ModifySmallHomeSloganActivity.class);
                sloganIntent.putExtra("key_slogan",homeInfoDTO.getHomeSlogan());
                startActivityForResult(sloganIntent,REQ_HOMESLOGAN);
                break ;
            case R.id.rlLocation:
                CatUtil.event("小家信息","点击","小家所在地","小家所在地",null);
                Intent areaIntent=new Intent(SmallHomeInfoByManagerActivity.this, SetAreaActivity.class);
                // SetAreaActivity returns the chosen provinceName and cityName in its extras,
                // handled under REQ_AREA.
                startActivityForResult(areaIntent,REQ_AREA);
                break;
            // A ToggleButton flips its own checked state before this listener runs, so the view
            // already shows the new value; ifSearch still holds the old one. For example, with
            // ifSearch 0 the request asks for "1". The update callbacks either accept the server
            // value or put the toggle back.
            case R.id.toggleButton:
                if (ifSearch==0){
                    CatUtil.event("小家信息","焦点","允许别人搜索此小家","允许别人搜索此小家",null);
                    postHomeinfoUpdateHome(homeInfoDTO.getId(),"1");
                } else {
                    postHomeinfoUpdateHome(homeInfoDTO.getId(),"0");
                }
                break;
            default:
                break ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_HOMENAME:
                // For name and slogan this screen only copies the returned text into the DTO and
                // the label; it sends no request of its own.
                if (resultCode==RESULT_OK&&data!=null){
                    String content=data.getStringExtra("key_homename");
                    homeInfoDTO.setHomeName(content);
                    mTvHomeName.setText(content);
                }
                break ;
            case REQ_HOMESLOGAN:
                if (resultCode==RESULT_OK&&data!=null){
                    String content=data.getStringExtra("key_slogan");
                    homeInfoDTO.setHomeSlogan(content);
                    mTvHomeSlogan.setText(content);
                }
                break ;
            case REQ_AREA:
                if (resultCode==RESULT_OK&&data!=null){
                    // The DTO and label are updated before the request, so the screen shows the
                    // new city at once. If the update fails, the refetch in postHomeinfoUpdateHome
                    // overwrites them with the server's values.
                    String provincename = data.getExtras().getString("provinceName");
                    String citiesname = data.getExtras().getString("cityName");
                    homeInfoDTO.setHomeProvince(provincename);
                    homeInfoDTO.setHomeCity(citiesname);
                    mTvLocation.setText(citiesname);

                    // Only id, province and city are set on the request; the other fields of
                    // UpdateSmallHomeRequest are left as constructed.
                    UpdateSmallHomeRequest request=new UpdateSmallHomeRequest();
                    request.setId(homeInfoDTO.getId());
                    request.setHomeProvince(provincename);
                    request.setHomeCity(citiesname);
                    postHomeinfoUpdateHome(request);
                }
                break ;
            case PHOTO_REQUEST_CAMERA:
                // The SD card check runs before resultCode. With no card a toast is shown even for
                // a cancelled shot, and with a card only RESULT_OK leads to cropping the file at
                // filePath.
                if (DirMgr.hasSDCard(SmallHomeInfoByManagerActivity.this)) {
                    if (resultCode == RESULT_OK) {
                        // The crop screen gets a file Uri built from filePath, the same path that
                        // showCameraPreview gave the camera.
                        toCrop(Uri.fromFile(new File(filePath)));
                    }
                } else {
                    Toast.makeText(SmallHomeInfoByManagerActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Only a result with a picture is cropped; a cancelled pick normally returns no data.
                if (data != null && data.getData() != null) {
                    toCrop(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The crop screen's result is read only when data is present. Its "key_photo"
                // string is shown as the new icon, falling back to the default home head image.
                if (data != null){
                    photoPath=data.getStringExtra("key_photo");
                    GlideImageLoader.displayInternetImageWithoutCenterCrop(this,photoPath,R.mipmap.icon_home_default_head,mIvHomePhoto);
                }
                break;
            default:
                break ;
        }
    }

    /**
     * 根据小家会员Id查询小家资料
     */
    public void postHomeinfoGetHomeInfo(String homeKeyWord,String ifBasicInfo){
        // Builds the body from the caller's keyword and basic-info flag plus the stored memberId,
        // then posts it with a progress dialog.
        String requestbody= RequestData.postHomeinfoGetHomeInfo(homeKeyWord,ifBasicInfo,memberId);
        RequestPost<HomeInfoResultEntry> requestPost=new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_GetHomeInfo,requestbody);
        // The listener is attached after postWithDialog is called, so RequestPost must deliver
        // results asynchronously for these callbacks to fire.
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String data){
                HomeInfoResultEntry result= JSONUtil.parseToJavaBean(data,HomeInfoResultEntry.class);
                int code=result.getResult();
                switch (code){
                    case 0:
                        // Result 0 is the only case that fills the screen; every later read of
                        // homeInfoDTO depends on this path having run once.
                        initData(result);
                        break;
                    case 1:
                        // 1：已退出小家，2：已被管理员移出
                        if (result.getMemberStatus()==1){
                            showTipsDialog("你已退出小家");
                        } else if (result.getMemberStatus()==2){
                            showTipsDialog("你已被管理员移出小家");
                        }
                        break;
                    default:
                        // Any other result closes the screen only on the first load. A failed
                        // refresh after an edit keeps the data already shown.
                        if (homeInfoDTO==null){
                            finish();
                        }
                        break;
                }
            }
            public void onError(String errorInfo){
                // Same rule as above: a network error on the first load leaves nothing to show, so
                // the screen closes.
                if (homeInfoDTO==null){
                    finish();
                }
            }
        });
    }

    /**
     * 解散小家
     */
    public void postHomememberQuitHome(String homeId){
        // Called only from the confirm dialog in showTipsDialogbyManager, with the homeId saved by
        // initData.
        String requestbody= RequestData.postHomememberQuitHome(homeId);
        RequestPost<HomeMemberResultEntry> requestPost=new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Homemember_QuitHome,requestbody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String data){
                HomeMemberResultEntry result= JSONUtil.parseToJavaBean(data,HomeMemberResultEntry.class);
                int code=result.getResult();
                switch (code){
                    // On success the broadcast goes out before finish(), so listeners hear of the
                    // dissolved home as this screen closes. Any other result or an error is
                    // silently ignored.
                    case 0:
                        showShortToast("你已解散小家");
                        sendHomeBroadcast();
                        finish();
                        break;
                    default:
                        break;
                }
            }
            public void onError(String errorInfo){
            }
        });
    }

    /**
     * 小家修改
     */
    public void postHomeinfoUpdateHome(UpdateSmallHomeRequest request){
        // Used for the area change. Result 0 keeps the optimistic local values, while result 1,
        // any other code or a network error triggers a full refetch, which resets the DTO and all
        // labels through initData.
        String requestbody= RequestData.postHomeinfoUpdateHome(request);
        RequestPost<HomeInfoResultEntry> requestPost=new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_UpdateHome,requestbody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String data){
                HomeInfoResultEntry result= JSONUtil.parseToJavaBean(data,HomeInfoResultEntry.class);
                int code=result.getResult();
                switch (code){
                    case 0:
                        break;
                    case 1:
                        postHomeinfoGetHomeInfo("","1");
                        break;
                    default:
                        postHomeinfoGetHomeInfo("","1");
                        break;
                }
            }
            public void onError(String errorInfo){
                postHomeinfoGetHomeInfo("","1");
            }
        });
    }

    /**
     * 修改小家是否允许被搜索，失败时恢复开关状态
     */
    public void postHomeinfoUpdateHome(String homeId,String searchStatus){
        // Sends only the home id and the wanted search flag ("1" or "0").
        String requestbody= RequestData.postHomeinfoUpdateHome(homeId,searchStatus);
        RequestPost<HomeInfoResultEntry> requestPost=new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_UpdateHome,requestbody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String data){
                HomeInfoResultEntry result= JSONUtil.parseToJavaBean(data,HomeInfoResultEntry.class);
                int code=result.getResult();
                switch (code){
                    case 0:
                        // On success ifSearch takes the server's value from the response, so the
                        // next toggle click sends the opposite of that value.
                        ifSearch=result.getDatas().getIfSearch();
                        break;
                    default:
                        // On failure ifSearch still holds the value from before the click, so
                        // setting checked from it undoes the flip the ToggleButton made. For
                        // example, with ifSearch 0 a click checks the toggle, the post fails, and
                        // the toggle is unchecked again.
                        if (ifSearch==0){
                            mToggleButton.setChecked(false);
                        } else {
                            mToggleButton.setChecked(true);
                        }
                        break;
                }
            }
            public void onError(String errorInfo){
                if (ifSearch==0){
                    mToggleButton.setChecked(false);
                } else {
                    mToggleButton.setChecked(true);
                }
            }
        });
    }

    private void initData(HomeInfoResultEntry entitty){
        // getId() is the key used in update and dissolve requests, while getHomeId() is the value
        // shown in the id label.
        homeInfoDTO=entitty.getDatas();
        homeId=homeInfoDTO.getId();
        // The toggle is set from the loaded flag so it matches the server even after a refetch.
        ifSearch=homeInfoDTO.getIfSearch();
        if (ifSearch==0){
            mToggleButton.setChecked(false);
        } else {
            mToggleButton.setChecked(true);
        }
        showManageData(homeInfoDTO);
        GlideImageLoader.displayInternetImage(this,homeInfoDTO.getHomePhoto(),R.mipmap.icon_home_default_head,mIvHomePhoto);
        mTvHomerId.setText(homeInfoDTO.getHomeId());
        mTvHomeName.setText(homeInfoDTO.getHomeName());
        mTvHomeSlogan.setText(homeInfoDTO.getHomeSlogan());
        // Concatenating with "" turns a null city into the text "null", and replace then strips
        // it. A null city shows an empty label, and a city such as "Beijing" is shown as is.
        String address=""+homeInfoDTO.getHomeCity();
        mTvLocation.setText(address.replace("null",""));
        mTvHomerId.setText(homeInfoDTO.getHomeId());
    }

    /**
     * 显示成员头像，最多显示5个
     */
    private void showManageData(HomeInfoResultEntry.HomeInfoDTO entity){
        // members keeps the full count for the role label and the dissolve check, while the grid
        // gets at most five entries.
        List list=entity.getMembers();
        members=list.size();
        // For example, 7 members shows the dot, lists the first 5 heads and shows "7人"; 3 members
        // hides the dot and lists all 3. INVISIBLE keeps the dot's space in the layout.
        if (members>5){
            mIvDot.setVisibility(View.VISIBLE);
            list=list.subList(0,5);
        } else {
            mIvDot.setVisibility(View.INVISIBLE);
        }
        mTvHomeRole.setText(members+"人");
        // A new adapter and a five-column GridLayoutManager are created on every load, so
        // refetches replace the grid rather than update it.
        mAdapter=new SmallHomeInfoMemberHeadAdapter(this,list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,5));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 解散小家
     */
    private void dissMissSmallHome(String content){
        View dialogView=getLayoutInflater().inflate(R.layout.small_home_exit_dialog,null);
        final Dialog mDialog=new Dialog(this,R.style.common_dialog);
        mDialog.setContentView(dialogView, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog to the bottom edge, and applying the
        // attributes through onWindowAttributesChanged makes it a full-width bottom sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // The confirm text is the caller's content string, so the same layout can carry other
        // labels.
        TextView dissMiss=(TextView) dialogView.findViewById(R.id.dissMiss);
        dissMiss.setText(content);
        dissMiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("解散小家提示","点击","确定","确定",null);
                // More than one member means others are still in the home, so the manager only
                // sees the "clear members first" notice. A count of 0 or 1 leads to the real
                // confirmation.
                if (members>1) {
                    showTipsDialogbyManagerWithMember();
                } else {
                    showTipsDialogbyManager();
                }
                // The bottom sheet is dismissed after the next dialog is created and shown, and
                // the follow-up dialog does not depend on it.
                mDialog.dismiss();
            }
        });
        TextView cancel=(TextView) dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("解散小家提示","点击","取消","取消",null);
                mDialog.dismiss();
            }
        });
    }

    /**
     * 提示须先清空成员才能解散小家
     */
    public void showTipsDialogbyManagerWithMember() {
        CatUtil.event("清空成员提示","浏览","清空成员提示","清空成员提示",null);
        // Neither back nor an outside touch can close this dialog, so the user must pick one of
        // its two buttons; both only report an event.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The content contains a <br/> tag, so CommonDialog is expected to render it as HTML for
        // the line break.
        dialog.setContent("你必须先清空该小家成员，<br/>才能解散小家");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("清空成员提示","点击","确定","确定",null);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("清空成员提示","点击","取消","取消",null);
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 确认解散小家
     */
    public void showTipsDialogbyManager() {
        CommonDialog dialog = new CommonDialog(this);
        // This is the last step before the dissolve request. Only the positive button sends it,
        // and the negative button returns without any request.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("你确定解散小家？");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                postHomememberQuitHome(homeId);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 解散小家发送广播
     */
    private void sendHomeBroadcast(){
        Intent intent=new Intent();
        // An implicit broadcast with no target package; any receiver registered for this exact
        // action string gets it.
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }

    /**
     * 裁剪图片
     */
    public void toCrop(Uri inDate){
        // The crop screen receives the image Uri as a string under "imageUri" and answers with
        // PHOTO_REQUEST_CUT, handled in onActivityResult.
        Intent intent=new Intent(this, ImageCropSmallInfoActivity.class);
        intent.putExtra("imageUri",inDate.toString());
        startActivityForResult(intent,PHOTO_REQUEST_CUT);
    }

    /**打开对话框选择拍照还是图片选择*/
    private void changePhoto(){
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        // Gravity and show() come before setContentView on the window, because an AlertDialog
        // window accepts replacement content only after it has been shown.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view=getLayoutInflater().inflate(R.layout.photo_choose_dialog,null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        view.findViewById(R.id.album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice starts its permission check and then dismisses the chooser, so a
                // permission prompt appears after the chooser closes.
                checkAlbumPermission();
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**检测读写SD卡权限*/
    private void checkAlbumPermission(){
        // Only READ_EXTERNAL_STORAGE is checked, but the request asks for read and write together.
        // Code 1 routes the grant back to showAlbumPreview.
        int checkPermission= ActivityCompat.checkSelfPermission(SmallHomeInfoByManagerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkPermission!= PackageManager.PERMISSION_GRANTED){//权限不够
            String[] permissionArray=new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //检验权限
            int PERMISSION_REQUEST_CODE=1;
            requestPermission(permissionArray,PERMISSION_REQUEST_CODE);
        } else {
            showAlbumPreview();
        }
    }

    private void checkCameraPermission(){
        // Only CAMERA is checked before requesting camera plus storage permissions under code 2.
        // When it is already granted the camera opens directly.
        int checkPermission= ActivityCompat.checkSelfPermission(SmallHomeInfoByManagerActivity.this, Manifest.permission.CAMERA);
        if (checkPermission!= PackageManager.PERMISSION_GRANTED){//权限不够
            String[] permissionArray=new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //检验权限
            int PERMISSION_REQUEST_CODE=2;
            requestPermission(permissionArray,PERMISSION_REQUEST_CODE);
        } else {
            showCameraPreview();
        }
    }

    private void requestPermission(final String[] permissionArray,final int PERMISSION_REQUEST_CODE){
        // The rationale is tested for the first permission in the array only. If it applies, the
        // request is made only after the user taps the dialog's positive button, and the dialog
        // has no negative button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,permissionArray[0])){
            android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("为了正常使用某些功能,请开启权限！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //请求权限
                    ActivityCompat.requestPermissions(SmallHomeInfoByManagerActivity.this,permissionArray,PERMISSION_REQUEST_CODE);
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            //请求权限
            ActivityCompat.requestPermissions(this,permissionArray,PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode,String[] permissionarray,int[] grantresults){
        if (1==requestcode){
            // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE for code 1
            // and CAMERA for code 2. An empty result array, as after an interrupted request,
            // counts as denied.
            if (grantresults.length>0&&grantresults[0]==PackageManager.PERMISSION_GRANTED){
                showAlbumPreview();
            } else {
                Toast.makeText(this,"访问内部存储卡权限被禁止！",Toast.LENGTH_SHORT).show();
            }
        } else if (2==requestcode){
            if (grantresults.length>0&&grantresults[0]==PackageManager.PERMISSION_GRANTED){//获取到权限
                showCameraPreview();
            } else {
                Toast.makeText(this,"访问摄像头权限被禁止！",Toast.LENGTH_SHORT).show();
            }
        } else {
            // Codes other than 1 and 2 are passed to the base class.
            super.onRequestPermissionsResult(requestcode,permissionarray,grantresults);
        }
    }

    /**打开相册*/
    private void showAlbumPreview(){
        // The gallery flow also sets a new timestamped filePath, although a picked image is
        // cropped from the Uri the gallery returns.
        filePath=DirMgr.PATH_CAMERA+System.currentTimeMillis()+".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**打开相机*/
    private void showCameraPreview(){
        // The timestamp gives each shot a fresh file under DirMgr.PATH_CAMERA; filePath must be
        // set before the capture starts, because the PHOTO_REQUEST_CAMERA result reads it.
        filePath=DirMgr.PATH_CAMERA+System.currentTimeMillis()+".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (DirMgr.hasSDCard(this)){
            // EXTRA_OUTPUT is set only when a card is present and uses a FileProvider content Uri.
            // Without a card the camera gets no output target, and the result handler then shows
            // the no-card toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(filePath)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 提示后关闭页面
     */
    public void showTipsDialog(String msg) {
        // Used for the "left" and "removed" statuses of the info response. The dialog cannot be
        // cancelled, so its only button is the way out, and it closes the screen.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(msg);
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.show();
    }
}
