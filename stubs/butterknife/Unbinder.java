// Stands in for ButterKnife's Unbinder: what bind returns; unbind clears the bound fields.
package butterknife;

public interface Unbinder {
    /** A binding that keeps no views has nothing to clear. */
    default void unbind() {
    }

    Unbinder EMPTY = new Unbinder() {
    };
}
