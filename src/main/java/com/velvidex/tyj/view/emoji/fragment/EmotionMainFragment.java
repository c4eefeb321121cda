/*
 * Builds the input bar and emoji grid from fragment_emotion_main and routes grid clicks through
 * GlobalOnItemClickManagerUtils into one target edit box. Text changes, send taps, panel toggles
 * and keyboard visibility go to a replaceable EmojiOptionAdapter. onCreateView picks the target
 * once, so bindToEdtViewOut and setArguments must come before the view is created. setEmojiOption
 * can come later, because the listeners read the field on each event. onViewCreated adds a layout
 * listener on the activity's decor view that infers keyboard visibility, and onDestroyView removes
 * it.
 */
package com.velvidex.tyj.view.emoji.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvidex.tyj.R;
import com.velvidex.tyj.view.TextWatchAdapter;
import com.velvidex.tyj.view.emoji.adapter.EmotionGridViewAdapter;
import com.velvidex.tyj.view.emoji.utils.EmotionUtils;
import com.velvidex.tyj.view.emoji.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;

/**
 * Input bar with an emoji keyboard: an emoji button, an edit box and a send button, and under
 * them the emoji panel. The emoji button swaps the soft keyboard for the panel and back; a tapped
 * emoji goes into the bar's edit box, or into the screen's own edit box when one is bound with
 * bindToEdtViewOut and "bind_to_edittext" is false. Arguments: "hide bar's editText" and
 * "hide bar's send" hide those parts of the bar.
 */
public class EmotionMainFragment extends Fragment {

    /**
     * These argument keys are read in onCreateView. A missing bind_to_edittext counts as true, so
     * the bar's own edit box is used.
     */
    private static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    private static final String HIDE_BAR_EDITTEXT = "hide bar's editText";
    private static final String HIDE_BAR_SEND = "hide bar's send";
    /** A visible window shorter than the root by more than this share means the keyboard is up. */
    private static final float KEYBOARD_SHARE = 0.15f;

    private View mRootView;
    private EditText mEdit;
    private View mSendButton;
    private ImageView mEmotionButton;
    private View mEmotionBar;
    private EditText mEdtViewOut;
    /**
     * This field is never null: it starts as the empty adapter, and setEmojiOption swaps a null
     * back to one, so callbacks call it without checks.
     */
    private EmojiOptionAdapter mEmojiOption = new EmojiOptionAdapter();
    /**
     * Holds the last keyboard state reported, so keyboardShow fires only on a change and not on
     * every layout pass.
     */
    private boolean mKeyboardShown;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    /**
     * Creates any fragment through its no-argument constructor and attaches the args; a class
     * without a reachable one becomes an IllegalArgumentException.
     */
    public static <T extends Fragment> T newInstance(Class<T> clazz, Bundle args) {
        try {
            T fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }

    /**
     * The screen's main content: touching it puts the soft keyboard and the emoji panel away. The
     * content keeps handling the touch.
     */
    public void bindToContentView(View contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The return value is ignored here; the call only closes the emoji panel if it
                    // is open.
                    isInterceptBackPress();
                }
                return false;
            }
        });
    }

    public void bindToEdtViewOut(EditText editText) {
        // This field is read only in onCreateView, so binding after the view exists does not move
        // emoji input to this box.
        mEdtViewOut = editText;
    }

    public void setEmojiOption(EmojiOptionAdapter emojiOption) {
        mEmojiOption = emojiOption == null ? new EmojiOptionAdapter() : emojiOption;
    }

    public EditText getEdit() {
        return mEdit;
    }

    public View getSendButton() {
        return mSendButton;
    }

    public ImageView getEmotiomButton() {
        return mEmotionButton;
    }

    public View getEmotiomBar() {
        return mEmotionBar;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Closes the emoji panel when it is open and says so (the back press is used up); otherwise
     * returns false.
     */
    public boolean isInterceptBackPress() {
        if (mEmotionBar != null && mEmotionBar.isShown()) {
            mEmotionBar.setVisibility(View.GONE);
            mEmotionButton.setImageResource(R.mipmap.icon_emoji);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        mEdit = mRootView.findViewById(R.id.fem_etContent);
        mSendButton = mRootView.findViewById(R.id.fem_tvSend);
        mEmotionButton = mRootView.findViewById(R.id.fem_ivEmotion);
        mEmotionBar = mRootView.findViewById(R.id.fem_gvEmotion);

        // Missing arguments are treated as an empty bundle, so every flag takes its default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getBoolean(HIDE_BAR_EDITTEXT, false)) {
            mEdit.setVisibility(View.GONE);
        }
        if (args.getBoolean(HIDE_BAR_SEND, false)) {
            mSendButton.setVisibility(View.GONE);
        }
        // The outer box is used only when binding is switched off and a box was bound. Otherwise
        // emoji, text-change callbacks and panel toggles all use the bar's box, even when that box
        // is hidden.
        final EditText target = !args.getBoolean(BIND_TO_EDITTEXT, true) && mEdtViewOut != null ? mEdtViewOut : mEdit;

        GridView grid = (GridView) mEmotionBar;
        // Cells are a seventh of the screen width; for example, a 1080 px wide screen gives 154 px
        // cells.
        int itemSize = getResources().getDisplayMetrics().widthPixels / 7;
        grid.setAdapter(new EmotionGridViewAdapter(getContext(),
                new ArrayList<>(EmotionUtils.EMOTION_CLASSIC_MAP.keySet()), itemSize, EmotionUtils.EMOTION_CLASSIC_TYPE4));
        GlobalOnItemClickManagerUtils manager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        manager.attachToEditText(target);
        // Grid clicks are handled for the same emoji type the adapter draws, so the tapped cell
        // and the inserted emoji match.
        grid.setOnItemClickListener(manager.getOnItemClickListener(EmotionUtils.EMOTION_CLASSIC_TYPE4));

        target.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mEmojiOption.contentAfter(target, s);
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmojiOption.pushClick(v);
            }
        });
        mEmotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(target);
            }
        });
        return mRootView;
    }

    private void togglePanel(EditText target) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isShown is true only while the panel and all its parents are visible, so a panel inside
        // a hidden parent counts as closed and a tap opens it.
        if (mEmotionBar.isShown()) {
            mEmotionBar.setVisibility(View.GONE);
            mEmotionButton.setImageResource(R.mipmap.icon_emoji);
            // Focus comes first, because showSoftInput acts on the view that has input focus.
            target.requestFocus();
            imm.showSoftInput(target, 0);
            mEmojiOption.emoBtnState(false);
        } else {
            // The keyboard is hidden before the panel is shown, so the two do not stack.
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            mEmotionBar.setVisibility(View.VISIBLE);
            mEmotionButton.setImageResource(R.drawable.widget_ic_keyboard);
            mEmojiOption.emoBtnState(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View decor = requireActivity().getWindow().getDecorView();
        mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int rootHeight = decor.getRootView().getHeight();
                // The keyboard counts as shown when the space cut from the bottom is more than 15%
                // of the root height. With a 2000 px root and a visible bottom of 1200, 800 is
                // more than 300, so it counts as shown. A zero height during early layout reads as
                // hidden.
                boolean shown = rootHeight > 0 && rootHeight - visible.bottom > rootHeight * KEYBOARD_SHARE;
                if (shown != mKeyboardShown) {
                    mKeyboardShown = shown;
                    mEmojiOption.keyboardShow(shown);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same listener object that onViewCreated added; without this, the decor view
        // would keep calling into a fragment whose views are gone.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
    }
}
