/*
 * Binds FragmentTab's list view and no-record text from the inflated view, run through
 * ButterKnife.bind in onCreateView; each lookup fails, naming the quoted field, if the id is
 * missing or the view has another type.
 */
package mobi.quarador.music.standard.subview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a125rkelly.R;

public class FragmentTab_ViewBinding<T extends FragmentTab> implements Unbinder {

  protected T target;

  public FragmentTab_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.history_fragment_listview, "field 'listView'",
        ListView.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'",
        TextView.class);
  }
}
