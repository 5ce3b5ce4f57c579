package app.panel;

import java.util.ArrayList;

/**
 * Receives start, item-list, progress and end notifications. items is an untyped ArrayList.
 */
public interface ProgressListener {
    void onStart();

    void onItemsChanged(ArrayList items);

    void onProgress(float progress, int items);
    void onEnd();
}
