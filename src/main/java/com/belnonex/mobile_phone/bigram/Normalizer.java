package com.belnonex.mobile_phone.bigram;

import java.util.Locale;

/**
 * Folds text before it is indexed or searched, so that both sides meet on the same bigrams:
 * full-width and half-width forms become one (NFKC) and letters are lower-cased.
 */
public class Normalizer {

    public static String normalize(String text) {
        return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT);
    }
}
