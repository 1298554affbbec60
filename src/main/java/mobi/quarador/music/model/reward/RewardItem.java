package mobi.quarador.music.model.reward;

/**
 * One reward that hearts can buy; heart is the price as a number's text.
 */
public final class RewardItem {
    public String heart;
    public String rewardLink;
    public String name;
    public String detail;
    public String info;
}
