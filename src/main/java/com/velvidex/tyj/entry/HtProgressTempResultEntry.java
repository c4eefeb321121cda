/*
 * Wraps one progress summary, reached through datas: a progress id and four boxed counters, score,
 * count, finishCount and countScore. None of the counters is computed from another here; each
 * holds whatever value was set.
 */
package com.velvidex.tyj.entry;

public class HtProgressTempResultEntry extends Result {
    /**
     * Public and also exposed through getDatas and setDatas; both paths touch the same field,
     * which stays null until set.
     */
    public HtProgressTempResultDTO datas;

    public HtProgressTempResultDTO getDatas() {
        return datas;
    }

    public void setDatas(HtProgressTempResultDTO datas) {
        this.datas = datas;
    }

    /**
     * Non-static inner class, so each instance carries a hidden reference to an enclosing
     * HtProgressTempResultEntry and is made in code as entry.new HtProgressTempResultDTO().
     */
    public class HtProgressTempResultDTO {
        public String progressId;
        public Integer score;
        public Integer count;
        public Integer finishCount;
        public Integer countScore;

        public String getProgressId() {
            return progressId;
        }

        public void setProgressId(String progressId) {
            this.progressId = progressId;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getFinishCount() {
            return finishCount;
        }

        public void setFinishCount(Integer finishCount) {
            this.finishCount = finishCount;
        }

        public Integer getCountScore() {
            return countScore;
        }

        public void setCountScore(Integer countScore) {
            this.countScore = countScore;
        }
    }
}
