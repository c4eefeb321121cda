/*
 * Maps bracketed emoji tokens such as "[666]" to drawable resource ids, grouped into five static
 * tables that are filled once when the class loads. Each table is a LinkedHashMap, so iterating it
 * yields the entries in the order they are put below, which gives callers that build grids from
 * getEmojiMap a stable order. The int constants 1 to 5 select a table: getImgByName looks up one
 * token in the chosen table and getEmojiMap hands out the whole table. Both methods map constants
 * to tables the same way, so a new table needs a case in each switch.
 */
package com.velvidex.tyj.view.emoji.utils;

import com.velvidex.tyj.R;

import java.util.LinkedHashMap;

public class EmotionUtils {

    //普通表情
    public static LinkedHashMap<String, Integer> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();
    // 大表情一
    public static LinkedHashMap<String, Integer> EMOTION_TYPE1 = new LinkedHashMap<>();
    // 大表情二
    public static LinkedHashMap<String, Integer> EMOTION_TYPE2 = new LinkedHashMap<>();
    // 大表情三
    public static LinkedHashMap<String, Integer> EMOTION_TYPE3 = new LinkedHashMap<>();

    /**
     * Fifth table, selected by EMOTION_CLASSIC_TYPE5; despite its name it is filled with nine
     * entries in the static block below.
     */
    public static LinkedHashMap<String, Integer> EMPTY_MAP = new LinkedHashMap<>();

