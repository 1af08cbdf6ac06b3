// Stand-in for the Weibo SDK's PinyinUtils (com.sina.weibo.sdk, not served by Maven Central): spells
// Chinese text in pinyin (no tones), through the platform's ICU Han-Latin transliterator.
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;
import android.icu.text.Transliterator;

public class PinyinUtils {
    private static PinyinUtils instance;
    private final Transliterator transliterator;

    private PinyinUtils() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return null;
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
