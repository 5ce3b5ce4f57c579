/*
 * Two callbacks report how a switch change ended; the error callback also carries a message.
 */
package app.view;

/**
 * The settings screen's notification switches; code names the switch that was changed.
 */
public interface SwitchListener {
    void showSwitchSuccess(String code);

    void showSwitchError(String code, String msg);
}
