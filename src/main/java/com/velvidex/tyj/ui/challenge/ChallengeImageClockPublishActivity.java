/*
 * Lets the user write text and attach up to nine pictures, then sends it as a challenge clock-in,
 * a mood record, or a web-launched discussion or quick post, with the mode taken from the launch
 * extras. onCreate reads the extras, initView picks the labels and which send button is visible,
 * and resetSubmitBt keeps the isSubmit flag and the button colors in step with the text and image
 * list after each edit, image change and activity result. A send click checks isSubmit, disables
 * the button and calls postMood, postTopic or postTopicFromH5, whose callbacks either re-enable
 * the button or finish the screen. An emoji panel fragment shares the input field and is shown or
 * hidden by taps, keyboard events and back handling.
 */
package com.velvidex.tyj.ui.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeImageGridViewAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PostImg2ChallengeBean;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.TopicListBean;
import com.velvidex.tyj.entry.WebCommentPageDTO;
import com.velvidex.tyj.entry.find.DynamicImageInfo;
import com.velvidex.tyj.entry.find.DynamicPushInfo;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.helper.GetImageHelper;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.NoScrollGridView;
import com.velvidex.tyj.view.dialog.WheelViewDialog;
import com.velvidex.tyj.view.emoji.fragment.EmojiOptionAdapter;
import com.velvidex.tyj.view.emoji.fragment.EmotionMainFragment;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One click handler serves the back arrow, the submit label, the quick-publish button and the
 * topic label, and onClick dispatches on the view id.
 */
public class ChallengeImageClockPublishActivity extends BaseActivity implements View.OnClickListener {

    private TextView msubmit;
    private TextView mTv_topic;
    private Button mPush;


    /**
     * Gates both send buttons: only resetSubmitBt writes it, and onClick sends nothing while it is
     * false.
     */
    private boolean isSubmit = false;

    /**
     * Sent as the target id of every post. It comes from the launch extra, or in web mode from the
     * DTO's topic id, and onClick may overwrite it with a chosen topic id or the fixed
     * quick-release string.
     */
    private String challengeId;


    /**
     * Identifier sent with a mood record in postMood; the web launchers pass an empty string.
     */
    private String mClockId;
    private String mChallengeTitle;

    private EditText etShareContent;
    private TextView mTvToolBarMsg;


    /**
     * Images picked so far, in grid order. onActivityResult either appends to this list or
     * replaces it, so the grid adapter must be rebuilt whenever the reference changes.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();//当前选择图片集合
    private NoScrollGridView mNoScrollGridView;
    private ChallengeImageGridViewAdapter mImageGridViewAdapter;  //网格显示照片的Adapter
    /**
     * Cap handed to the grid adapter and used to work out how many more pictures the picker may
     * return.
     */
    private int MaxImageNumber = 9;//最大图片数量
    private static final String BUTTON_CHECK_IN_FLAG = "1";
    private static final String OTHER_CHECK_IN_FLAG = "0";
    /**
     * "1" marks the mood-record flow and "0" the plain clock-in. Both web launchers pass "1", so
     * the more lenient branch of resetSubmitBt applies to them too.
     */
    private String ifButtonCheckIn = OTHER_CHECK_IN_FLAG;
    /**
     * True selects the web-launched layout in initView and makes the push button send through
     * postTopicFromH5.
     */
    private boolean isFromH5 = false;
    private final static String FROM_FIND = "2";
    /**
     * Holds the comment type, topic id, reference title and tag id for web launches; it is read
     * from the intent only when isFromH5 is true.
     */
    private WebCommentPageDTO mWDTO;
    private String mReferTitle;
	/**
	 * Delegates with no clock id, the plain clock-in flag and no title.
	 */
	@Deprecated
    public static void toActivity(Activity activity, String challengeId) {
        toActivity(activity, challengeId, null, OTHER_CHECK_IN_FLAG);
    }

    /**
     * Same as the deprecated form but also passes the title, which this screen only puts into the
     * analytics map on submit.
     */
    public static void toActivity(Activity activity, String challengeId,String challengeTitle) {
        toActivity(activity, challengeId, null, OTHER_CHECK_IN_FLAG,challengeTitle);
    }

    /**
     * Adds needDialog, which decides whether MsgBackDraw is posted when the user leaves, and is
     * also the payload of MsgBackDraw after a successful post.
     */
    public static void toActivity(Activity activity, String challengeId,String challengeTitle, boolean needDialog) {
        toActivity(activity, challengeId, null, OTHER_CHECK_IN_FLAG,challengeTitle,needDialog);
    }

