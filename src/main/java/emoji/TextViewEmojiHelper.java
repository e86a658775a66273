package emoji;

import android.widget.TextView;

/** The emoji helper of a text view. */
public class TextViewEmojiHelper {
    public final TextView view;

    public TextViewEmojiHelper(TextView view) {
        this.view = view;
    }
}
