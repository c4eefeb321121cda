package com.velvidex.tyj.view.emoji.fragment;

import android.view.View;
import android.widget.EditText;
import android.text.Editable;

/**
 * What a screen hears from its EmotionMainFragment. Every method is empty here, so a screen
 * overrides only what it needs.
 */
public class EmojiOptionAdapter {

    /** The text of the edit box the emoji go into has changed. */
    public void contentAfter(EditText editText, Editable s) {
    }

    /** The send button was pressed. */
    public void pushClick(View v) {
    }

    /** The emoji panel was opened (true) or closed (false) with the emoji button. */
    public void emoBtnState(boolean isShow) {
    }

    /** The soft keyboard came up (true) or went away (false). */
    public void keyboardShow(boolean isShow) {
    }
}
