/*
 * An AppCompatButton whose three constructors all end in init, which is empty, so setup shared by
 * every inflation path goes in one place.
 */
package cybelio.pktech.com.cybelio.View;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class AgButton extends AppCompatButton {
	
	public AgButton(Context context) {
        super(context);
        init(context);
    }
 
    public AgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
 
    public AgButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void init(Context context){
    }

}
