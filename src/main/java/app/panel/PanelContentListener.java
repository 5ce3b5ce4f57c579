package app.panel;

/**
 * Adds the content's four edge coordinates to the slide callbacks.
 */
public interface PanelContentListener extends PanelSlideListener{
    int getContentLeft();
    int getContentRight();
    int getContentTop();
    int getContentBottom();
}