    /**
     * Opens the web-launched layout with request code 100. No challenge id extra is set because
     * initView takes it from the DTO, and the flag "1" lets text alone enable sending.
     */
    public static void toActivityFH5(Activity activity, WebCommentPageDTO webCommentPageDTO,boolean isFromH5) {
        Intent intent = new Intent(activity, ChallengeImageClockPublishActivity.class);
        intent.putExtra("wDTO", webCommentPageDTO);
        intent.putExtra("clockId", "");
        intent.putExtra("ifButtonCheckIn", BUTTON_CHECK_IN_FLAG); //是否是按钮操作的心情打卡
        intent.putExtra("isFromH5", isFromH5); //是否是从webview过来
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Like toActivityFH5, but with a caller-chosen request code and a quickCode. postTopicFromH5
     * treats quickCode 100, 101 and 102 as quick posts: it broadcasts the created item instead of
     * setting a result.
     */
    public static void toActivityQPush(Activity activity, int quickCode ,int reqCode, WebCommentPageDTO dto,boolean isFromH5){
        Intent intent = new Intent(activity, ChallengeImageClockPublishActivity.class);
        intent.putExtra("wDTO", dto);
        intent.putExtra("clockId", "");
        intent.putExtra("ifButtonCheckIn", BUTTON_CHECK_IN_FLAG); //是否是按钮操作的心情打卡
        intent.putExtra("isFromH5", isFromH5); //是否是从webview过来
        intent.putExtra("quickCode", quickCode);
        activity.startActivityForResult(intent,reqCode);
    }

    /**
     * Every launcher except toActivityQPush uses request code 100. The caller gets RESULT_OK after
     * a successful clock-in or mood post.
     */
    public static void toActivity(Activity activity, String challengeId, String clockId, String ifButtonCheckIn) {
        Intent intent = new Intent(activity, ChallengeImageClockPublishActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("clockId", clockId);
        intent.putExtra("ifButtonCheckIn", ifButtonCheckIn); //是否是按钮操作的心情打卡
        activity.startActivityForResult(intent, 100);
    }

    public static void toActivity(Activity activity, String challengeId, String clockId, String ifButtonCheckIn, String challengeTitle) {
        Intent intent = new Intent(activity, ChallengeImageClockPublishActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("clockId", clockId);
        intent.putExtra("ifButtonCheckIn", ifButtonCheckIn); //是否是按钮操作的心情打卡
        intent.putExtra("challengeTitle", challengeTitle);
        activity.startActivityForResult(intent, 100);
    }
    /**
     * needDialog is not copied into a field; showTipsDialog and both success callbacks read it
     * from the intent each time.
     */
    public static void toActivity(Activity activity, String challengeId, String clockId, String ifButtonCheckIn, String challengeTitle,boolean needDialog) {
        Intent intent = new Intent(activity, ChallengeImageClockPublishActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("clockId", clockId);
        intent.putExtra("ifButtonCheckIn", ifButtonCheckIn); //是否是按钮操作的心情打卡
        intent.putExtra("challengeTitle", challengeTitle);
        intent.putExtra("needDialog", needDialog);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_image_clock_publish);

        // The extras are read before initView because its layout choice branches on isFromH5 and
        // ifButtonCheckIn.
        challengeId = getIntent().getStringExtra("challengeId");
        mChallengeTitle = getIntent().getStringExtra("challengeTitle");
        ifButtonCheckIn = getIntent().getStringExtra("ifButtonCheckIn");

        mClockId = getIntent().getStringExtra("clockId");
        isFromH5 = getIntent().getBooleanExtra("isFromH5", false);

        initView();
        // The emoji fragment is created after initView because it binds etShareContent. Until then
        // emoFragment is null, which is why resetSubmitBt and the input click handler check it.
        initEmotionMainFragment();

        initPermissionLocation();
    }


    /**
     * Finds the widgets, then sets up one of two layouts. Web mode shows the quick-publish button
     * and hides the submit label; other launches do the reverse and pick mood or clock-in wording
     * from ifButtonCheckIn. It ends with resetAdapter so the grid and the button state exist
     * before any input.
     */
    private void initView() {
        // 返回
        findViewById(R.id.back).setOnClickListener(this);
        //标题
        mTvToolBarMsg = findViewById(R.id.title);
        //提交
        msubmit = findViewById(R.id.submit);
        //关联话题
        mTv_topic = findViewById(R.id.challenge_publish_ac_topic_tv);
        // 提交
        msubmit.setOnClickListener(this);
        //点击关联话题
        mTv_topic.setOnClickListener(this);
        //快速发布
        mPush = findViewById(R.id.btn_push);

        etShareContent = findViewById(R.id.acicp_shareContent);
        // 图片
        mNoScrollGridView = findViewById(R.id.gridview);

        etShareContent.addTextChangedListener(topicContextInputTextWarcher);
        mNoScrollGridView.setOnItemClickListener(new mOnItemClickListener());

        etShareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field resets the panel toggle to the emoji icon and shows the panel
                // fragment again if it was hidden.
                if (emoFragment != null) {
                    emoFragment.getEmotiomButton().setImageResource(R.mipmap.icon_emoji);
                    if (emoFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(emoFragment).commit();
                    }

                }
            }
        });
        if (isFromH5) {
            //commentType为4时是快速发布，否则是参与讨论
            mWDTO = (WebCommentPageDTO) getIntent().getSerializableExtra("wDTO");
            // The topic label is visible only for comment type 4 with isOpenCg true; any other
            // comment type gets the discussion title.
            if (mWDTO != null && mWDTO.getCommentType() == 4) {
                if (mWDTO.isOpenCg()) {
                    mTv_topic.setVisibility(View.VISIBLE);
                } else {
                    mTv_topic.setVisibility(View.GONE);
                }


                mTvToolBarMsg.setText("快速发布");
            } else {
                mTvToolBarMsg.setText("参与讨论");
            }
            // From here on, the topic id and reference title taken from the DTO are what
            // postTopicFromH5 sends, unless a topic is picked later.
            challengeId = DataUtils.vailStr(mWDTO.getTopic_id());
            mReferTitle = DataUtils.vailStr(mWDTO.getReferTitle());
            mPush.setVisibility(View.VISIBLE);
            mPush.setOnClickListener(this);
            // The hint states the same 1000-character cap that the text watcher enforces.
            etShareContent.setHint("想说的话写出来吧(限1000字)");
            msubmit.setVisibility(View.GONE);
        } else {
            mTv_topic.setVisibility(View.GONE);
            mPush.setVisibility(View.GONE);
            msubmit.setVisibility(View.VISIBLE);
            mTvToolBarMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Flag "1" gets mood-record wording, and any other value gets clock-in wording. Only
            // the labels differ; the sending path is chosen again in onClick.
            if (ifButtonCheckIn.equals(BUTTON_CHECK_IN_FLAG)) {
                mTvToolBarMsg.setText(getString(R.string.text_record_mood));
                etShareContent.setHint(getString(R.string.text_record_today_mood));
                msubmit.setText(getString(R.string.text_finish_record));
            } else {
                mTvToolBarMsg.setText(getString(R.string.text_clock_in));
                etShareContent.setHint(getString(R.string.text_share_new_things));
                msubmit.setText(getString(R.string.text_finish_clock_in));
            }
        }

        resetAdapter();

    }

