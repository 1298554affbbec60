package mobi.quarador.music.standard.mainView.tabs;

/**
 * What a list's SeeMoreFooter shows: nothing, the loading row, the end row or the network error
 * row.
 */
public enum FooterState {
    Normal,
    Loading,
    TheEnd,
    NetWorkError
}
