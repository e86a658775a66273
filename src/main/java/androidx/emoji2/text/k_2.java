/* Loads the emoji metadata and tells the callback f is handed. */
package androidx.emoji2.text;

import loader.LoadCallback;

public interface k_2 {
    void f(LoadCallback callback);
}
