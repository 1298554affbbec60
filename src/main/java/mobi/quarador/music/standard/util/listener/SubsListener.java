package mobi.quarador.music.standard.util.listener;

/** SubscriptionManager's report of a subscription purchase to the screen that started it. */
public interface SubsListener {
    void onSubscribed();

    void onPurchaseCanceled();
}
