/*
 * Callbacks for one request's outcome: showError with a text, or onSuccess carrying nothing.
 */
package app.view;

public interface ForgetAccView {
    void showError(String msg);

    void onSuccess();
}
