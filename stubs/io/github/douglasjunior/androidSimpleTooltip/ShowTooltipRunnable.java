/*
 * Stand-in for the SimpleTooltip library (see SimpleTooltip.java): the task, posted on the anchor's
 * root view, that shows the tooltip (the library's anonymous Runnable in SimpleTooltip.show()).
 */
package io.github.douglasjunior.androidSimpleTooltip;

public final class ShowTooltipRunnable implements Runnable {
    private final SimpleTooltip tooltip;

    public ShowTooltipRunnable(SimpleTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void run() {
        tooltip.showUnderAnchor();
    }
}
