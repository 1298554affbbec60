package mobi.quarador.music.standard.util.listener;

import java.util.List;

import mobi.quarador.music.standard.domain.Label;

/** The heart products the app server offers, or that they could not be loaded. */
public interface ProductListCallback {
    void onProductsLoaded(List<Label> products);

    void onProductsFailed();
}
