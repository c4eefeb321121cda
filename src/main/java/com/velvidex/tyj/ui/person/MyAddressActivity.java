/*
 * Shows the user's delivery addresses, loaded by one POST request, as either a list or an
 * empty-state panel. The add buttons open AddAddressActivity with the current count. Any RESULT_OK
 * returned under CODE_SAVE_ADDRESS, which ModifyAddressActivity.toActivity also uses, triggers a
 * reload. When the screen is launched with ifFromH5AndSelect true, tapping a row returns that
 * address under "addressResult" and finishes; otherwise the tap listener does nothing. mAddresses
 * is the same list object the adapter holds, so clearing and refilling it and then calling
 * notifyDataSetChanged redraws the rows.
 */
package com.velvidex.tyj.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.AddressAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.entry.UserDeliveryAddressDTO;
import com.velvidex.tyj.entry.UserDeliveryAddressListResult;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 	我的收货地址
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener{

	private RecyclerView rv_address;
	private Button btn_addAddress1; // 无地址时的添加地址按钮
	private LinearLayout btn_addAddress2; // 有地址时的添加地址按钮
	private LinearLayout fl_noAddress; //无地址时显示
	private AddressAdapter mAdapter;
	private List<UserDeliveryAddressDTO> mAddresses;

	/**
	 * Request code shared by add and edit launches; onActivityResult reloads the list only for
	 * this code.
	 */
	public final static int CODE_SAVE_ADDRESS = 1;
	
	private static final String TAG = "MyAddressActivity";
    private View viewNoNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address2);
		CatUtil.event("我的收货地址", "浏览", "我的收货地址", "我的收货地址", null);
		ifFromH5AndSelect  = getIntent().getBooleanExtra("ifFromH5AndSelect", false);
		initView();
		initData();
	}
	
	/**
	 * @param activity 发起跳转的Activity
	 * @param requestCode 请求码
	 * @param ifFromH5AndSelect 是否是h5页面请求收货地址
	 */
	public static void toMyAddressActivity(Activity activity,int requestCode,boolean ifFromH5AndSelect){
        Intent intent = new Intent(activity,MyAddressActivity.class);
        intent.putExtra("ifFromH5AndSelect",ifFromH5AndSelect);
        activity.startActivityForResult(intent,requestCode);
    }
	
	/**
	 * Set from the intent in onCreate; the row tap listener reads it at click time.
	 */
	private boolean ifFromH5AndSelect = false;

	private void initData() {
		// The no-network view is only shown or hidden; the request below is sent either way.
		if(!MethodCommon.hasInternet(this)){
            viewNoNet.setVisibility(View.VISIBLE);
		}else{
		    viewNoNet.setVisibility(View.GONE);
		}
		showProgressDialog("正在加载中...");
		getAddressList();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);//返回
		rv_address = (RecyclerView) findViewById(R.id.rv_address);
		fl_noAddress = (LinearLayout) findViewById(R.id.fl_noAddress);
		btn_addAddress1 = (Button) findViewById(R.id.btn_addAddress1);//新增收货地址（无地址）-按钮（一）
		btn_addAddress2 = (LinearLayout) findViewById(R.id.btn_addAddress2);//新增收货地址-按钮（二）
		viewNoNet = findViewById(R.id.view_NoNet);//没有网络
		
		btn_addAddress1.setOnClickListener(this);
		btn_addAddress2.setOnClickListener(this);
		viewNoNet.setOnClickListener(this);
		
		//recycleView相关
		rv_address.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
		rv_address.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a 20 px gap under every row.
				outRect.bottom = 20;
			}
		});
		
		// 设置适配器
		ArrayList<UserDeliveryAddressDTO> addressList = new ArrayList<UserDeliveryAddressDTO>();
		// Kept as the same instance the adapter gets, so later edits to mAddresses reach the
		// adapter.
		mAddresses = addressList;
		mAdapter = new AddressAdapter(this, addressList);
		rv_address.setAdapter(mAdapter);
		mAdapter.setmOnAddressSelectListner(new AddressAdapter.OnAddressSelectListner() {
			
			@Override
			public void onClickItem(UserDeliveryAddressDTO address) {
				if(ifFromH5AndSelect){
					if (null != address) {
						Intent intent = new Intent();
						intent.putExtra("addressResult", address);
						setResult(RESULT_OK, intent);
				        MyAddressActivity.this.finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back: //返回
			CatUtil.event("我的收货地址", "点击", "返回", "返回", null);
			finish();
			break;
		case R.id.btn_addAddress1: //新增收货地址（一）
			CatUtil.event("我的收货地址", "点击", "添加新地址", "添加新地址", null);
			Intent intent_add = new Intent(this,AddAddressActivity.class);
			Bundle bundle = new Bundle();
			// This button always passes 0 as the count, while the other add button passes
			// mAddresses.size().
			bundle.putInt("size", 0); // 当前地址总数
			intent_add.putExtras(bundle);
			startActivityForResult(intent_add, CODE_SAVE_ADDRESS);
			break;
		case R.id.btn_addAddress2: //新增收货地址（二）
			CatUtil.event("我的收货地址", "点击", "添加新地址", "添加新地址", null);
			Intent intent = new Intent(this,AddAddressActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("size", mAddresses.size()) ; // 当前地址总数
			intent.putExtras(bd);
			startActivityForResult(intent, CODE_SAVE_ADDRESS);
			break;
		case R.id.view_NoNet:
		    // Tapping the no-network view reruns the network check and the list request.
		    initData();
		    break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK reloads; a cancelled add or edit leaves the current list as it is.
		if(resultCode == RESULT_OK){
			if (requestCode == CODE_SAVE_ADDRESS) { // 新增或修改地址
				showProgressDialog("正在加载中...");
				getAddressList();
			}
		}
	}

	/**
	 * 跳转到我的收货地址界面
	 * @param mContext 上下文
	 */
	public static void toActivity(Context mContext) {
		Intent intent = new Intent(mContext, MyAddressActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 请求收货地址列表
	 */
	public  void getAddressList(){
		// Asks for page "1" with page size "100" in a single call; no further pages are requested.
		String body = RequestData.queryAddress("1", "100");
		new RequestPost<UserDeliveryAddressListResult>(this,UrlConstants.URL_QUERY_ADDRESS, body).setRequestPostListener(new RequestPost.RequestPostListener(){

			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				UserDeliveryAddressListResult new_result = JSONUtil.parseToJavaBean(result, UserDeliveryAddressListResult.class);
				
				// A non-zero result or a null entityList leaves all views as they were; a null or
				// empty list switches to the empty state.
				if(new_result.getResult()==0){ //请求成功
					Pager<UserDeliveryAddressDTO> entityList = new_result.getEntityList();
					if(entityList!= null ){
						List<UserDeliveryAddressDTO> list = entityList.getList();
						
						//显示地址列表
						if(list!= null && list.size() > 0){
							fl_noAddress.setVisibility(View.GONE);
							rv_address.setVisibility(View.VISIBLE);
							btn_addAddress2.setVisibility(View.VISIBLE);
							// Clears before adding so a reload replaces the rows instead of
							// appending duplicates.
							mAddresses.clear();
							mAddresses.addAll(list);
							mAdapter.notifyDataSetChanged();
						}else{ //显示"您还没有收货地址,快去添加吧"
							showNoMessage();
						}
					}
				}
			}

			@Override
			public void onError(String result) {
				// On error only the progress dialog is hidden; the views keep whatever they showed
				// before.
				hideProgressDialog();
			}
			
		});
	}
	
	/**
	 * 显示"您还没有收货地址,快去添加吧"
	 */
	public void showNoMessage(){
		// The reverse of the visibility set in getAddressList: the empty panel shows while the
		// list and the second add button hide.
		fl_noAddress.setVisibility(View.VISIBLE);
		rv_address.setVisibility(View.GONE);
		btn_addAddress2.setVisibility(View.GONE);
	}
}
