package mobi.quarador.music.standard.util.fan2fan;

/** A fan mentioned in the comment being written: where "@nick" starts in the text, and who it is. */
final class Mention implements Comparable<Mention> {
    int start;
    long userId;
    String nick;
    int nickLength;

    @Override
    public int compareTo(Mention other) {
        return Integer.compare(start, other.start);
    }
}
