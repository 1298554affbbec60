/*
 * Lists where a boost purchase was started from. NONE means no boost is pending and is the only
 * value the inventory callback does not resume.
 */
package mobi.quarador.music.standard.util;

public enum BoostSource {
    NONE,
    BOOST,
    BOOST_FROM_NOTZZ_LIST,
    BOOST_FROM_NOTZZ_SINGLE,
    BOOST_FROM_SUPERSTAR_BOARD,
    BOOST_FROM_SUPERSTAR_SEARCH,
    BOOST_FROM_ACTION,
    BOOST_FROM_COMMENT,
    BOOST_FROM_REPLY
}
