package mobi.quarador.music.standard.mainView.tabs;

/** What a list's SeeMoreFooter shows. */
public enum FooterState {
    Normal, Loading, TheEnd, NetWorkError
}
