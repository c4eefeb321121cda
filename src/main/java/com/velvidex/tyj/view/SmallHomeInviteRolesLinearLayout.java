/*
 * Shows a family's invite roles as tappable cards split across two rows, and makes the tapped one
 * the only checked role. The caller builds it with the one-argument constructor, then passes the
 * identity list to init, which inflates one card per identity and fills it through setData. A tap
 * on a card goes to onClick. It moves the checked flag in the shared list, notifies the
 * ChangeBtnListener, stores the chosen role in preferences and rebuilds both rows from the same
 * list.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.SharedPreferencesUtil;

import java.util.List;

public class SmallHomeInviteRolesLinearLayout extends LinearLayout implements View.OnClickListener{

    /**
     * These hold the child views of the card most recently passed to setData. Each call overwrites
     * them, so after init they point into the last card built.
     */
    private ImageView mIvRole;

    private ImageView mIvCheck;

    private TextView mTvName;

    /**
     * This is the same list object given to init. onClick changes its checked flags in place and
     * rebuilds from it, so whoever holds the list sees the new selection too.
     */
    private List<HomeMemberResultEntry.HomeMemberIdentity> identityList;

    private LinearLayout linearLayout1;

    private LinearLayout linearLayout2;

    private Context mContext;

    private SharedPreferencesUtil sp;

    public SmallHomeInviteRolesLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallHomeInviteRolesLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor inflates layout_invite_roles_linearlayout into the view and sets
     * mContext and sp, which init, setData and onClick use.
     */
    public SmallHomeInviteRolesLinearLayout(Context context) {
        this(context, null);
        LayoutInflater.from(context).inflate(R.layout.layout_invite_roles_linearlayout, this);
        mContext = context;
        sp = new SharedPreferencesUtil(mContext);
    }

    public void init(List<HomeMemberResultEntry.HomeMemberIdentity> identities){
        this.identityList = identities;
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);

        // Null or empty input leaves both rows as they are.
        if(identityList == null || identityList.isEmpty()){
            return;
        }
        // Only sizes 2, 3 and 4 add cards; any other count adds nothing. Each card's tag is its
        // index into identityList, which onClick reads back.
        switch (identities.size()){
            case 2:
                for (int i = 0; i < identities.size(); i++) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_roles, null);
                    setData(convertView, identities.get(i));
                    convertView.setId(R.id.id_roles);
                    convertView.setTag(i);
                    convertView.setOnClickListener(this);
                    // Zero width with weight 1 gives every card in a row an equal share, so two
                    // cards each take half the row.
                    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    linearLayout1.addView(convertView, params);
                }
                break;
            case 3:
                for (int i = 0; i < identities.size(); i++) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_roles, null);
                    setData(convertView, identities.get(i));
                    convertView.setId(R.id.id_roles);
                    convertView.setTag(i);
                    convertView.setOnClickListener(this);
                    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    // With three roles the first sits alone in row one and the other two share row
                    // two.
                    if(i == 0){
                        linearLayout1.addView(convertView, params);
                    }else{
                        linearLayout2.addView(convertView, params);
                    }
                }
                break;
            case 4:
                for (int i = 0; i < identities.size(); i++) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_roles, null);
                    setData(convertView, identities.get(i));
                    convertView.setId(R.id.id_roles);
                    convertView.setTag(i);
                    convertView.setOnClickListener(this);
                    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    // With four roles, indices 0 and 1 fill row one and indices 2 and 3 fill row
                    // two.
                    if(i <= 1){
                        linearLayout1.addView(convertView, params);
                    }else{
                        linearLayout2.addView(convertView, params);
                    }
                }
                break;
        }

    }

    public void setData(View convertView, HomeMemberResultEntry.HomeMemberIdentity identity){
        mIvRole = (ImageView) convertView.findViewById(R.id.ivRole);
        mIvCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
        mTvName = (TextView) convertView.findViewById(R.id.tvName);

        // Types 0 to 3 each pick a role icon; any other type sets no image here.
        switch (identity.getType()){
            case 0:
                mIvRole.setImageResource(R.mipmap.icon_baba2);
                break;
            case 1:
                mIvRole.setImageResource(R.mipmap.icon_mama);
                break;
            case 2:
                mIvRole.setImageResource(R.mipmap.icon_erzi);
                break;
            case 3:
                mIvRole.setImageResource(R.mipmap.icon_nver);
                break;
        }

        mTvName.setText(identity.getName());
        // The check icon follows the identity's checked flag, which onClick changes before
        // rebuilding the cards.
        if(identity.isChecked()){
            mIvCheck.setImageResource(R.mipmap.interest_icon_sel);
        }else{
            mIvCheck.setImageResource(R.mipmap.interest_icon_nor);
        }

    }

    @Override
    public void onClick(View v) {
        // Example: with three roles, tapping the card tagged 2 unchecks roles 0 and 1 and checks
        // role 2. It then saves role 2's name, and its type as a string, and rebuilds.
        if(v.getId() == R.id.id_roles){
            int location = (int) v.getTag();
            for (HomeMemberResultEntry.HomeMemberIdentity identity : identityList) {
                identity.setChecked(false);
            }
            identityList.get(location).setChecked(true);
            // Expects a listener set through setChangeBtnListener before any tap.
            changeBtnListener.change();

            CatUtil.event("选择邀请角色", "点击", "角色", identityList.get(location).getType()+"", null);

            sp.saveString("roleName", identityList.get(location).getName());
            sp.saveString("roleType", identityList.get(location).getType()+"");

            // init appends cards, so both rows are emptied first; without this each tap would add
            // a second set of cards.
            linearLayout1.removeAllViews();
            linearLayout2.removeAllViews();

            init(identityList);

        }
    }

    public interface ChangeBtnListener{
        void change();
    }

    private ChangeBtnListener changeBtnListener;

    public void setChangeBtnListener(ChangeBtnListener changeBtnListener){
        this.changeBtnListener = changeBtnListener;
    }

}
