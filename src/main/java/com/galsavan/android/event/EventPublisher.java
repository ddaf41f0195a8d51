/*
 * Process-wide entry point that broadcasts an integer event and its arguments to receivers by
 * handing one shared visitor to BaseReceiver.visit, and the visitor makes sure each receiver is
 * scanned before it handles the event.
 */
package com.galsavan.android.event;

import com.galsavan.android.common.annotation.KeepIt;

public class EventPublisher {
    /**
     * Holder idiom: the single instance is created when instance() first runs.
     */
    private static class SingletonHolder {
        static private EventPublisher instance = new EventPublisher();
    }

    @KeepIt
    public static EventPublisher instance() {
        return SingletonHolder.instance;
    }

    private BaseReceiver.ReceiverCallback<BaseReceiver> receiverCallback =
            new BaseReceiver.ReceiverCallback<BaseReceiver>() {
                @Override
                public void onVisit(BaseReceiver receiver, int event, Object... params) {
                    // Scan subscriber methods lazily before the first dispatch
                    if (!receiver.hasScaned()) {
                        receiver.scanSubscriber(receiver);
                    }
                    receiver.handle(event, params);
                }
            };

    @KeepIt
    public void publish(int event, Object... params) {
        BaseReceiver.visit(receiverCallback, event, params);
    }
}
