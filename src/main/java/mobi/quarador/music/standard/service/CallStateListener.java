package mobi.quarador.music.standard.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the music while a call rings or is taken, and resumes it when the call ends, unless the
 * user paused it first.
 */
final class CallStateListener extends PhoneStateListener {
    final MusicService service;
    private boolean pausedForCall;

    CallStateListener(MusicService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (pausedForCall) {
                pausedForCall = false;
                service.togglePlayPause();
            }
        } else if (!pausedForCall && service.audioPlayer != null && service.audioPlayer.isPlaying()) {
            pausedForCall = true;
            service.togglePlayPause();
        }
    }
}
