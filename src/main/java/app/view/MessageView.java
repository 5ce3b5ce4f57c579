/*
 * Callbacks that deliver the message list, a flag for an empty history, or an error text.
 */
package app.view;

import java.util.ArrayList;

/**
 * The message-history screen.
 */
public interface MessageView {
    /** flag 0: messages in result; flag 1: there are none. */
    void showMessages(ArrayList<?> result, int flag);

    void showError(String msg);
}
