package mobi.quarador.music.standard.util.model;

/**
 * One row of the fan board; socialType is "Facebook", "GooglePlus" or "".
 */
public final class FanBoardEntry {
    public String nickName;
    public int rank;
    public String userIcon;
    public int boardScore;
    public String socialId;
    public String socialType;
}
