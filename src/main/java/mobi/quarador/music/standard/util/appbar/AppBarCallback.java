/*
 * Receives notice when the app bar becomes fully collapsed or fully expanded.
 */
package mobi.quarador.music.standard.util.appbar;

public interface AppBarCallback {
  void onCollapsed();

  void onExpanded();
}
