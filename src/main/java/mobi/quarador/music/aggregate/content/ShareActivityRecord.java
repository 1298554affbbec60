package mobi.quarador.music.aggregate.content;

/** One playlist track as the listening reports and the share registry see it. */
public final class ShareActivityRecord {
    public String packageName;
    public String name;
    public String songName;
    /** The track's chart id in the reports; empty when it has none. */
    public String typeId;
    public int value;
    public boolean enabled = true;
    public ShareActionType actionType;
}
