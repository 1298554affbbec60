/*
 * Starts a LoadNewerTask for the given fragment when run, so the newer-items check can be posted
 * to a Handler.
 */
package mobi.quarador.music.standard.mainView;

public final class LoadNewerRunnable implements Runnable
{
    final ActionFragment fragment;

    public LoadNewerRunnable(ActionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        (new LoadNewerTask(fragment)).execute(new String[0]);
    }
}
