/*
 * Shows a short custom toast in one of two layouts, error or success. Each public method inflates
 * its layout and passes it to showToast. showToast puts the message in the view with id text and
 * shows the toast.
 */
package com.mirebex.ieatwell.app.UI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirebex.ieatwell.app.R;

public final class ToastHelper {

    public static void showError(Activity activity, CharSequence message) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to that root and returns the root.
        // When the activity has no custom_toast_container, the root is null and the inflated
        // layout itself is returned.
        View toastView = layoutInflater.inflate(R.layout.toast_error, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        ToastHelper.showToast(activity, message, toastView);
    }

    private static void showToast(Activity activity, CharSequence message, View view) {
        ((TextView) view.findViewById(R.id.text)).setText(message);
        Toast toast = new Toast(activity);
        toast.setGravity(87, 8, 5);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showSuccess(Activity activity, CharSequence message) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = layoutInflater.inflate(R.layout.toast_success, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        ToastHelper.showToast(activity, message, toastView);
    }
}
