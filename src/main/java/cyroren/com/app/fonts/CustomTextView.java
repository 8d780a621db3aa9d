package cyroren.com.app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's typeface.
 */
public class CustomTextView extends TextView {

    /**
     * Only the layout-inflation constructor exists, so this view is made from XML and not with new
     * CustomTextView(context).
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Font 15 is the bold face that buttons use; any other number gives the regular face.
     */
    public static Typeface getTypeface(Context context, int font) {
        return Typeface.create(Typeface.SANS_SERIF, font == 15 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
