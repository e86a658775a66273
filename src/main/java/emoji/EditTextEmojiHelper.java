package emoji;

import android.widget.EditText;

/** The emoji helper of an edit text. */
public class EditTextEmojiHelper {
    public final EditText editText;

    public EditTextEmojiHelper(EditText editText) {
        this.editText = editText;
    }
}
