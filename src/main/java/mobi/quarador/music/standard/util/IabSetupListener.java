package mobi.quarador.music.standard.util;

/** Told when IabHelper.startSetup has connected to the billing service, or failed to. */
public interface IabSetupListener {
    void onSetupFinished(IabResult result);
}