    static {
        // Keys must include the square brackets, because SpanStringUtils passes the whole
        // bracketed match straight to getImgByName. Each key is distinct within its table; a
        // repeated key would replace the earlier id but keep the earlier position in iteration
        // order.
        EMOTION_CLASSIC_MAP.put("[早上好]", R.mipmap.xiaoyang_zaoshanghao);
        EMOTION_CLASSIC_MAP.put("[666]", R.mipmap.xiaoyang_666);
        EMOTION_CLASSIC_MAP.put("[动起来]", R.mipmap.xiaoyang_dongqilai);
        EMOTION_CLASSIC_MAP.put("[多菜少肉]", R.mipmap.xiaoyang_duocaishaorou);
        EMOTION_CLASSIC_MAP.put("[晚安]", R.mipmap.xiaoyang_wanan);
        EMOTION_CLASSIC_MAP.put("[哈哈哈]", R.mipmap.xiaoyang_haha);
        EMOTION_CLASSIC_MAP.put("[谢谢]", R.mipmap.xiaoyang_xiexie);
        EMOTION_CLASSIC_MAP.put("[加油]", R.mipmap.xiaoyang_jiayou);
        EMOTION_CLASSIC_MAP.put("[冥想]", R.mipmap.xiaoyang_mingxiang);
        EMOTION_CLASSIC_MAP.put("[起床]", R.mipmap.xiaoyang_qichuang);
        EMOTION_CLASSIC_MAP.put("[上班去]", R.mipmap.xiaoyang_shangban);
        EMOTION_CLASSIC_MAP.put("[奋斗]", R.mipmap.xiaoyang_fendou);
        EMOTION_CLASSIC_MAP.put("[我来啦]", R.mipmap.xiaoyang_wolaila);
        EMOTION_CLASSIC_MAP.put("[爱你们哟]", R.mipmap.xiaoyang_ainimen);
        EMOTION_CLASSIC_MAP.put("[嗨起来]", R.mipmap.xiaoyang_heiqilai);
        EMOTION_CLASSIC_MAP.put("[哎呀]", R.mipmap.xiaoyang_aiya);
        EMPTY_MAP.put("[抱抱]", R.mipmap.youzi_baobao);
        EMPTY_MAP.put("[大佬]", R.mipmap.youzi_dalao);
        EMPTY_MAP.put("[乖巧]", R.mipmap.youzi_guaiqiao);
        EMPTY_MAP.put("[累]", R.mipmap.youzi_kun);
        EMPTY_MAP.put("[OMG]", R.mipmap.youzi_omg);
        EMPTY_MAP.put("[我很好]", R.mipmap.youzi_wohenhao);
        EMPTY_MAP.put("[我来了]", R.mipmap.youzi_wolail);
        EMPTY_MAP.put("[心动]", R.mipmap.youzi_xindong);
        EMPTY_MAP.put("[怎么样]", R.mipmap.youzi_zenmeyang);
        //大表情
        EMOTION_TYPE1.put("[好好喝水]", R.mipmap.bq1_01hhhs);
        EMOTION_TYPE1.put("[多糖警告]", R.mipmap.bq1_02dtjg);
        EMOTION_TYPE1.put("[8杯水]", R.mipmap.bq1_03_8bs);
        EMOTION_TYPE1.put("[不要小肚腩]", R.mipmap.bq1_04byxdl);
        EMOTION_TYPE1.put("[保持完美身材]", R.mipmap.bq1_05bcwmsc);
        EMOTION_TYPE1.put("[运动达人]", R.mipmap.bq1_06yddr);
        EMOTION_TYPE1.put("[燃烧我的卡路里]", R.mipmap.bq1_07yswdkll);
        EMOTION_TYPE1.put("[跳跃]", R.mipmap.bq1_08ty);
        EMOTION_TYPE1.put("[有才]", R.mipmap.bq1_09yc);
        EMOTION_TYPE1.put("[人生开挂]", R.mipmap.bq1_10rskg);
        EMOTION_TYPE1.put("[心如止水]", R.mipmap.bq1_11xrzs);
        EMOTION_TYPE1.put("[决斗吧脂肪]", R.mipmap.bq1_12jdbzfj);
        EMOTION_TYPE1.put("[对自己好一点]", R.mipmap.bq1_13dzjhyd);
        EMOTION_TYPE1.put("[好运连连]", R.mipmap.bq1_14hyll);
        EMOTION_TYPE1.put("[内在也很美]", R.mipmap.bq1_15nzyhm);
        EMOTION_TYPE1.put("[烦恼全消]", R.mipmap.bq1_16fnqx);
        EMOTION_TYPE2.put("[防辐射]", R.mipmap.bq2_01ffs);
        EMOTION_TYPE2.put("[敷面膜]", R.mipmap.bq2_02fmm);
        EMOTION_TYPE2.put("[枸杞]", R.mipmap.bq2_03gq);
        EMOTION_TYPE2.put("[黑芝麻]", R.mipmap.bq2_04hzm);
        EMOTION_TYPE2.put("[红枣雪糕]", R.mipmap.bq2_05hzxg);
        EMOTION_TYPE2.put("[火锅]", R.mipmap.bq2_06hg);
        EMOTION_TYPE2.put("[暖宝宝]", R.mipmap.bq2_07lbb);
        EMOTION_TYPE2.put("[泡脚]", R.mipmap.bq2_08bj);
        EMOTION_TYPE2.put("[酸奶]", R.mipmap.bq2_09sn);
        EMOTION_TYPE2.put("[雪碧]", R.mipmap.bq2_10xb);
        EMOTION_TYPE3.put("[福]", R.mipmap.bq3_1f);
        EMOTION_TYPE3.put("[快到碗里来]", R.mipmap.bq3_2kdwll);
        EMOTION_TYPE3.put("[快活啊]", R.mipmap.bq3_3kha);
        EMOTION_TYPE3.put("[快来吃我啊]", R.mipmap.bq3_4klcwa);
        EMOTION_TYPE3.put("[溜了]", R.mipmap.bq3_5ll);
        EMOTION_TYPE3.put("[哇]", R.mipmap.bq3_6w);
        EMOTION_TYPE3.put("[碗里玩耍]", R.mipmap.bq3_7wlws);
        EMOTION_TYPE3.put("[元宵快乐]", R.mipmap.bq3_8yxkl);
    }

