/*
 * Stand-in for the SimpleTooltip library (see c.java): the task, posted on the anchor's root view,
 * that shows the tooltip.
 */
package io.github.douglasjunior.androidSimpleTooltip;

public final class c$1 implements Runnable {
    private final c tooltip;

    public c$1(c tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void run() {
        tooltip.show();
    }
}