    /**
     * Builds a new adapter over the current imageList reference, which is required after a preview
     * result has replaced the list. The delete callback removes by position, refreshes the grid
     * and re-evaluates the send state, so deleting the last picture can disable sending.
     */
    public void resetAdapter() {
        resetSubmitBt();
        mImageGridViewAdapter = new ChallengeImageGridViewAdapter(this, imageList, MaxImageNumber);//创建适配器
        mNoScrollGridView.setAdapter(mImageGridViewAdapter);
        mImageGridViewAdapter.setItemDeleteListener(new ChallengeImageGridViewAdapter.ItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                logi("onItemDeleteClick");
                imageList.remove(position);
                mImageGridViewAdapter.notifyDataSetChanged();
                resetSubmitBt();
            }
        });
    }

    /**
     * 过滤空格
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Drops the insertion only when the inserted text equals a single space, by returning
            // "" in its place. Returning null keeps the input as typed, so longer text that
            // contains spaces passes unchanged.
            if (source.equals(" ")) return "";
            return null;
        }
    };


    /*------内容输入监听，限制1000字------*/
    private TextWatcher topicContextInputTextWarcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Editing s inside afterTextChanged triggers this watcher again. On the second pass the
        // length is exactly 1000, so only resetSubmitBt runs. Example: pasting to 1005 characters
        // deletes positions 1000 to 1004 and shows the toast once.
        public void afterTextChanged(Editable s) {
            String editable = s.toString();
            if (editable.length() > 1000) {
                s.delete(1000, editable.length());
                ToastUtil.showToast(ChallengeImageClockPublishActivity.this, "内容不能超过1000字", 500);
            }
            resetSubmitBt();
        }

    };


    /**
     * Sets isSubmit and the button colors from the text and images. For flag "1": empty text with
     * no images is off, "  " with two images is off, and "hi" with no images is on. For flag "0":
     * empty text with one image is on, "  " with one image is off, and "hi" with no images is off.
     */
    private void resetSubmitBt() {
        String con = etShareContent.getText().toString();
        boolean hasNonBlankText;
        // hasNonBlankText is true only when the text has at least one non-whitespace character,
        // so "   " gives false.
        if (!TextUtils.isEmpty(con) && con.trim().length() > 0)
            hasNonBlankText = true;
        else
            hasNonBlankText = false;
        // Mood and web launches: text alone or images alone can enable sending, but
        // whitespace-only text blocks it even when images are attached.
        if (!ifButtonCheckIn.equals(OTHER_CHECK_IN_FLAG)) {
            if (TextUtils.isEmpty(con) && imageList.size() <= 0) {
                isSubmit = false;
                msubmit.setBackgroundColor(0xffd5dae1);
                mPush.setTextColor(getResources().getColor(R.color.font_color_gray));
                // On the first call, made from initView, emoFragment is still null, so the panel's
                // send button is skipped.
                if(emoFragment!=null){
                    emoFragment.getSendButton().setBackgroundResource(R.drawable.corner_d5dad1_full);
                }

            } else if (!TextUtils.isEmpty(con) && (hasNonBlankText == false)) {
                isSubmit = false;
                msubmit.setBackgroundColor(0xffd5dae1);
                mPush.setTextColor(getResources().getColor(R.color.font_color_gray));
                if(emoFragment!=null){
                    emoFragment.getSendButton().setBackgroundResource(R.drawable.corner_d5dad1_full);
                }
            } else {
                isSubmit = true;
                msubmit.setBackgroundColor(0xff18c8a1);
                mPush.setTextColor(0xff18c8a1);
                if(emoFragment!=null){
                    emoFragment.getSendButton().setBackgroundResource(R.drawable.corner_18c8a1_full);
                }
            }
        } else {
            // Plain clock-in needs at least one image. Only the submit label is recolored because
            // the push button is hidden in this layout.
            if (imageList != null && imageList.size() > 0) {
                if (!TextUtils.isEmpty(con) && (hasNonBlankText == false)) {
                    isSubmit = false;
                    msubmit.setBackgroundColor(0xffd5dae1);
                } else {
                    isSubmit = true;
                    msubmit.setBackgroundColor(0xff18c8a1);
                }
            } else {
                isSubmit = false;
                msubmit.setBackgroundColor(0xffd5dae1);
            }
        }
    }


    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // The non-short-circuit & runs both super and clickInInput. The result is true only when
        // the base class asks to hide and the touch lies outside the emoji panel.
        boolean isHideInput = super.isShouldHideInput(v, event) & (!clickInInput(event));
        Logger.i("dev: ", " ChallengeImageClockPublishActivity:  isShouldHideInput:-------> 点击其他区域关闭软键盘  "+isHideInput );

        // When hiding, isInterceptBackPress is called on an open emoji bar for its effect and its
        // return value is ignored. The toggle icon is then reset and the fragment hidden.
        if ((emoFragment != null) && (isHideInput)) {
            if (emoFragment.getEmotiomBar().isShown()) {
                emoFragment.isInterceptBackPress();
                emoFragment.getEmotiomButton().setImageResource(R.mipmap.icon_emoji);
            }
            getSupportFragmentManager().beginTransaction().hide(emoFragment).commit();
        }


        return isHideInput;
    }

    /**
     * Compares the event's X and Y with the rectangle of the panel root taken from
     * getLocationInWindow. Only points strictly inside count, so a touch on an edge counts as
     * outside, and so does any touch when there is no fragment or root view. Example: a panel at
     * top 1500 with height 600 treats y=1500 as outside and y=1501 as inside.
     */
    private boolean clickInInput(MotionEvent event) {
        if (emoFragment == null) {
            return false;
        }

        View view = emoFragment.getRootView();
        if (view == null) {
            return false;
        }
        int[] locationRect = new int[]{0, 0};
        view.getLocationInWindow(locationRect);
        int left = locationRect[0], top = locationRect[1];
        int bottom = top + view.getHeight(), right = left + view.getWidth();
        return event.getX() <= left || event.getY() <= top || event.getX() >= right || event.getY() >= bottom ? false : true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2004 is the picture wall; a null data intent, as on cancel, skips the merge.
        if (requestCode == 2004 && data != null) {
            ArrayList<ImageItem> itemList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            //去掉图片集合里面的指定的图片
            List<Integer> tempIndexList = (List<Integer>) data.getSerializableExtra("tempIndexList");

            if (tempIndexList != null && tempIndexList.size() > 0) {
                // Entries in tempIndexList are applied from last to first, and index is an int, so
                // List.remove(int) removes by position rather than by value. With ascending
                // indices, removing the highest first keeps the lower positions valid. Example:
                // [a,b,c,d] with [1,3] becomes [a,b,c] and then [a,c].
                for (int i = tempIndexList.size(); i > 0; i--) {
                    int index = tempIndexList.get(i - 1);
                    logi("remove=" + index);
                    itemList.remove(index);
                }
            }

            // Picker results are appended to the pictures already chosen.
            imageList.addAll(itemList);
            resetAdapter();
        }

        if (requestCode == 2003 && data != null) {
            //预览图片后确定选图
            imageList = (ArrayList<ImageItem>) data.getSerializableExtra("imageList");
            resetAdapter();
        }
        // Runs for every result, including ones with null data, so the send state always matches
        // the list.
        resetSubmitBt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showTipsDialog();
                break;
            case R.id.btn_push:
                // While isSubmit is false, for example with whitespace-only text, the click does
                // nothing.
                if (isSubmit) {
                    // endsWith on the fixed string is true when the title is a suffix of it. This
                    // matches the quick-publish title set in initView but not the discussion
                    // title.
                    if ("快速发布".endsWith(mTvToolBarMsg.getText().toString().trim())) {
                        YouMengEventUtil.addBaseEvent(v.getContext(), "NewsfeedPage_Release");
                        logi(" 友盟--126 动态创建页_发布 NewsfeedPage_Release  ");
                    }
                    // Disabling the button blocks repeat sends until a callback re-enables it or
                    // the screen finishes.
                    v.setEnabled(false);
                    // A non-empty topic label means a topic was confirmed in the wheel dialog. The
                    // tag stored on selection supplies the id and reference title, and setting the
                    // comment type to 1 keeps the quick-release id below from applying.
                    if(!TextUtils.isEmpty(mTv_topic.getText())){
                        TopicListBean.TopicList tag= (TopicListBean.TopicList) mTv_topic.getTag();
                        challengeId = tag.getId();
                        mReferTitle = tag.getTopicTitle();
                        mWDTO.setCommentType(1);

                    }
                    // A quick post with no topic chosen is sent to the fixed quick-release id.
                    if(mWDTO.getCommentType() == 4 && TextUtils.isEmpty(mTv_topic.getText()) ){
                        challengeId = "rapid-release-dynamic";
                    }
                    postTopicFromH5(etShareContent.getText().toString(), v);
                }
                break;
            case R.id.challenge_publish_ac_topic_tv:
                YouMengEventUtil.addBaseEvent(v.getContext(), "NewsfeedPage_TopicRelation");
                logi(" 友盟--125 动态创建页_关联话题 NewsfeedPage_TopicRelation  ");
                getTopicList();
                break;
            case R.id.submit:
                logi("友盟--22 打卡页点击打卡按钮 ClockInPage_ClickClockIn");
                // The analytics event is sent on every submit click, even when isSubmit is false.
                HashMap eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("Challenge_ID", "" + challengeId);
                eventBaseMap.put("Challenge_Title", "" + mChallengeTitle);

                MobclickAgent.onEvent(v.getContext(), "ClockInPage_ClickClockIn", eventBaseMap);
                if (isSubmit) {
                    v.setEnabled(false);
                    String str = etShareContent.getText().toString();
                    // Flag "1" posts a mood record against the clock id; any other value posts a
                    // clock-in against the challenge id.
                    if (ifButtonCheckIn.equals(BUTTON_CHECK_IN_FLAG)) {
                        postMood(str, v);
                    } else {
                        postTopic(str, v);
                    }
                }
                break;
        }
    }

    public void postMood(String shareContent, View v) {
        List<String> list = new ArrayList<>();
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                // Each image becomes its path followed by a size query. Example: path p with width
                // 800 and height 600 gives "p?imageView2/2/w/800/h/600".
                list.add(imageList.get(i).qiniuPath + "?imageView2/2/w/" + imageList.get(i).width + "/h/" + imageList.get(i).height);
            }
        }

        // Gson turns the list into a JSON array string, so having no images sends "[]".
        String imgs = new Gson().toJson(list);
        if (null == shareContent) {
            shareContent = "";
        }

        // The request carries the clock id, the trimmed text and the JSON image array.
        String data = RequestData.postPicToChallenge(mClockId, shareContent.trim(), imgs);
        logi("发表心情:" + data);
        new RequestPost<PostImg2ChallengeBean>(this)
                .doPost(UrlConstants.URL_CHALLENGE_UPLOAD_PIC, data, new HttpResultListener<PostImg2ChallengeBean>(this, true) {
            @Override
            public void onSuccess(PostImg2ChallengeBean data) {
                if (isFromH5) {
                    ToastWithImage.getToastWithImage().ToastShow(ChallengeImageClockPublishActivity.this, null, "发布讨论成功");
                } else {
                    ToastWithImage.getToastWithImage().ToastShow(ChallengeImageClockPublishActivity.this, null, " 发表心情成功");
                }

                // MsgBackDraw is broadcast only when the response's intAttribute is 1, and it
                // carries the needDialog launch extra.
                if (data.getIntAttribute() != null && 1 == data.getIntAttribute()) {
                    RxBus.getInstance().post(new MsgBackDraw(getIntent().getBooleanExtra("needDialog", false)));
                }
                setResult(RESULT_OK);
                finish();
                v.setEnabled(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                v.setEnabled(true);
                showShortToast("" + errorMsg);
            }
        });
    }

    /**
     * Shows a progress dialog that both callbacks hide, builds the same JSON image array as
     * postMood, and sends the challenge id with "0", two nulls and the trimmed text.
     */
    public void postTopic(String shareContent, View v) {
        if (null == shareContent) {
            shareContent = "";
        }
        showProgressDialog(null);
        List<String> list = new ArrayList<>();
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                list.add(imageList.get(i).qiniuPath + "?imageView2/2/w/" + imageList.get(i).width + "/h/" + imageList.get(i).height);
            }
        }
        String imgs = new Gson().toJson(list);
        String data = RequestData.clockInChallengeData(challengeId, "0", null, null, shareContent.trim(), imgs);

        RequestPost post = new RequestPost(this, UrlConstants.URL_CLOCKIN_CHALLENGE, data);
        logi("发表心情:" + data);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(response, Result.class);
                // A parsed result of 0 means success: toast, optional MsgBackDraw, RESULT_OK and
                // finish. Any other value shows the server description and leaves the screen open.
                if (result.getResult() == 0) {
                    ToastWithImage.getToastWithImage().ToastShow(ChallengeImageClockPublishActivity.this, null, "打卡成功");
                    if (result.getIntAttribute() != null && result.getIntAttribute() == 1) {
                        RxBus.getInstance().post(new MsgBackDraw(getIntent().getBooleanExtra("needDialog", false)));
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showShortToast(result.getDescription());
                }
                v.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                v.setEnabled(true);
                hideProgressDialog();
            }
        });
    }

    public void postTopicFromH5(String shareContent, View v) {
        //非空判断
        if (TextUtils.isEmpty(shareContent) || shareContent.trim().length() <= 0) {
            if (imageList.size() <= 0) {//没有图片
                ToastUtil.showShort(this, "评论内容和图片至少有一个才能发布哦～");
                return;
            }
        }
        StringBuilder imagesBuffer = new StringBuilder("");
        // Unlike the other two senders, image URLs are joined with commas instead of JSON.
        // Example: two images give "a?imageView2/2/w/800/h/600,b?imageView2/2/w/400/h/300", with
        // no comma after the last one.
        for (int i = 0; i < imageList.size(); i++) {
            imagesBuffer.append(imageList.get(i).qiniuPath + "?imageView2/2/w/" + imageList.get(i).width + "/h/" + imageList.get(i).height);
            if (i < (imageList.size() - 1)) {//不是最后一条数据，则添加分隔符","
                imagesBuffer.append(",");
            }
        }
        /**
         *  获取位置信息
         */
        LocationInfo locationInfo = getLocationInfo();


        /**
         * 发表评论分有图，无图两种场景
         */
        Flowable dynamicPushInfoFlowable;
        //仅文字版本
        if (imagesBuffer.length() <= 0) {
            // An empty joined string selects the image-less endpoint. challengeId fills both of
            // the first two arguments, and each location field becomes "" when no location is
            // available.
            dynamicPushInfoFlowable = HttpRequest.getApiService().postCommentNoImg(challengeId,
                    challengeId,
                    mWDTO.getCommentType(), //commentType
                    TextUtils.isEmpty(shareContent) ? "" : shareContent.trim(), //comment （string）
                    0,
                    mReferTitle, //referenceTitle
                    locationInfo == null ? "" : locationInfo.getLat()+"",  //位置,经纬度
                    locationInfo == null ? "" : locationInfo.getLng()+"", //位置,经纬度
                    locationInfo == null ? "" : locationInfo.getNation(),
                    "",
                    locationInfo == null ? "" : locationInfo.getProvince(),
                    locationInfo == null ? "" : locationInfo.getProvinceCode(),
                    locationInfo == null ? "" : locationInfo.getCity(),
                    "",
                    locationInfo == null ? "" : locationInfo.getStreet(),
                    mWDTO==null?"":mWDTO.getTagId()
            );
        } else {//图文版本
            // Same arguments as the text-only call, plus the comma-joined image string after the
            // fixed 0.
            dynamicPushInfoFlowable = HttpRequest.getApiService().postComment(
                    challengeId,
                    challengeId,
                    mWDTO.getCommentType(), //commentType
                    TextUtils.isEmpty(shareContent) ? "" : shareContent.trim(), //comment （string）
                    0,
                    imagesBuffer.toString(), //commentImages
                    mReferTitle, //referenceTitle
                    locationInfo == null ? "" : locationInfo.getLat() + "",  //位置,经纬度
                    locationInfo == null ? "" : locationInfo.getLng() + "", //位置,经纬度
                    locationInfo == null ? "" : locationInfo.getNation(),
                    "",
                    locationInfo == null ? "" : locationInfo.getProvince(),
                    locationInfo == null ? "" : locationInfo.getProvinceCode(),
                    locationInfo == null ? "" : locationInfo.getCity(),
                    "",
                    locationInfo == null ? "" : locationInfo.getStreet(),
                    mWDTO==null?"":mWDTO.getTagId()
            );
        }
        Logger.d(ChallengeImageClockPublishActivity.class, "refetitle: " + mReferTitle);
        // The loading dialog wraps the request, and the lifecycle binding ties the subscription to
        // this screen's lifecycle.
        dynamicPushInfoFlowable
                .compose(ChallengeImageClockPublishActivity.this.withLoadingDialog(true, DynamicPushInfo.class))
                .compose(ChallengeImageClockPublishActivity.this.bindToLifecycle())
                .subscribe(new ApiSubscriber<DynamicPushInfo>(this) {
                    @Override
                    public void onSuccess(DynamicPushInfo dynamicPushInfo) {
                        // quickCode defaults to -1 for launches without one, which takes the
                        // result-returning branch.
                        int quickCode = getIntent().getIntExtra("quickCode", -1);
                        ToastWithImage.getToastWithImage().ToastShow(ChallengeImageClockPublishActivity.this, null, "发表讨论成功");
                        Gson gson = new Gson();
                        // Non-quick launches return result code 500 with a JSON BaseBean copy of
                        // the code, system time and description. Quick codes 100 to 102 set no
                        // result and broadcast the created item instead.
                        if (quickCode != 100 && quickCode != 101 && quickCode != 102) {
                            BaseBean baseBean = new BaseBean();
                            baseBean.setCode(dynamicPushInfo.getCode());
                            baseBean.setSystemTime(dynamicPushInfo.getSystemTime());
                            baseBean.setDescription(dynamicPushInfo.getDescription());
                            Intent comntResult = new Intent();
                            comntResult.putExtra("result", gson.toJson(baseBean));
                            setResult(500, comntResult);
                        } else if (null != dynamicPushInfo.getData()) {//首页<快速发布>
                            // The created item gets the server time as its creation time, the
                            // logged-in user's sex, and the picked images' plain paths and sizes
                            // without the size query. It is then broadcast as JSON with quickCode
                            // as the event type. When data is null nothing is broadcast, but the
                            // screen still finishes.
                            dynamicPushInfo.getData().setCreateTime(dynamicPushInfo.getSystemTime());
                            dynamicPushInfo.getData().setSex(LoginEntry.Instance().getSex());
                            if(!DataUtils.listEmpty(imageList)) {
                                List<DynamicImageInfo> dynamicImageInfoList = new ArrayList<>();
                                for (ImageItem imageItem : imageList) {
                                    final DynamicImageInfo dynamicImageInfo = new DynamicImageInfo();
                                    dynamicImageInfo.setImageUrl(imageItem.qiniuPath);
                                    dynamicImageInfo.setWidth(imageItem.width);
                                    dynamicImageInfo.setHeight(imageItem.height);
                                    dynamicImageInfoList.add(dynamicImageInfo);
                                }
                                dynamicPushInfo.getData().setCommentImagesList(dynamicImageInfoList);
                            }
                            MsgBase event = new MsgBase();
                            event.setType(getIntent().getIntExtra("quickCode",-1));
                            event.setDscription(gson.toJson(dynamicPushInfo.getData()));
                            RxBus.getInstance().post(event);
                        }
                        finish();
                        v.setEnabled(true);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // After the base class's failure handling, the error is logged, a generic
                        // toast is shown, the dialog is hidden and the button re-enabled so the
                        // user can retry.
                        super.onFail(error);
                        String failResultStr = error.getMessage();
                        Logger.e(ChallengeImageClockPublishActivity.class, "postTopicFromH5:" + failResultStr);
                        ToastUtil.showShort(ChallengeImageClockPublishActivity.this, "添加评论失败");
                        hideProgressDialog();
                        v.setEnabled(true);
                    }
                });
    }

    private void getTopicList() {
        // Requests topics with the arguments 1 and 30 plus the DTO's tag id, or "" without a DTO.
        // An empty result list shows no dialog.
        HttpRequest.getApiService().getTopicList(1, 30, mWDTO==null?"":mWDTO.getTagId())
                .compose(withLoadingDialog(true, TopicListBean.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<TopicListBean>(this) {
                    @Override
                    public void onSuccess(TopicListBean t) {
                        List<TopicListBean.TopicList> list = t.getList();
                        if (!DataUtils.listEmpty(list)) {
                            List<String> tmpList = new ArrayList<>();
                            for (TopicListBean.TopicList topic : list) {
                                // Each title gets a "# " prefix for the wheel, and confirm strips
                                // that prefix again.
                                tmpList.add("# " + topic.getTopicTitle());
                            }
                            if (!DataUtils.listEmpty(tmpList)) {
                                new WheelViewDialog(new WheelViewDialog.WheelOption() {
                                    @Override
                                    public void onItemSelected(int index) {
                                        // Stores the selected TopicList object as the label's tag.
                                        // onClick reads this tag, not the label text, to get the
                                        // id and title.
                                        mTv_topic.setTag(list.get(index));
                                    }

                                    @Override
                                    public void confirm(String item) {

                                        // Shows "@  " followed by the title. Example: "# Running"
                                        // becomes "@  Running"; an item without "# " is shown as
                                        // is.
                                        if (TextUtils.isEmpty(item) || !item.contains("# ")) {
                                            mTv_topic.setText("@  " + item);
                                        } else {
                                            mTv_topic.setText("@  " + item.replace("# ", ""));
                                        }

                                    }
                                }, ChallengeImageClockPublishActivity.this, tmpList).show();
                            }
                        }
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here so the leave check runs instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipsDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * With empty text and no images it leaves at once; otherwise it asks for confirmation. Spaces
     * count as content here, because TextUtils.isEmpty does not trim. On either exit,
     * MsgBackDraw(true) is posted only when needDialog is set and the flow is not plain clock-in.
     */
    public void showTipsDialog() {
        boolean needBackDialog = getIntent().getBooleanExtra("needDialog", false);
        if (TextUtils.isEmpty(etShareContent.getText().toString()) && imageList.size() == 0) {
            if (needBackDialog) {
                if(!TextUtils.equals(this.ifButtonCheckIn,OTHER_CHECK_IN_FLAG)) {
                    RxBus.getInstance().post(new MsgBackDraw(true));
                }
            }
            finish();
            return;
        }

        CommonDialog dialog = new CommonDialog(this);
        // The dialog cannot be dismissed by back or an outside touch, so only its two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("取消将清除当前编辑的所有内容，是否继续？");
        dialog.setPositiveButton("确定", () -> {
            if (needBackDialog) {
                if(!TextUtils.equals(this.ifButtonCheckIn,OTHER_CHECK_IN_FLAG)) {
                    RxBus.getInstance().post(new MsgBackDraw(true));
                }
            }
            finish();
            return true;
        });
        // The negative button only closes the dialog and keeps the draft.
        dialog.setNegativeButton("取消", () -> {
            return true;
        });
        dialog.show();
    }

    //表情面板----------------------------------------------------------------------------
    private EmotionMainFragment emoFragment;

    /**
     * The bundle flags are set before newInstance, and the content view and input field are bound
     * before the transaction commits. The fragment replaces the container, is added to the back
     * stack, and is hidden in the same transaction, so the panel starts out invisible until the
     * input field is tapped.
     */
    public void initEmotionMainFragment() {
        Bundle bundle = new Bundle();

        bundle.putBoolean("bind_to_edittext", false);

        //设置隐藏头部Bar 的editText显示
        bundle.putBoolean("hide bar's editText", true);

        // ******** 必须绑定流程
        // 1.初始化底部控件
        emoFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // 2. 绑定主内容, 点击空白位置需要隐藏软件盘的
        emoFragment.bindToContentView(this.f(R.id.ac_pub_listview));
        //3. 绑定输入框
        emoFragment.bindToEdtViewOut(this.etShareContent);

        ////******** 结束绑定流程

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emoFragment);
        transaction.addToBackStack(null);
        //选择表情选项监听
        emoFragment.setEmojiOption(new EmojiOptionAdapter() {
            @Override
            public void keyboardShow(boolean isShow) {
                //监听软键盘弹出按钮交互，
                if (!isShow) {
                    //关闭情况下，查看底部emoBar（表情发送按钮等组合控件）是否是展开的
                    //如果没有展开，则隐藏emoFragment，否则忽略此事件
                    if (!emoFragment.getEmotiomBar().isShown()) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(emoFragment)
                                .commit();
                    }
                }
            }

            @Override
            public void pushClick(View column) {
            }

            @Override
            public void contentAfter(EditText mContentContribute, Editable edt) {
            }
        });

        Logger.d("Ban", "输入法启动顺序记录：initEmotionMainFragment()，commit前");
        transaction.hide(emoFragment).commit();
        Logger.d("Ban", "输入法启动顺序记录：initEmotionMainFragment()，commit后");

    }

    @Override
    public void onBackPressed() {
        //点击返回按钮 判断Fragment的重写方法是否自己消费事件
        if (!emoFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * A position equal to the image count is the cell after the last picture, and it opens the
     * picker for the remaining slots (three picked leaves 9 - 3 = 6). Any other position opens the
     * preview with the full list and the tapped index, which returns through request 2003.
     */
    private class mOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (i == imageList.size()) {
                //打开本地图片墙
                GetImageHelper.toNativePictureWall(ChallengeImageClockPublishActivity.this, MaxImageNumber - imageList.size());
            } else {
                //预览图片，把之前选中的图片作为参数传进去
                Intent intent = new Intent(ChallengeImageClockPublishActivity.this, ChallengeImageClockPreviewActivity.class);
                intent.putExtra("imageList", imageList);
                intent.putExtra("currentPosition", i);//当前点击的图片的索引位置
                startActivityForResult(intent, 2003);
            }
        }
    }
}
