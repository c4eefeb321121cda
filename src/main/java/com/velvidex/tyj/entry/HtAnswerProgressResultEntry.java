/*
 * Wraps one test run in datas, together with the display fields nickName and photo and a
 * timeOutFlag String. The nested HtAnswerProgressDTO holds a RuleDTO and lists of UserTagDTO. Each
 * tag nests an HtSchemeDTO whose lists hold HtSchemeMeasureDTO lines, giving a tree from run to
 * tag to advice text. HtSchemeResultEntry extends this HtSchemeDTO, so both replies share the
 * scheme shape.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * A health test run (datas) with the tester's name and photo for the result page.
 */
public class HtAnswerProgressResultEntry extends Result {
    /**
     * Inside this class the simple name HtAnswerProgressDTO means the nested class below, which
     * shadows the package's top-level HtAnswerProgressDTO; the two types are unrelated and cannot
     * be assigned to each other.
     */
    private HtAnswerProgressDTO datas;
    private String nickName;
    private String photo;
    /**
     * Kept as a String rather than a boolean, so callers test its text.
     */
    private String timeOutFlag;

    public HtAnswerProgressDTO getDatas() {
        return datas;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTimeOutFlag() {
        return timeOutFlag;
    }

    /**
     * One run of the health test: progress, score, rule text and the tags it gave.
     */
    public static class HtAnswerProgressDTO {
        /**
         * None of the nested classes in this file implements Serializable, unlike the top-level
         * HtAnswerProgressDTO.
         */
        private String id;
        private int isCompleted;
        /**
         * A primitive double, so progress that is never set reads as 0.0, the same as real zero
         * progress.
         */
        private double progress;
        private int hasSuccessHistory;
        private int totalScore;
        private int scoreType;
        private String lastTime;
        /**
         * presentPoints is a String, not a number, so a caller has to parse it before any
         * arithmetic.
         */
        private String presentPoints;
        private RuleDTO rule;
        /**
         * Here UserTagDTO resolves to the nested class below, not to the package-level type that
         * the top-level HtAnswerProgressDTO uses.
         */
        private List<UserTagDTO> stjkTags;
        private List<UserTagDTO> shxgTags;

        public String getId() {
            return id;
        }

        public int getIsCompleted() {
            return isCompleted;
        }

        public double getProgress() {
            return progress;
        }

        public int getHasSuccessHistory() {
            return hasSuccessHistory;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public int getScoreType() {
            return scoreType;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getPresentPoints() {
            return presentPoints;
        }

        public RuleDTO getRule() {
            return rule;
        }

        public List<UserTagDTO> getStjkTags() {
            return stjkTags;
        }

        public List<UserTagDTO> getShxgTags() {
            return shxgTags;
        }

        public static class RuleDTO {
            private String descpt;

            public String getDescpt() {
                return descpt;
            }
        }

        /**
         * A tag the test gave, with the scheme of advice for it.
         */
        public static class UserTagDTO {
            private String id;
            private String progressId;
            private String tagName;
            /**
             * The sequence number of the tag's classification; nothing here sorts by it, so
             * ordering is left to callers.
             */
            private int tagClassifySeq;
            private HtSchemeDTO scheme;

            public String getId() {
                return id;
            }

            public String getProgressId() {
                return progressId;
            }

            public String getTagName() {
                return tagName;
            }

            public int getTagClassifySeq() {
                return tagClassifySeq;
            }

            public HtSchemeDTO getScheme() {
                return scheme;
            }

            public static class HtSchemeDTO {
                private String cause;
                private String suggest;
                /**
                 * measures and needs share HtSchemeMeasureDTO, so each entry of either list is a
                 * single descpt text.
                 */
                private List<HtSchemeMeasureDTO> measures;
                private List<HtSchemeMeasureDTO> needs;

                public String getCause() {
                    return cause;
                }

                public String getSuggest() {
                    return suggest;
                }

                public List<HtSchemeMeasureDTO> getMeasures() {
                    return measures;
                }

                public List<HtSchemeMeasureDTO> getNeeds() {
                    return needs;
                }

                public static class HtSchemeMeasureDTO {
                    private String descpt;

                    public String getDescpt() {
                        return descpt;
                    }
                }
            }
        }
    }
}
