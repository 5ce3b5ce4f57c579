package app.panel;

/**
 * Open, close, slide-offset and scroll-delta callbacks for a sliding panel.
 */
public interface PanelSlideListener {
    void onOpen();
    void onSlide(float offset);
    void onScroll(float dx);
    void onClose();
}
