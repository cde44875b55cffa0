package com.beldevia.fnews;

public class FormatHelper {
    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    /**
     * Replaces each Latin digit with its Persian form; other characters stay as they are.
     */
    public static String toPersianNumber(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            out.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS[c - '0'] : c);
        return out.toString();
    }
}
