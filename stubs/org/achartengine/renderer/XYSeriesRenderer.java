// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.renderer;

/**
 * Renderer for one XY series; the color comes from {@link SimpleSeriesRenderer}.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
