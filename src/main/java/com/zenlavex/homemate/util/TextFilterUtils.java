/*
 * Holds regex constants and InputFilter factories for text fields. The filters follow the
 * InputFilter contract: returning "" rejects the incoming chunk, whether typed or pasted, and
 * returning null keeps it unchanged.
 */
package com.zenlavex.homemate.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtils {

    public static final String PUNCTUATION_REGEX = "[\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";//标点符号
    /**
     * Compiled once and shared by every emoji filter that is created.
     */
    private static Pattern EMOJI_PATTERN = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);//过滤emoji表情

    public static String CHINESE_ALNUM_PUNCT_REGEX = "[0-9a-zA-Z\u4e00-\u9fa5\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";//汉字，数字，字母，标点符号
    public static String CHINESE_PUNCT_REGEX = "[\u4e00-\u9fa5\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";//中文和标点符号，并支持空格

    public static String CHINESE_ONLY_REGEX = "[\u4e00-\u9fa5]+";//中文


    /**
     * 创建过滤emoji表情输入
     */
    public static InputFilter createEmojiInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Searches the whole source rather than only start to end, so one match anywhere
                // rejects the entire chunk.
                Matcher matcher = EMOJI_PATTERN.matcher(source);
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }

    public static InputFilter createChineseOnlyInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source, and returning "" lets them go through.
                if (TextUtils.isEmpty(source)){
                    return "";
                }
                //有任何非中文字符就不允许输入
                for (int i = start; i < end; i++) {
                    // Each pass checks the whole source, so a single character outside the range
                    // rejects the chunk; e.g. pasting "中a" inserts nothing.
                    if (containsNonChinese(source)){
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public static boolean containsNonChinese(CharSequence source){
        // Compiles the pattern on every call. The result is true if any character lies outside the
        // range used by CHINESE_ONLY_REGEX, so an empty sequence gives false.
        Pattern pattern = Pattern.compile("[^\u4e00-\u9fa5]");
        if (pattern.matcher(source).find()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns null rather than a filter object.
     */
    public static InputFilter createNullInputFilter(){
        return null;
    }
}
