package util;

import java.util.ArrayList;

/** The values of one header, with the name as first spelled (guarded by the entry itself). */
public class HeaderEntry extends ArrayList<String> {
    public String name;
}
