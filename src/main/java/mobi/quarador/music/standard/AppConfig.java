package mobi.quarador.music.standard;

/**
 * Build-time facts about this app that the SDKs are configured with.
 */
public final class AppConfig {
    /**
     * The digits of the short package name a125rkelly, the same number the deep-link scheme
     * escapemusicprotocol125 carries.
     */
    public static final int appCode = 125;
}
