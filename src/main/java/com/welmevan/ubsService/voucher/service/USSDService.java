/*
 * Watches the system phone app as an accessibility service and passes the text of its dialogs to
 * DirectTopupFragment. onServiceConnected limits events to the com.android.phone package and to
 * window state and content changes. onAccessibilityEvent keeps only alert-dialog state changes and
 * non-empty TextView content changes, and takes the first piece of text. It then presses global
 * back to close the dialog and hands the text to DirectTopupFragment.setOutput.
 */
package com.welmevan.ubsService.voucher.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.voucher.DirectTopupFragment;

public class USSDService extends AccessibilityService {

    public static String TAG = USSDService.class.getSimpleName();

    /**
     * Returns the first element as a String, or null for an empty list; later elements are
     * ignored.
     */
    private String extractText(final List<CharSequence> text){
        String textStr = null;
        for (final CharSequence subText : text) {
            textStr = String.valueOf(subText);
            break;
        }
        return textStr;
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        AccessibilityNodeInfo node = event.getSource();
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && !String.valueOf(event.getClassName()).contains("AlertDialog")){
            return;
        }

        // This null check must come before the next guard, which reads node.getText() for content
        // changes.
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                && (node == null || !node.getClassName().equals("android.widget.TextView"))){
            return;
        }

        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                && TextUtils.isEmpty(node.getText())){
            return;
        }

        // State changes use the event's own text, so a null source node does no harm there;
        // content changes wrap the node's text in a one-element list.
        final String eventText = extractText(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                ? event.getText() : Collections.singletonList(node.getText()));
        if(TextUtils.isEmpty(eventText)){
            return;
        }

        //Dismiss the dialog
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // GLOBAL_ACTION_BACK needs API 16; on older devices the dialog stays open, but the
            // text is still passed on.
            performGlobalAction(GLOBAL_ACTION_BACK);
        }

        DirectTopupFragment.setOutput(eventText);

        Log.d(TAG, eventText);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "onServiceConnected");
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Replaces the service's configured info with these settings, so only the listed package
        // and event types reach onAccessibilityEvent.
        config.flags = AccessibilityServiceInfo.DEFAULT;
        config.packageNames = new String[]{"com.android.phone"};
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        this.setServiceInfo(config);
    }
    @Override
    public void onInterrupt() {

    }
}
