/*
 * Shows a rating prompt with three buttons. When an editor is passed, each button stores the
 * choice through it. The positive and negative buttons both set dontshowagain and open a web page.
 * The neutral button sets launch_count to 30 instead, and dismissing the dialog without a button
 * writes nothing.
 */
package com.mirebex.ieatwell.app.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mirebex.ieatwell.app.R;

public final class RateDialog {
    /**
     * context must be an Activity, because the positive button casts it to build an AdHelper.
     */
    public static void show(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.do_you_like));
        builder.setMessage(context.getResources().getString(R.string.if_you_like));
        builder.setPositiveButton(R.string.rta_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    // commit writes the change synchronously, before the store page is opened.
                    editor.commit();
                }
                AdHelper adHelper = new AdHelper((Activity) context);
                // The store listing opened depends on app_use_ads: "1" opens this app's own
                // package id, and any other value opens a different package id.
                if(adHelper.areAdsEnabled())
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mirebex.ieatwell.app")));
                else
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mirebex.ieatwell.pro")));
            }
        });
        builder.setNeutralButton(R.string.rta_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if (editor != null) {
                    // The neutral choice leaves dontshowagain unset and stores 30 under
                    // launch_count instead.
                    editor.putLong("launch_count", 30);
                    editor.commit();
                }
            }
        });
        builder.setNegativeButton(R.string.rta_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                // The negative choice also sets dontshowagain before opening the feedback page.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://feedback.example/rate")));
            }
        });
        // Cancelling by back or an outside touch leaves the preferences unchanged.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
            }
        });
        builder.create().show();
    }
}
