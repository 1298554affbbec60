/*
 * Posted to SubscriptionManager's handler after the server accepts a subscription, it calls
 * onSubscribed on subsListener and skips the call when no listener is registered.
 */
package mobi.quarador.music.standard.util;

// 서버리턴이 성공일때
final class SubscribeSuccessRunnable implements Runnable {
    private final SubscribeCallback subscribeCallback;

    SubscribeSuccessRunnable(final SubscribeCallback sub) {
        this.subscribeCallback = sub;
    }

    @Override
    public final void run() {
        final SubscribeCallback sub = this.subscribeCallback;
        if (sub.subscriptionManager.subsListener != null) {
            sub.subscriptionManager.subsListener.onSubscribed();
        }
    }
}
