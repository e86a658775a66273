/*
 * Immutable name/value pair produced by MultiMap iteration; the name must be non-null, while the
 * value may be null.
 */
package net.selrelio;

import android.text.TextUtils;

public final class NameValuePair implements Cloneable {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) return false;
        if (this == other) return true;
        if (other instanceof NameValuePair) {
            NameValuePair nv = (NameValuePair) other;
            // TextUtils.equals treats two null values as equal, and hashCode gives a null value 0,
            // so equal pairs hash alike.
            return this.name.equals(nv.name)
                    && TextUtils.equals(this.value, nv.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ (this.value == null ? 0 : this.value.hashCode());
    }

    @Override  
    public final String toString() {
        // A null value prints as name=null.
        return name + "=" + value;
    }  
}
