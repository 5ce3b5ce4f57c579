/*
 * Callbacks a presenter uses to report that account creation failed or succeeded, with a message.
 */
package app.view;

public interface CreateAccView {
    void showError(String msg);

    void onCreateSuccess(String msg);
}
