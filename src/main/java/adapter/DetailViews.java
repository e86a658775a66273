/*
 * Plain holder for three text views that its users assign directly.
 */
package adapter;

import android.widget.TextView;

public final class DetailViews {
    public TextView titleView;

    public TextView valueView;

    public TextView footerView;
}
