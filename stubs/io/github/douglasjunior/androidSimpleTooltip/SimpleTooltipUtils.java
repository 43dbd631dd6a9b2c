/*
 * Stand-in for the SimpleTooltip library (see SimpleTooltip.java): its resource helper.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;

public final class SimpleTooltipUtils {
    /** The colour of a colour resource. */
    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }
}
