// Stand-in for androidx.percentlayout's PercentLinearLayout (the percentlayout library is not
// served): a plain LinearLayout, without the percent sizes, which the app's layouts don't use.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
