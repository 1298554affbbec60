package mobi.quarador.music.standard.util.callback;

import java.util.ArrayList;

import mobi.quarador.music.standard.util.model.FanBoardEntry;

/** Told the fan board's rows once they are loaded. */
public interface FanBoardListener {
    void onFanBoardLoaded(ArrayList<FanBoardEntry> entries);
}
