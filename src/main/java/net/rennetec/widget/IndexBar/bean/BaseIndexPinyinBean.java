package net.rennetec.widget.IndexBar.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * A letter-indexed row whose section comes from the pinyin of its {@link #getTarget()} text. For
 * example "宝马" gives the pinyin "BAOMA" and the tag "B", "Audi" gives "AUDI" and "A", and "4S店"
 * gives "4SDIAN" and "#".
 * <p>
 * The pinyin is worked out on first use and again whenever the target text changes, so subclasses
 * may set the field behind getTarget() after construction.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private static final String OTHER_TAG = "#";

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Set by hand to override the computed pinyin.
     */
    private transient String baseIndexPinyin;

    private transient String cachedTarget;
    private transient boolean cachedNeedToPinyin;
    private transient String cachedPinyin;

    /**
     * The text the row is indexed and sorted by.
     */
    public abstract String getTarget();

    /**
     * Whether getTarget() is turned into pinyin; when false it is used as it is, upper-cased.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * The upper-case pinyin of getTarget() without tones, e.g. "宝马" gives "BAOMA"; characters
     * that have no pinyin are kept as they are. A null target gives "".
     */
    public String getBaseIndexPinyin() {
        if (baseIndexPinyin != null) {
            return baseIndexPinyin;
        }
        String target = getTarget();
        if (target == null) {
            target = "";
        }
        boolean needToPinyin = isNeedToPinyin();
        if (cachedPinyin == null || !target.equals(cachedTarget) || needToPinyin != cachedNeedToPinyin) {
            cachedPinyin = needToPinyin ? toPinyin(target) : target.toUpperCase(Locale.ROOT);
            cachedTarget = target;
            cachedNeedToPinyin = needToPinyin;
        }
        return cachedPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /**
     * A tag set by hand wins; otherwise the first letter of the pinyin when it is A-Z, else "#".
     */
    @Override
    public String getBaseIndexTag() {
        String tag = super.getBaseIndexTag();
        if (tag != null) {
            return tag;
        }
        String pinyin = getBaseIndexPinyin();
        if (pinyin.isEmpty()) {
            return OTHER_TAG;
        }
        char first = pinyin.charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_TAG;
    }

    /**
     * Converts the Chinese characters of text to pinyin, using pinyin4j's word list to pick the
     * reading of a character that has several (重庆 gives CHONGQING); a character outside that list
     * gets its first reading. Everything else is kept and the whole result is upper-cased.
     */
    static String toPinyin(String text) {
        try {
            return PinyinHelper.toHanYuPinyinString(text, FORMAT, "", true).toUpperCase(Locale.ROOT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Only toned output with tone marks is a bad combination; FORMAT asks for no tones.
            throw new IllegalStateException(e);
        }
    }
}
