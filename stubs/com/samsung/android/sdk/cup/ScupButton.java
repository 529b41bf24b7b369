/*
 * Keeps the icon and tap listener in public fields; setPadding ignores its arguments.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

/** Stand-in for the CUP SDK's button on the watch, which no registry serves: its icon and taps. */
public class ScupButton extends ScupWidget {

    public interface ClickListener {
        void onClick(ScupButton button);
    }

    public Bitmap icon;
    public ClickListener clickListener;

    public ScupButton(ScupDialog dialog) {
        super(dialog);
    }

    public void setPadding(float left, float top, float right, float bottom) {
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public String toString() {
        return icon == null ? "button" : "button with a " + icon.getWidth() + "x" + icon.getHeight() + " icon";
    }
}
