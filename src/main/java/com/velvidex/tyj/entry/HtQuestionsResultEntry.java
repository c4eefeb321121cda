/*
 * Holds a test's questions, each with its options, and the index at which to resume. Options carry
 * a checked flag through android.widget.Checkable, the only writable state in this file.
 */
package com.velvidex.tyj.entry;

import android.widget.Checkable;

import java.util.List;

/**
 * The test questions and the index of the first one not yet answered.
 */
public class HtQuestionsResultEntry extends Result {
    private List<HtQuestionsDTO> datas;
    private int index;

    public List<HtQuestionsDTO> getDatas() {
        return datas;
    }

    public int getIndex() {
        return index;
    }

    public static class HtQuestionsDTO {
        private String id;
        private String title;
        /**
         * answerId sits beside options, but nothing here ties it to an option's id or to the
         * checked flags, so callers keep them consistent.
         */
        private String answerId;
        private List<HtQuestionsOption> options;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswerId() {
            return answerId;
        }

        public List<HtQuestionsOption> getOptions() {
            return options;
        }

        /**
         * Implementing Checkable lets code written against that interface read, set or flip an
         * option's selection without knowing this type.
         */
        public static class HtQuestionsOption implements Checkable {
            private String id;
            private String questionsId;
            private String content;
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getQuestionsId() {
                return questionsId;
            }

            public String getContent() {
                return content;
            }

            public boolean isChecked() {
                return checked;
            }

            @Override
            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            @Override
            public void toggle() {
                // Flips the flag: false becomes true and a second call restores false; no other
                // option of the same question is unchecked.
                checked = !checked;
            }
        }
    }
}
