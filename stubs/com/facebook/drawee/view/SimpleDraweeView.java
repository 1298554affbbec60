// Stands in for Fresco's SimpleDraweeView: an ImageView that shows the image of its controller's request.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class SimpleDraweeView extends ImageView {
    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AbstractDraweeController controller) {
        if (this.controller != null) {
            this.controller.detach();
        }
        this.controller = controller;
        if (controller != null) {
            controller.attach(this);
        }
    }
}
