// Stand-in for ML Kit's Text: the text read from an image.
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    Text(String text) {
        this.text = text;
    }

    /** The recognised lines joined by "\n". */
    public String getText() {
        return text;
    }
}
