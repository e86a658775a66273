package net.syvevex;

import app.net.ObjectWrapper;

import net.selrelio.MultiMap;

import java.util.Locale;

public class Part {

    public ObjectWrapper headers;
    public final MultiMap disposition;

    public Part(ObjectWrapper headers) {
        this.headers = headers;
        // disposition is parsed once here, so later changes to headers do not update it.
        this.disposition = MultiMap.parse(headers.getHeader("Content-Disposition"), ";", true, null);
    }

    /**
     * The header is built first so both constructors parse it alike, e.g. name "file" gives
     * disposition name=[file].
     */
    public Part(String name) {
        this.headers = new ObjectWrapper(5);
        this.headers.putHeader("Content-Disposition", String.format(Locale.ENGLISH, "form-data; name=\"%s\"", name));
        this.disposition = MultiMap.parse(headers.getHeader("Content-Disposition"), ";", true, null);
    }

}
