/* Something the emoji code finishes through e(). */
package androidx.emoji2.text;

public interface l_2 {
    void e();
}
