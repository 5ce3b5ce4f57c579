/*
 * Pairs a boxed Integer level with a content string. Both start null, so reading level into an int
 * before setLevel runs throws NullPointerException.
 */
package tw.gov.draronor.mydata.activity.user.model;

import androidx.annotation.Keep;

@Keep
public final class UserLevelItemInfo {
    private Integer level;
    private String content;

    public final Integer getLevel() {
        return level;
    }

    public final void setLevel(Integer level) {
        this.level = level;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
