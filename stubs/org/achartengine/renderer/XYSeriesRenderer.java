// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Renderer for one series. The callers only construct it, so it keeps the default color.
 */
public class XYSeriesRenderer {
    /**
     * This colour is fixed here; the library's renderer also has setColor.
     */
    private final int color = Color.BLUE;

    public int getColor() {
        return color;
    }
}
