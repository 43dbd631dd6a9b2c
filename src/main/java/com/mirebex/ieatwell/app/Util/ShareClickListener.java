/*
 * Click listener that sends a plain-text share through the system chooser and then dismisses the
 * dialog it was built with. The subject and leading text come from the constructor; the two store
 * links and the thanks string are appended on every click.
 */
package com.mirebex.ieatwell.app.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mirebex.ieatwell.app.R;

/**
 * Shares plain text. The subject comes from the caller. The body is the caller's text, an Android
 * link, an iPhone/iPad link, a blank line and the thanks_goodeat string.
 */
public final class ShareClickListener implements View.OnClickListener {

    final Context context;
    final String subject;
    final String text;
    final Dialog dialog;

    /**
     * The text comes first in the argument list, ahead of the context.
     */
    public ShareClickListener(String text, Context context, String subject, Dialog dialog)
    {
        this.text = text;
        this.context = context;
        this.subject = subject;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("Share", "iEatWell");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE_ID");
        Uri itunesUri = Uri.parse("https://itunes.apple.com/us/app/ieatwell-healthy-eating-log/idYOUR_APP_STORE_ID?ls=1&mt=8");
        StringBuilder stringBuilder = (new StringBuilder()).append(this.text).append("\nAndroid:").append(playStoreUri).append("\niPhone/iPad:").append(itunesUri).append("\n\n").append(this.context.getResources().getString(R.string.thanks_goodeat));
        // The subject goes in EXTRA_SUBJECT, so receiving apps that have a subject field can fill
        // it.
        intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        // The chooser titled share_via always asks which app to use. The context must be able to
        // start activities. The dialog closes after the chooser opens.
        this.context.startActivity(Intent.createChooser(intent, this.context.getResources().getString(R.string.share_via)));
        this.dialog.dismiss();
    }

}
