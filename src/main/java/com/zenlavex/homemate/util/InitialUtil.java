/*
 * Maps a name to the single index letter it sorts under, reading a Latin first letter directly and
 * converting a Chinese first character through an ICU transliterator that is built once and
 * shared.
 */
package com.zenlavex.homemate.util;

import android.icu.text.Transliterator;

/**
 * 取文字的首字母，用于按字母排序和索引
 */
public class InitialUtil {

    private static final String OTHER = "#";

    private static Transliterator transliterator;

    /**
     * The upper-case letter A-Z that the text starts with; a Chinese first character gives the
     * initial of its pinyin. Anything else, or empty text, gives "#".
     */
    public static String getInitial(String text) {
        if (text == null || text.trim().isEmpty()) {
            return OTHER;
        }
        // Only the first character after trimming counts: "ábc" upper-cases to 'Á', which is
        // outside A-Z and not Han, so it gives "#".
        String first = text.trim().substring(0, 1);
        char c = Character.toUpperCase(first.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        if (Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN) {
            try {
                // For 张, Han-Latin gives "zhāng" and Latin-ASCII strips the accent to "zhang", so
                // the initial is 'Z'.
                String latin = getTransliterator().transliterate(first).trim();
                if (!latin.isEmpty()) {
                    char initial = Character.toUpperCase(latin.charAt(0));
                    if (initial >= 'A' && initial <= 'Z') {
                        return String.valueOf(initial);
                    }
                }
            } catch (Exception e) {
                // A failed conversion falls through to "#".
                e.printStackTrace();
            }
        }
        return OTHER;
    }

    /**
     * It is synchronized so that concurrent first calls build only one instance, which later calls
     * reuse.
     */
    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
