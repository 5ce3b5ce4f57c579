/*
 * Plain data holder for one push-message row. The no-argument constructor lets instances start
 * empty, the full constructor fills every field, and the read flag has a getter and setter beside
 * its public field.
 */
package app.model;

/**
 * Entity for the FIREBASE_MESSAGE table, mapped by FirebaseMessageDao. read is stored in IS_READ.
 */
public class MessageItem {
    public Long id;
    public String title;
    public String msg;
    public String type;
    public String url;
    public String time;
    public String subtype;
    /**
     * It is a primitive, so a new item made with the empty constructor starts unread (false).
     */
    public boolean read;

    public MessageItem() {
    }

    public MessageItem(Long id, String title, String msg, String type, String url, String time, String subtype,
            boolean read) {
        this.id = id;
        this.title = title;
        this.msg = msg;
        this.type = type;
        this.url = url;
        this.time = time;
        this.subtype = subtype;
        this.read = read;
    }

    /** Kotlin callers use these as the isRead property. */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
