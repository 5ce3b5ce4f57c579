/*
 * Two callbacks a presenter calls to show a failure or a success message text.
 */
package app.view;

/**
 * The forgotten-password screen.
 */
public interface InputErrorDisplay {
    void showError(String msg);

    void showSuccess(String msg);
}
