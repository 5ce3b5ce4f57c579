package tw.gov.draronor.mydata;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import e.q_2;

/**
 * Routes process lifecycle events to StartApplication: ON_START goes to onMoveToForeground and
 * ON_STOP to onMoveToBackground.
 */
public class StartApplication_LifecycleAdapter implements GeneratedAdapter {
    public final StartApplication mReceiver;

    public StartApplication_LifecycleAdapter(StartApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public final void a(Lifecycle.Event event, boolean onAny,
            q_2 logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handler exists, so such calls are ignored.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the handler runs only when logger.a accepts its method name. Without
            // one, it always runs.
            if (!hasLogger || logger.a("onMoveToForeground")) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.a("onMoveToBackground")) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
