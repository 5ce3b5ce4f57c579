/*
 * Callbacks that AccountPresenter invokes after a login attempt: success with the user's fields
 * from the reply, a further step code with a message, or an error text.
 */
package app.view;

/**
 * The login screens (password and pattern) as AccountPresenter sees them.
 */
public interface MainLoginView {
    /** Login succeeded: the message, then the user's fields from the reply. */
    void onLoginSuccess(String msg, String name, String birthYyymmdd, String eMail, String phone,
                        String permission, String siteId);

    /** Login needs another step: 2 reset password, 3 confirm the device change, 4 dialog. */
    void navigate(int step, String msg);

    void showError(String msg);
}
