/*
 * Wraps one token string, public and mutable after construction.
 */
package mobi.quarador.music.standard.events;

public final class Token {
    public String token;

    public Token(String token) {
        this.token = token;
    }
}
