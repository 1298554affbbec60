package mobi.quarador.music.config;

// Conflict policy used when merging JSON objects
public enum MergePolicy {
    THROW_EXCEPTION,
    PREFER_FIRST_OBJ,
    PREFER_SECOND_OBJ,
    PREFER_NON_NULL,
    /**
     * Both config managers merge with PREFER_SECOND_NON_NULL.
     */
    PREFER_SECOND_NON_NULL
}
