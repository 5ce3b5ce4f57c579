/*
 * Input filter that accepts typed or pasted text only when every character is a CJK ideograph or
 * lies in the allowed punctuation and full-width blocks, and is not one of the PunctuationChars
 * entries. It then applies LengthFilter's limit. A rejection returns an empty string, which drops
 * the whole insertion.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

public final class ChineseLengthFilter extends InputFilter.LengthFilter {
    /**
     * The limit is 20 characters for the whole field, and LengthFilter trims an accepted insertion
     * to whatever room remains.
     */
    public ChineseLengthFilter() {
        //限制Source[source]最多可以容許的中文字數hint
        super(20);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The entire source is scanned rather than only start to end, and one failing character
        // rejects all of it, so pasting 中文a inserts nothing.
        String string = source.toString();
        char[] charArray = string.toCharArray();
        boolean allChinese = true;
        int i = 0;
        while (i < string.length()) {
            char c = charArray[i];
            boolean flag = true;
            //全形標點符號不允許輸入
            for (char punctuation : PunctuationChars.PUNCTUATION_CHARS) {
                if (punctuation == c) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                Character.UnicodeBlock of = Character.UnicodeBlock.of(c);
                if (of != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        && of != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        && of != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        && of != Character.UnicodeBlock.GENERAL_PUNCTUATION
                        && of != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                        && of != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                    flag = false;
                }
            }
            if (flag) {
                i++;
            } else {
                allChinese = false;
                break;
            }
        }
        // An empty source, as on deletion, skips the loop and leaves allChinese true, so deletions
        // still go through.
        if (allChinese) {
            return super.filter(source, start, end, dest, dstart, dend);
        } else {
            return "";
        }
    }
}
