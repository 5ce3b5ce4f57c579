/*
 * Holds a default yyyy-MM-dd HH:mm:ss formatter for Locale.TAIWAN and formats dates with it or
 * with a caller-supplied pattern.
 */
package app.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    public final String tag = DateFormatter.class.getSimpleName();
    public final SimpleDateFormat formatter;

    public DateFormatter() {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
        new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN);
    }

    //Parameter[2]時間格式化
    public final void format2(String pattern, Date date) {
        // A null or empty pattern uses the default formatter; any other pattern gets a new
        // formatter on each call. A null date means the current time.
        SimpleDateFormat fmt = TextUtils.isEmpty(pattern) ? formatter : new SimpleDateFormat(pattern, Locale.TAIWAN);
        fmt.format(date == null ? new Date() : date);
    }
}
