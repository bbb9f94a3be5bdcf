/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, one char at a time. It uses
 * a single shared output format that is built when the lazily created singleton is first
 * requested.
 */
package cn.valnovex.strive.view.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字换成不带声调的小写拼音（多音字取第一个读音），其他字符原样保留
 */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * Configured once in the constructor and only read afterwards; WITH_V spells ü as v.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * synchronized so that two threads asking at the same first moment cannot create two
     * instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 例如 "张三abc" 得到 "zhangsanabc"
     */
    public String getSelling(String chs) {
        // chs must be non-null; each char is looked up alone, and a null or empty result for
        // non-Chinese input keeps the char, so 'a' stays 'a'.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyins = null;
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
