/*
 * Each widget adds itself to its dialog's list.
 */
package com.samsung.android.sdk.cup;

/** Stand-in for the CUP SDK: what a label and a button on the watch's dialog share. */
abstract class ScupWidget {

    private final ScupDialog dialog;
    public boolean shown;

    ScupWidget(ScupDialog dialog) {
        this.dialog = dialog;
        dialog.widgets.add(this);
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    /** Takes the widget off its dialog. */
    public void destroy() {
        dialog.widgets.remove(this);
    }
}
