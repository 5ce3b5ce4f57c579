/*
 * Full-width and CJK punctuation that ChineseLengthFilter rejects outright.
 */
package app.common;

public final class PunctuationChars {
    /**
     * Only membership is checked, so repeated entries such as 【 and ” have no effect.
     */
    public final static char[] PUNCTUATION_CHARS = new char[]{
            '」', '，', '。', '？', '…', '：', '～', '【', '＃', '、', '％', '＊', '＆', '＄',
            '（', '‘', '’', '“', '”', '『', '〔', '｛', '【', '￥', '￡', '‖', '〖',
            '《', '「', '》', '〗', '】', '｝', '〕', '』', '”', '）', '！', '；', '—'
    };
}
