/*
 * Shows the user's delivery addresses in a RecyclerView and handles the per-row actions: picking a
 * row, editing it, deleting it and making it the default. Edit opens ModifyAddressActivity. Delete
 * and set-default post to the server through RequestPost, then update the shared list and the rows
 * in place. The context must be an Activity for the requests, and for delete it must be a
 * MyAddressActivity, whose empty-state and reload methods the adapter calls. Positions captured at
 * bind time are used later, when the server replies.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.UserDeliveryAddressDTO;
import com.velvidex.tyj.ui.person.ModifyAddressActivity;
import com.velvidex.tyj.ui.person.MyAddressActivity;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.view.CommonDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址列表展示
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    private Context mContext;
    private List<UserDeliveryAddressDTO> datas;
    /**
     * The last bound position whose address had ifDefault 1, starting at 0; a successful
     * set-default moves it to the new position.
     */
    private int oldDefaultPosition;
    /**
     * Optional; while it is null, tapping a row body does nothing.
     */
    private OnAddressSelectListner mOnAddressSelectListner;

    public AddressAdapter(Context context, List<UserDeliveryAddressDTO> datas) {
        mContext = context;
        this.datas = datas;
    }

    /**
     * The listener is read when a row is tapped, not when it is bound, so it can be set or
     * replaced at any time.
     */
    public void setmOnAddressSelectListner(OnAddressSelectListner listner) {
        this.mOnAddressSelectListner = listner;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_receiver, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The item and position are captured as finals so the click listeners below, created anew
        // on each bind, act on the item this row currently shows.
        final UserDeliveryAddressDTO data = datas.get(position);

        String receiverName = data.getReceiverName();
        String receiverPhone = data.getMobile();
        String province = data.getProvince();
        String city = data.getCity();
        String district = data.getDistrict();
        // A null district becomes empty text and others are trimmed, so the joined address never
        // shows null for it; the four parts are joined with no separator.
        if (district == null) {
            district = "";
        } else {
            district = district.trim();
        }
        String deliveryAddress = data.getDeliveryAddress();
        int isDefault = data.getIfDefault();
        if (isDefault == 1) {
            oldDefaultPosition = position;
        }

        holder.tv_receiverName.setText(receiverName);
        holder.tv_phone.setText(receiverPhone);
        holder.tv_address.setText(province + city + district + deliveryAddress);

        // The toggle's selected state marks the current default, and its click handler reads that
        // state to skip rows that already are default.
        holder.tv_isDefault.setSelected(isDefault == 1 ? true : false);

        holder.tv_isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的收货地址", "点击", "选为默认地址（地址ID=）", data.getId(), null);
                // The toggle is made unclickable before anything else, so repeated taps cannot
                // send a second request while one is pending; a row that is already selected
                // returns here without a request.
                v.setClickable(false);
                if (v.isSelected()) {
                    return;
                }
                postAddressDefault(data.getId(), position, v);
            }
        });
        holder.tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的收货地址", "点击", "编辑（地址ID=）", data.getId(), null);
                // Passes the current number of addresses along with the item being edited.
                ModifyAddressActivity.toActivity(mContext, data, datas.size());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的收货地址", "点击", "删除（地址ID=）", data.getId(), null);
                CommonDialog deleteDialog = new CommonDialog(mContext);
                // The dialog closes only through its two buttons; both return true, and only the
                // positive one sends the delete.
                deleteDialog.setCancelable(false);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setContent(
                        "确定要删除该地址吗？");
                deleteDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
                    @Override
                    public boolean onClick() {
                        postDeleteAddress(data.getId(), position);
                        return true;
                    }
                });
                deleteDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
                    @Override
                    public boolean onClick() {
                        return true;
                    }
                });
                deleteDialog.show();
            }
        });

        // Tapping the row body hands this row's address to the select listener, when one is set.
        holder.mRlReceiverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddressSelectListner != null) {
                    mOnAddressSelectListner.onClickItem(data);
                }
            }
        });
    }

    /**
     * 删除地址
     *
     * @param id          地址 ID
     * @param deletePosition 删除位置
     */
    private void postDeleteAddress(String id, final int deletePosition) {
        // Builds the request body from the id and posts it; the reply is JSON whose result field
        // is 0 on success.
        String data = RequestData.deleteAddress(id);
        new RequestPost<>((Activity) mContext, UrlConstants.URL_DELETE_ADDRESS,
                data).
                setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            int result = new JSONObject(data).getInt("result");
                            if (result == 0) {
                                // A deleted non-default address is removed locally and the list
                                // redrawn, and a list left empty switches the screen to its empty
                                // state. Deleting the default instead shows a progress dialog and
                                // reloads the full list from the server rather than editing it
                                // locally.
                                if (datas.get(deletePosition).getIfDefault() == 0) {
                                    datas.remove(deletePosition);
                                    notifyDataSetChanged();
                                    if (datas.size() == 0) {
                                        ((MyAddressActivity) mContext).showNoMessage();
                                    }
                                } else {
                                    ((MyAddressActivity) mContext).showProgressDialog("正在加载中...");
                                    ((MyAddressActivity) mContext).getAddressList();
                                }
                            } else {
                                // A non-zero result and a network error show the same failure
                                // toast; a malformed reply is only logged.
                                ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 设置某个收获地址为默认地址
     *
     * @param id       id
     * @param position 位置
     * @param view     当前的 view
     */
    private void postAddressDefault(String id, final int position, final View view) {
        // Keeps the toggle unclickable while the request runs; each failure path below makes it
        // clickable again so the user can retry.
        view.setClickable(false);
        String data = RequestData.setAddressDefault(id);
        new RequestPost<>((Activity) mContext, UrlConstants.URL_SET_DEFAULT_ADDRESS, data).
                setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            int result = new JSONObject(data).getInt("result");
                            if (result == 0) {
                                // Order matters: every flagged row is cleared before the new one is
                                // set, so if it is the same position it still ends up default. The
                                // changed rows are redrawn, then the new position becomes the
                                // tracked default.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (datas.get(i).getIfDefault() == 1) {
                                        datas.get(i).setIfDefault(0);
                                        notifyItemChanged(i);
                                    }
                                }
                                datas.get(position).setIfDefault(1);
                                notifyItemChanged(position);
                                oldDefaultPosition = position;
                            } else {
                                // A server refusal, an unparsable reply and a request error all
                                // restore clickability and show the same failure toast, leaving
                                // the list unchanged.
                                view.setClickable(true);
                                Toast.makeText(mContext, "设置默认地址失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.setClickable(true);
                            Toast.makeText(mContext, "设置默认地址失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        view.setClickable(true);
                        Toast.makeText(mContext, "设置默认地址失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return datas.size();
    }

    /**
     * Looks up each row's child views once when the holder is created; binding only sets their
     * contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_receiverName;
        private TextView tv_phone;
        private TextView tv_address;
        private TextView tv_isDefault;
        private TextView tv_modify;
        private TextView tv_delete;
        private RelativeLayout mRlReceiverContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_receiverName = (TextView) itemView.findViewById(R.id.tv_receiverName);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_receiverPhone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_receiverAddress);
            tv_isDefault = (TextView) itemView.findViewById(R.id.cb_isDefault);
            tv_modify = (TextView) itemView.findViewById(R.id.tv_modify);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            mRlReceiverContainer = (RelativeLayout) itemView.findViewById(R.id.rl_receiver_container);
        }

    }


    //收货人点击事件监听

    public interface OnAddressSelectListner {
        /**
         * Receives the address of the row that was tapped.
         */
        void onClickItem(UserDeliveryAddressDTO dto);
    }
}
