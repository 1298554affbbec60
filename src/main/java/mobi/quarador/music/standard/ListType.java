package mobi.quarador.music.standard;

/**
 * The screens a post, comment or reply page is opened from. Its name travels as the "fromPage"
 * extra, and its requestCode is the request code of the screen started for a result.
 */
public enum ListType {
    NOTZZ_LIST(96),
    NOTZZ_SINGLE(97),
    ACTION(98),
    SUPERSTAR_BOARD(99),
    // SuperStarBoardActivity starts the search screen with request code 100.
    SUPERSTAR_SEARCH(100),
    COMMENT(101),
    REPLY(102),
    REWARD_DETAIL(103),
    DEEP_LINK(104);

    public final int requestCode;

    ListType(int requestCode) {
        this.requestCode = requestCode;
    }
}
