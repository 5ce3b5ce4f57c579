/*
 * Callbacks that report the failure or success of a reset-password request, each with a text.
 */
package app.view;

/**
 * The reset-password screen.
 */
public interface ErrorNotifier {
    void showError(String msg);

    void showSuccess(String msg);
}
