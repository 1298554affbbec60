/*
 * The three app bar positions tracked: fully open, fully closed, or in between.
 */
package mobi.quarador.music.standard.util.appbar;

enum AppBarState {
  EXPANDED,
  COLLAPSED,
  IDLE
}
