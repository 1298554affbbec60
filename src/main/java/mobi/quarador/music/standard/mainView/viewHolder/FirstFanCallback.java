/*
 * Receives the first SuperStar a FirstSuperUserTask loaded; it may be null.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.domain.SuperStar;

interface FirstFanCallback {
  void onFirstFanLoaded(SuperStar firstFan);
}