    // 大表情一
    public static final int EMOTION_CLASSIC_TYPE1 = 1;
    // 大表情二
    public static final int EMOTION_CLASSIC_TYPE2 = 2;
    // 大表情三
    public static final int EMOTION_CLASSIC_TYPE3 = 3;
    // 普通表情
    public static final int EMOTION_CLASSIC_TYPE4 = 4;
    // EMPTY_MAP
    public static final int EMOTION_CLASSIC_TYPE5 = 5;


    /**
     * 根据名称获取当前表情图标R值 EMOTION_CLASSIC_TYPE1 代表大表情 1
     * EMOTION_CLASSIC_TYPE2 代表大表情 2
     * <p>
     * EMOTION_CLASSIC_TYPE3 代表大表情 3
     * <p>
     * EMOTION_CLASSIC_TYPE4 代表经典表情
     * <p>
     * EMOTION_CLASSIC_TYPE5 代表 EMPTY_MAP
     *
     * @param EMOTION_CLASSIC_TYPE 表情类型
     * @param imgName              表情名称
     * @return 图片资源id，找不到时为 -1
     */
    public static int getImgByName(int EMOTION_CLASSIC_TYPE, String imgName) {
        // Stays null when the type matches no case or when the name is absent from the chosen
        // table, and both cases end in -1 below.
        Integer integer = null;
        // Only the table for the given type is searched, so a token registered in another table is
        // not found: getImgByName(EMOTION_CLASSIC_TYPE1, "[666]") returns -1, while type 4 returns
        // the classic resource id.
        switch (EMOTION_CLASSIC_TYPE) {
            // Type 5 also writes an error log on every lookup, whether or not the name is found.
            case EMOTION_CLASSIC_TYPE5:
                integer = EMPTY_MAP.get(imgName);
                LogUtils.e("the emojiMap is null!! Handle Yourself ");
                break;

            case EMOTION_CLASSIC_TYPE1:
                integer = EMOTION_TYPE1.get(imgName);
                break;
            case EMOTION_CLASSIC_TYPE2:
                integer = EMOTION_TYPE2.get(imgName);
                break;
            case EMOTION_CLASSIC_TYPE3:
                integer = EMOTION_TYPE3.get(imgName);
                break;
            case EmotionUtils.EMOTION_CLASSIC_TYPE4:

                integer = EMOTION_CLASSIC_MAP.get(imgName);

                break;
        }
        // The null check guards the unboxing, because Map.get returns null for a missing key; -1
        // is the not-found value that SpanStringUtils tests for.
        if (integer == null) {
            return -1;
        } else {
            return integer.intValue();
        }
    }


    /**
     * 根据类型获取表情数据
     *
     * @param EMOTION_CLASSIC_TYPE 表情类型
     * @return 对应的表情数据，未知类型时为 null
     */
    public static LinkedHashMap<String, Integer> getEmojiMap(int EMOTION_CLASSIC_TYPE) {
        // Returns the live shared map rather than a copy, so anything a caller adds or removes
        // also changes later lookups through getImgByName.
        LinkedHashMap<String, Integer> emojiMap = null;
        switch (EMOTION_CLASSIC_TYPE) {
            case EMOTION_CLASSIC_TYPE1:
                emojiMap = EMOTION_TYPE1;
                break;
            case EMOTION_CLASSIC_TYPE2:
                emojiMap = EMOTION_TYPE2;
                break;
            case EMOTION_CLASSIC_TYPE3:
                emojiMap = EMOTION_TYPE3;
                break;
            case EmotionUtils.EMOTION_CLASSIC_TYPE4:
                emojiMap = EMOTION_CLASSIC_MAP;
                break;
            case EMOTION_CLASSIC_TYPE5:
                emojiMap = EMPTY_MAP;
                break;
        }
        // An unknown type such as 0 or 6 leaves emojiMap null, so callers must check for null
        // before iterating.
        return emojiMap;
    }
}
