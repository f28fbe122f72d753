/*
 * An AppCompatTextView whose three constructors all end in init, which is empty, so setup shared
 * by every inflation path goes in one place.
 */
package cybelio.pktech.com.cybelio.View;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AbTextView extends AppCompatTextView {

    public AbTextView(Context context) {
        super(context);
        init(context);
    }

    public AbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
    }
}
