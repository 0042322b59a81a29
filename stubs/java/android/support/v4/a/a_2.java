// Stand-in for the support library's ContextCompat (android.support.v4.a.a_2): a(Context,int) loads
// a drawable.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
