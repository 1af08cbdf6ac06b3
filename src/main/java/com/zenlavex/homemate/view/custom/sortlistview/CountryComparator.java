package com.zenlavex.homemate.view.custom.sortlistview;

import com.kookong.app.data.CountryInfo;

import java.util.Comparator;

/**
 * Orders countries by their initial letter, ignoring case; countries whose initial is not a
 * letter (shown under "#") come last, and countries with the same initial keep their order by
 * name.
 */
public class CountryComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo o1, CountryInfo o2) {
        String i1 = initialOf(o1);
        String i2 = initialOf(o2);
        boolean letter1 = isLetter(i1);
        boolean letter2 = isLetter(i2);
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        int result = i1.compareToIgnoreCase(i2);
        if (result != 0) {
            return result;
        }
        String n1 = o1.getCountryName() == null ? "" : o1.getCountryName();
        String n2 = o2.getCountryName() == null ? "" : o2.getCountryName();
        return n1.compareToIgnoreCase(n2);
    }

    private static String initialOf(CountryInfo info) {
        return info.getInitial() == null ? "" : info.getInitial();
    }

    private static boolean isLetter(String initial) {
        if (initial.isEmpty()) {
            return false;
        }
        char c = Character.toUpperCase(initial.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
