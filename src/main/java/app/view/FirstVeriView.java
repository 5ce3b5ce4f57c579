/*
 * Callbacks for the verification outcome: an error text, or success with a message.
 */
package app.view;

/**
 * The identity-verification screen.
 */
public interface FirstVeriView {
    void showError(String msg);

    void onVerifySuccess(String msg);
}
