/*
 * Stand-in for the SimpleTooltip library (see c.java): its resource helper.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;

public final class d {
    /** The colour of a colour resource. */
    public static int a(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }
}
