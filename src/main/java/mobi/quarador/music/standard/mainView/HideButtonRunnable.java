/*
 * Hides the given ImageButton when run, using INVISIBLE so the button keeps its space in the
 * layout. As a Runnable it can be posted to a Handler or View to hide the button later.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;
import android.widget.ImageButton;

final class HideButtonRunnable
    implements Runnable
{

    final ImageSharingFragment owner;
    private ImageButton button;

    public HideButtonRunnable(ImageSharingFragment imagesharingfragment, ImageButton imagebutton)
    {
        super();
        owner = imagesharingfragment;
        button = imagebutton;
    }

    @Override
    public final void run()
    {
        button.setVisibility(View.INVISIBLE);
    }
}
