/* Pending creations: each of e is run with fresh extras; c holds those that could not be run. */
package androidx.appcompat.widget;

import java.util.ArrayList;

import init.Initializer;

public final class w_2 {
    public final ArrayList<Initializer> e = new ArrayList<>();
    public final ArrayList<Object> c = new ArrayList<>();
}
