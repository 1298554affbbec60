// Stands in for the constraint-layout library's ConstraintLayout: a RelativeLayout, so layouts place its children with RelativeLayout's attributes.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
