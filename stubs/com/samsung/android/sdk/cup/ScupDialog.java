/*
 * Ignores its Context, and only writes update's text to sent and the log.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dialog of Samsung's CUP SDK on the Gear Fit watch, which no registry serves.
 * The watch answers on the main looper: opening runs onCreate and onResume, update() reports its
 * completion, finish() runs onDestroy. What the last update() sent stays in sent.
 */
public class ScupDialog {

    public interface UpdateCompleteListener {
        void onUpdateComplete(ScupDialog dialog, String data);
    }

    final List<ScupWidget> widgets = new ArrayList<>();
    private final Handler watch = new Handler(Looper.getMainLooper());
    private UpdateCompleteListener updateCompleteListener;
    private boolean finished;
    public boolean backEnabled = true;
    public String sent;

    public ScupDialog(Context context) {
        watch.post(() -> {
            onCreate();
            onResume();
        });
    }

    protected void onCreate() {
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    public void setUpdateCompleteListener(UpdateCompleteListener listener) {
        updateCompleteListener = listener;
    }

    /** Sends the shown widgets to the watch. */
    public void update() {
        StringBuilder shown = new StringBuilder();
        for (ScupWidget widget : widgets) {
            if (widget.shown) {
                shown.append(widget).append('\n');
            }
        }
        String data = sent = shown.toString();
        Log.i("ScupDialog", "update: " + data);
        watch.post(() -> {
            if (updateCompleteListener != null) {
                updateCompleteListener.onUpdateComplete(this, data);
            }
        });
    }

    /** Closes the dialog on the watch once. */
    public void finish() {
        if (!finished) {
            finished = true;
            watch.post(this::onDestroy);
        }
    }
}
