/*
 * Form part whose header names the field; the value is kept as given and returned by toString.
 */
package net.syvevex;

public final class FormField extends Part {

    public final String value;

    public FormField(String name, String value) {
        super(name);
        this.value = value;
        byte[] bArray = value.getBytes();

    }

    @Override
    public final String toString() {
        return value;
    }

}
