/*
 * Keeps only text and size; the other setters ignore their arguments.
 */
package com.samsung.android.sdk.cup;

/** Stand-in for the CUP SDK's label on the watch, which no registry serves: its text and size. */
public class ScupLabel extends ScupWidget {

    private String text = "";
    public float textSize;

    public ScupLabel(ScupDialog dialog) {
        super(dialog);
    }

    public void setSingleLineModeEnabled(boolean enabled) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setAlignment(int alignment) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    @Override
    public String toString() {
        return "label \"" + text + "\" size " + textSize;
    }
}
