package mobi.quarador.music.standard.util;

import android.support.v4.app.Fragment;

import java.util.List;

/** The main pager's page fragments, kept across adapter rebuilds. */
public final class FragmentHolder {
    public static List<Fragment> fragments;
}
