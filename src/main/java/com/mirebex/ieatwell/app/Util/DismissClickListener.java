/*
 * Click listener that closes the dialog given to its constructor, so a button inside that dialog
 * can dismiss it without an anonymous class of its own.
 */
package com.mirebex.ieatwell.app.Util;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    public DismissClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Closes the captured dialog when the view is clicked.
     */
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

}
