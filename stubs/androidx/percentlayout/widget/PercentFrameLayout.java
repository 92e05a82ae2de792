// Stand-in for androidx.percentlayout's PercentFrameLayout (the percentlayout library is not
// served): a plain FrameLayout, without the percent sizes, which the app's layouts don't use.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
