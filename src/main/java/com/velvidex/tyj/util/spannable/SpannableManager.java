/*
 * Turns plain text containing bracketed sticker tags into styled text in which every tag is drawn
 * as an image. Tag runs are kept on their own lines and wrapped to a set number of stickers per
 * line. init must run first: it loads one Drawable per tag into a static map, records a sticker
 * width and fills the GIF asset table, then returns an instance that holds the per-view wrap
 * state. Each formatter builds a StringBuffer, reflows it through change and changeHuanHang2,
 * copies it into a SpannableStringBuilder, and then format lays an ImageSpan over each tag. Spans
 * are placed by indices found in the reflowed buffer, so the buffer and the builder must hold
 * identical text.
 */
package com.velvidex.tyj.util.spannable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SpannableManager {
    /**
     * Set by init and used by the formatters to load the label icon and to build GIF drawables, so
     * init must be called before any formatter.
     */
    private static Context mContext;
    /**
     * Parallel to BIAO_QING_TAG: init pairs entry i here with tag i, so both arrays must stay the
     * same length and in the same order.
     */
    public static int[] BIAO_QING_IMG = new int[]{
            R.mipmap.xiaoyang_666,
            R.mipmap.xiaoyang_ainimen,
            R.mipmap.xiaoyang_aiya,
            R.mipmap.xiaoyang_dongqilai,
            R.mipmap.xiaoyang_duocaishaorou,
            R.mipmap.xiaoyang_fendou,
            R.mipmap.xiaoyang_haha,
            R.mipmap.xiaoyang_heiqilai,
            R.mipmap.xiaoyang_jiayou,
            R.mipmap.xiaoyang_mingxiang,
            R.mipmap.xiaoyang_qichuang,
            R.mipmap.xiaoyang_shangban,
            R.mipmap.xiaoyang_wanan,
            R.mipmap.xiaoyang_wolaila,
            R.mipmap.xiaoyang_xiexie,
            R.mipmap.xiaoyang_zaoshanghao,
            R.mipmap.youzi_baobao,
            R.mipmap.youzi_dalao,
            R.mipmap.youzi_guaiqiao,
            R.mipmap.youzi_kun,
            R.mipmap.youzi_omg,
            R.mipmap.youzi_wohenhao,
            R.mipmap.youzi_wolail,
            R.mipmap.youzi_xindong,
            R.mipmap.youzi_zenmeyang,
            R.mipmap.bq1_01hhhs,
            R.mipmap.bq1_02dtjg,
            R.mipmap.bq1_03_8bs,
            R.mipmap.bq1_04byxdl,
            R.mipmap.bq1_05bcwmsc,
            R.mipmap.bq1_06yddr,
            R.mipmap.bq1_07yswdkll,
            R.mipmap.bq1_08ty,
            R.mipmap.bq1_09yc,
            R.mipmap.bq1_10rskg,
            R.mipmap.bq1_11xrzs,
            R.mipmap.bq1_12jdbzfj,
            R.mipmap.bq1_13dzjhyd,
            R.mipmap.bq1_14hyll,
            R.mipmap.bq1_15nzyhm,
            R.mipmap.bq1_16fnqx,
            R.mipmap.bq2_01ffs,
            R.mipmap.bq2_02fmm,
            R.mipmap.bq2_03gq,
            R.mipmap.bq2_04hzm,
            R.mipmap.bq2_05hzxg,
            R.mipmap.bq2_06hg,
            R.mipmap.bq2_07lbb,
            R.mipmap.bq2_08bj,
            R.mipmap.bq2_09sn,
            R.mipmap.bq2_10xb,
            R.mipmap.bq3_1f,
            R.mipmap.bq3_2kdwll,
            R.mipmap.bq3_3kha,
            R.mipmap.bq3_4klcwa,
            R.mipmap.bq3_5ll,
            R.mipmap.bq3_6w,
            R.mipmap.bq3_7wlws,
            R.mipmap.bq3_8yxkl,
    };

    /**
     * Every tag starts with '[' and ends with ']' and has no bracket inside, so no tag can occur
     * inside another; format and the start/end checks rely on this.
     */
    public static String[] BIAO_QING_TAG = new String[]{
            "[666]",
            "[爱你们哟]",
            "[哎呀]",
            "[动起来]",
            "[多菜少肉]",
            "[奋斗]",
            "[哈哈哈]",
            "[嗨起来]",
            "[加油]",
            "[冥想]",
            "[起床]",
            "[上班去]",
            "[晚安]",
            "[我来啦]",
            "[谢谢]",
            "[早上好]",
            "[抱抱]",
            "[大佬]",
            "[乖巧]",
            "[累]",
            "[OMG]",
            "[我很好]",
            "[我来了]",
            "[心动]",
            "[怎么样]",
            "[好好喝水]",
            "[多糖警告]",
            "[8杯水]",
            "[不要小肚腩]",
            "[保持完美身材]",
            "[运动达人]",
            "[燃烧我的卡路里]",
            "[跳跃]",
            "[有才]",
            "[人生开挂]",
            "[心如止水]",
            "[决斗吧脂肪]",
            "[对自己好一点]",
            "[好运连连]",
            "[内在也很美]",
            "[烦恼全消]",
            "[防辐射]",
            "[敷面膜]",
            "[枸杞]",
            "[黑芝麻]",
            "[红枣雪糕]",
            "[火锅]",
            "[暖宝宝]",
            "[泡脚]",
            "[酸奶]",
            "[雪碧]",
            "[福]",
            "[快到碗里来]",
            "[快活啊]",
            "[快来吃我啊]",
            "[溜了]",
            "[哇]",
            "[碗里玩耍]",
            "[元宵快乐]",
    };

    /**
     * Tags that are tried as animated GIFs; getImageSpan tests membership with a substring check
     * on this concatenation, which works because of the brackets around each tag.
     */
    public static String BIAO_QING_GIF = "[防辐射]" +
            "[敷面膜]" +
            "[枸杞]" +
            "[黑芝麻]" +
            "[红枣雪糕]" +
            "[火锅]" +
            "[暖宝宝]" +
            "[泡脚]" +
            "[酸奶]" +
            "[雪碧]" +
            "[福]" +
            "[快到碗里来]" +
            "[快活啊]" +
            "[快来吃我啊]" +
            "[溜了]" +
            "[哇]" +
            "[碗里玩耍]" +
            "[元宵快乐]";

    /**
     * Maps a GIF tag to its asset URL; its keys match this class's string literals in
     * BIAO_QING_TAG.
     */
    private static WeakHashMap<String,String> gifMap = new WeakHashMap<>();

    /**
     * Tag to a static Drawable whose bounds are already set; the same Drawable object is shared by
     * every span drawn for that tag.
     */
    private static Map<String, Drawable> expressions = new HashMap<>();
    /**
     * Scratch list of wrap points, filled by foramtBiaoqingNumber and read by changeHuanHang2; it
     * is static, so it is shared by all instances and is cleared before each line is scanned.
     */
    private static List<Info> mInfos = new ArrayList<>();
    private TextView mTextView;
    private int mSingleLineNum = 3;//每行表情个数
    /**
     * Width of the last drawable loaded by init; it is the divisor when the number of stickers per
     * line is computed.
     */
    private static int drawableIntrinsicWidth;

    public void setSingleLineNum(int mSingleLineNum) {
        this.mSingleLineNum = mSingleLineNum;
    }

    /**
     * Binds this instance to the view's inner TextView, which getImageSpan needs before it will
     * try a GIF. It also fits the sticker count to 81% of the window width: for example, a 1080 px
     * window gives 874, and with 120 px stickers that is 874/120 = 7 per line; a result of 0 falls
     * back to 3.
     */
    public void setSingleLineNum(ExpandableTextView view) {
        if (mTextView!=null){
            mTextView = null;
            mTextView = null;
        }
        mTextView = view.getTv();
        mSingleLineNum = (int)(AppUtil.getWindowWidth(view.getContext())*0.81)/drawableIntrinsicWidth;
        if (mSingleLineNum ==0){
            mSingleLineNum = 3;
        }
        Logger.i("kestrel: "," SpannableManager:  setSingleLineNum:-------> ="+mSingleLineNum);
    }

    /**
     * Same as the ExpandableTextView overload, but for a plain TextView.
     */
    public void setSingleLineNum(TextView tv) {
        if (mTextView!=null){
            mTextView = null;
            mTextView = null;
        }
        mTextView = tv;
        mSingleLineNum = (int)(AppUtil.getWindowWidth(tv.getContext())*0.81)/drawableIntrinsicWidth;
        if (mSingleLineNum ==0){
            mSingleLineNum = 3;
        }
        Logger.i("kestrel: "," SpannableManager:  setSingleLineNum:-------> ="+mSingleLineNum);
    }

    /**
     * Loads every tag's drawable in array order and sets its bounds to its intrinsic size so that
     * ImageSpan can measure it; it then fills the GIF table. Each returned instance starts with 3
     * stickers per line and no bound TextView.
     */
    public static SpannableManager init(Context context) {
        mContext = context;

        for (int i = 0; i < BIAO_QING_TAG.length; i++) {
            Drawable drawable = context.getResources().getDrawable(BIAO_QING_IMG[i]);
            drawableIntrinsicWidth = drawable.getIntrinsicWidth();
            Logger.i("kestrel", "SpannableManager init(): "+
                    BIAO_QING_TAG[i]+"   width="+drawable.getIntrinsicWidth()+
                    "   height="+drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, drawableIntrinsicWidth, drawable.getIntrinsicHeight());
            expressions.put(BIAO_QING_TAG[i], drawable);
        }

        initGif();
        return new SpannableManager();
    }

    /**
     * Fills the tag-to-asset URL table that getImageSpan reads for tags listed in BIAO_QING_GIF.
     */
    private static void initGif() {
        gifMap.put("[防辐射]","file:///android_asset/胖小养_防辐射.gif");
        gifMap.put("[敷面膜]","file:///android_asset/胖小养_敷面膜.gif");
        gifMap.put("[枸杞]","file:///android_asset/胖小养_枸杞.gif");
        gifMap.put("[黑芝麻]","file:///android_asset/胖小养_黑芝麻.gif");
        gifMap.put("[红枣雪糕]","file:///android_asset/胖小养_红枣雪糕.gif");
        gifMap.put("[火锅]","file:///android_asset/胖小养_火锅.gif");
        gifMap.put("[暖宝宝]","file:///android_asset/胖小养_暖宝宝.gif");
        gifMap.put("[泡脚]","file:///android_asset/胖小养_泡脚.gif");
        gifMap.put("[酸奶]","file:///android_asset/胖小养_酸奶.gif");
        gifMap.put("[雪碧]","file:///android_asset/胖小养_雪碧.gif");
        gifMap.put("[福]","file:///android_asset/汤圆_福.gif");
        gifMap.put("[快到碗里来]","file:///android_asset/汤圆_快到碗里来.gif");
        gifMap.put("[快活啊]","file:///android_asset/汤圆_快活啊.gif");
        gifMap.put("[快来吃我啊]","file:///android_asset/汤圆_快来吃我啊.gif");
        gifMap.put("[溜了]","file:///android_asset/汤圆_溜了.gif");
        gifMap.put("[哇]","file:///android_asset/汤圆_哇.gif");
        gifMap.put("[碗里玩耍]","file:///android_asset/汤圆_碗里玩耍.gif");
        gifMap.put("[元宵快乐]","file:///android_asset/汤圆_元宵快乐.gif");
    }

    /**
     *
     * @param uName     用户名
     * @param content   朋友圈内容
     */
    public SpannableStringBuilder findFormatContentDynamic(String uName, String content) {
        StringBuffer desc = new StringBuffer();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (TextUtils.isEmpty(uName)) {
            desc.append(content);
            uName = "";
        } else {
            // The two placeholder characters "00" take positions 0 and 1 and are later covered by
            // the label icon, which puts the name at positions 2 to length+2.
            String userNameMark = "00" + uName;
            desc.append(userNameMark);
            desc.append(content);
        }
        Logger.i("kestrel: ", " SpannableManager:  findFormatContentDynamic:-------> desc="+desc);
        // change never inserts anything before the name, because "00"+name does not end with a
        // tag; a newline goes after the name only when the content starts with a tag, so the span
        // offsets below stay valid.
        change(desc);
        SpannableStringBuilder sb = new SpannableStringBuilder(desc);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ico_label);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(Color.parseColor("#18C8A1"));
        if (!TextUtils.isEmpty(uName)){
            // Example: uName "Amy" gives "00Amy…": the icon covers 0–2 and the color covers 2–5.
            sb.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(userNameColor, 2, uName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//后两位数字必须是用户名的起始到结尾
        }
        return format(sb,desc);
    }

    /**
     * 动态评论内容格式
     * @param content
     */
    public SpannableStringBuilder formatComment(String content) {
        // This path does not call setSingleLineNum, so it uses whatever TextView and per-line
        // count this instance already holds; with none bound, GIF tags fall back to static images.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        StringBuffer desc = new StringBuffer(content + "");

        Logger.i("kestrel: ", " SpannableManager:  formatComment:-------> desc=" + desc.toString());
        change(desc);

        SpannableStringBuilder sb = new SpannableStringBuilder(desc);
        return format(sb,desc);
    }


    public SpannableStringBuilder findFormatContentTopic(ExpandableTextView etv, String topic, String content) {
        setSingleLineNum(etv);
        StringBuffer desc = new StringBuffer();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (TextUtils.isEmpty(topic)) {
            desc.append(content);
            topic = "";
        } else {
            // Example: topic "run" gives "#run# …", and the color span 0 to 3+2=5 covers both '#'
            // characters. This assumes the topic itself contains no tag, since change would insert
            // newlines inside it.
            desc.append("#" + topic + "#" + " " + content);
        }
        change(desc);
        SpannableStringBuilder sb = new SpannableStringBuilder(desc);
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(Color.parseColor("#18C8A1"));
        if (!TextUtils.isEmpty(topic))
            sb.setSpan(userNameColor, 0, topic.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return format(sb,desc);
    }

    /**
     * Sets the reflowed text on the view itself, together with the state array and position,
     * instead of returning it.
     */
    public void clockInFormatContent(ExpandableTextView etv, SparseBooleanArray array, int pos, String content) {
        setSingleLineNum(etv);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        StringBuffer desc = new StringBuffer(content);
        change(desc);

        // change puts a newline before a tag found at the very start, so text that opens with a
        // sticker would otherwise begin with an empty line.
        if (desc.toString().startsWith("\n")) {
            desc.delete(0, 1);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(desc);

        SpannableStringBuilder formatted = format(sb,desc);

        etv.setText(formatted, array, pos);
    }

    /**
     * sb must have been built from this same desc after change, because each span is placed at the
     * index found in desc.
     */
    private SpannableStringBuilder format(SpannableStringBuilder sb, StringBuffer desc) {
        Logger.i("kestrel: ", " SpannableManager: in  format:-------> desc=" + desc.toString());
        for (String bq : BIAO_QING_TAG) {
            if (desc.toString().contains(bq)) {
                int offset = 0;
                while (true) {
                    int index = desc.indexOf(bq, offset);

                    if (index == -1) {
                        break;
                    }

                    // This always equals index; the span runs from the tag's first character to
                    // just after its ']'.
                    int start = desc.indexOf(bq, index);

                    ImageSpan imageSpan = getImageSpan(bq);
                    Logger.i("kestrel: ", " SpannableManager:  format:-------> start:" + start);
                    //后面end与索引的设置是对应的,不要把基准弄错了
                    sb.setSpan(imageSpan, start, start + bq.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Moving the search past the whole tag finds the next occurrence without
                    // matching the same one again.
                    offset = index + bq.length();
                }
            }
        }
        return sb;
    }

    /**
     * Tries an animated drawable for GIF tags only when a TextView is bound, because the loader
     * needs it. Any exception falls back to the static drawable, so every tag gets a span.
     */
    private ImageSpan getImageSpan(String bq) {
        ImageSpan imageSpan;
        Logger.i("kestrel","SpannableManager getImageSpan(): mTextView = " + mTextView+"    bq="+bq);
        if (BIAO_QING_GIF.contains(bq) && mTextView!=null){
            try {
                Logger.i("kestrel","SpannableManager getImageSpan():11 bq="+bq+"   url = " + gifMap.get(bq));
                Drawable drawable = new GlideImageGetter(mContext,mTextView).getDrawable(gifMap.get(bq));
                Logger.i("kestrel","SpannableManager getImageSpan():22 bq="+bq+"   url = " + gifMap.get(bq));
                imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            } catch (Exception e) {
                imageSpan = new ImageSpan(expressions.get(bq), ImageSpan.ALIGN_BASELINE);
                e.printStackTrace();
            }
        }else {
            imageSpan = new ImageSpan(expressions.get(bq), ImageSpan.ALIGN_BASELINE);
        }
        return imageSpan;
    }


    /**
     * 在表情前后插入换行，使表情与其它文字分开
     *
     * @param desc
     */
    private void change(StringBuffer desc) {
        Logger.i("kestrel: ", " SpannableManager:  change:in-111------> desc="+desc);
        // Tags are handled one tag type at a time, in array order, and all occurrences are handled
        // before the next tag. A later tag still sees the newlines already inserted, and the
        // start/end checks stop doubled breaks between adjacent stickers.
        for (String str : BIAO_QING_TAG) {
            if (desc.toString().contains(str)) {
                int offset = 0;
                while (true) {
                    int index = desc.indexOf(str, offset);
                    if (index == -1) {//如果索引是-1,说明没有找到该表情,结束循环
                        break;
                    }
                    String substringBefore = desc.substring(0, index);
                    boolean endsWith = isEndsWithBiaoQing(substringBefore);//判断是否以表情结尾
                    // Example: "hi[哈哈哈]there" becomes "hi\n[哈哈哈]\nthere". In "[加油][晚安]x", no
                    // newline goes between the two tags, so the run stays together:
                    // "\n[加油][晚安]\nx".
                    if (!endsWith) {
                        desc.insert(index, "\n");//如果不是以表情结尾,插入一个换行,为了与之分开
                        index = index + 1;//由于插入一个字符串,此处索引也应该增加1,否则会遗漏改表情
                    }
                    offset = index + str.length();//偏移量为该表情最后一个字符之后的位置
                    int length = offset;
                    String substringAfter = desc.substring(length, desc.length());//获取剩余的部分(从该表情的最后,到结尾)
                    boolean startsWith = isStartsWithBiaoQing(substringAfter);//判断剩余部分是否以表情开始
                    if (!startsWith) {//如果剩余部分不以表情开始,插入一个换行符
                        desc.insert(length, "\n");
                        offset = offset + 1;
                    }
                }
            }
        }

        Logger.i("kestrel: ", " SpannableManager:  change:middle-222------> desc="+desc);
        // StringBuffer.replace edits the same object and returns it, so the caller's buffer is
        // trimmed of trailing newlines as well.
        while (desc.toString().endsWith("\n")){
            desc = desc.replace(desc.length()-1,desc.length(),"");
            Logger.i("kestrel", "SpannableManager change(): while desc="+desc.toString());
        }

        Logger.i("kestrel: ", " SpannableManager:  change:out-333------> desc="+desc);
        // Once tag runs sit on their own lines, long runs are split into rows of mSingleLineNum
        // stickers.
        changeHuanHang2(desc);
    }

    /**
     * True when the text ends with any tag; change uses it so that no newline is placed between
     * adjacent stickers.
     */
    private static boolean isEndsWithBiaoQing(String strInput) {
        for (String bq : BIAO_QING_TAG) {
            if (strInput.endsWith(bq)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isEndsWithBiaoQing for the text that follows a tag.
     */
    private static boolean isStartsWithBiaoQing(String strInput) {
        for (String bq : BIAO_QING_TAG) {
            if (strInput.startsWith(bq)) {
                return true;
            }
        }
        return false;
    }

    private void changeHuanHang2(StringBuffer desc) {

        Logger.i("kestrel: ", " SpannableManager:  changeHuanHang2:-------> in: "+desc);
        // Runs only when change has produced a line break. A string with no break is left
        // unwrapped.
        if (desc.toString().contains("\n")) {
            // split drops trailing empty strings, so newlines at the end do not produce extra
            // empty lines.
            String[] split = desc.toString().split("\n");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                String s = split[i];

                mInfos.clear();
                // Starts counting from 0 stickers and 0 characters at the start of this line.
                foramtBiaoqingNumber(s, 0, 0);

                if (mInfos.size() > 0) {
                    for (int j = 0; j < mInfos.size(); j++) {
                        int index = mInfos.get(j).getIndex();
                        int insertedBreaks = j;//前面已插入的换行符个数
                        // Each break already inserted into s moves the later positions one place
                        // right. Example with 3 per line and seven 4-character tags: the breaks
                        // are recorded at 12 and 24 and inserted at 12 and 25, giving rows of 3, 3
                        // and 1.
                        index = index + insertedBreaks;
                        String subStart = s.substring(0, index);
                        String subEnd = s.substring(index, s.length());
                        Logger.i("kestrel: ", " SpannableManager:  changeHuanHang2:-------> subStart="+subStart+"   subEnd="+subEnd);
                        s = subStart + "\n" + subEnd;
                    }
                }
                list.add(s);
            }

            StringBuffer sb = new StringBuffer();
            for (String str : list) {
                sb.append(str + "\n");
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                // A line holding an exact multiple of the per-line count ends with its own break,
                // and joining adds a second one; replaceAll merges each such pair into one. Any
                // remaining trailing break is stripped below.
                String replace = sb.toString().replaceAll("\n\n", "\n");//防止有的部分末尾直接添加了\n
                desc.replace(0, desc.length(), replace);
            }

            while (desc.toString().endsWith("\n")){
                desc = desc.replace(desc.length()-1,desc.length(),"");
            }

            Logger.i("kestrel: ", " SpannableManager:  changeHuanHang:-------> out: "+desc);
        }
    }

    /**
     * Walks only the leading run of tags, one recursion level per sticker. Whenever the running
     * count is a multiple of mSingleLineNum it records the character length covered so far. Text
     * after the run stops the walk; after change, a line that holds tags holds only tags.
     * mSingleLineNum must be non-zero, because the count is taken modulo it.
     */
    private void foramtBiaoqingNumber(String str, int account, int length) {
        if (str == null || str.length() < 1) {
            return;
        }

        // At most one tag can be a prefix here, because tags cannot occur inside one another.
        for (String bq : BIAO_QING_TAG) {
            if (str.startsWith(bq)) {
                account++;
                length = length + bq.length();

                String substring = str.substring(bq.length(), str.length());//截取掉开头的bq,获取到后面的部分
                if (account % mSingleLineNum == 0) {//满一行的时候
                    Info info = new Info();
                    info.setIndex(length);
                    info.setNumber(account);
                    mInfos.add(info);
                }
                System.out.println("kestrel: ---> account=" + account + "    substring=" + substring);
                foramtBiaoqingNumber(substring, account, length);
            }
        }
    }
}
