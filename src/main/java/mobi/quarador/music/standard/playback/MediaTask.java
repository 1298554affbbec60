package mobi.quarador.music.standard.playback;

/** The page or social medium the user is looking at, each with its own usage timer. */
public enum MediaTask {
    localyoutubeTask, facebookTask, twitterTask, instagramTask, youtubeTask, actionTask, notzzTask, playerTask,
    /** A plain web link, timed as browsing. */
    NONE
}
