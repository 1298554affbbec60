package mobi.quarador.music.api;

import mobi.quarador.music.callback.BoostResponseListener;

/**
 * A boost listener with separate outcomes for a short balance and a blocked user. EscapexApi
 * reports success as onPositive and any other failure as onNegative.
 */
public abstract class AddSuperStarListener implements BoostResponseListener {

    public abstract void onPositive(int addScore, int superStars);

    protected abstract void onNotEnough(int stars);

    protected abstract void onBlocked();

    public abstract void onNegative(String msg);

    @Override
    public final void onSuccess(int stars, int heartsCost) {
        onPositive(stars, heartsCost);
    }

    @Override
    public final void onFailure() {
        onNegative(null);
    }

    /** The server's error_code 30 is a blocked user, 20 too few hearts. */
    @Override
    public final void onRefused(int stars, int errorCode, String errorMsg) {
        if (errorCode == 30) {
            onBlocked();
        } else if (errorCode == 20) {
            onNotEnough(stars);
        } else {
            onNegative(errorMsg);
        }
    }
}
