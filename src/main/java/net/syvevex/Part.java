/*
 * Holds a part's headers and its Content-Disposition, parsed by MultiMap on semicolons with quotes
 * stripped and no decoding.
 */
package net.syvevex;

import com.koushikdutta.async.http.Headers;

import net.selrelio.MultiMap;

import java.util.Locale;

public class Part {

    public Headers headers;
    public final MultiMap disposition;

    public Part(Headers headers) {
        this.headers = headers;
        this.disposition = MultiMap.parse(headers.get("Content-Disposition"), ";", true, null);
    }

    public Part(String name) {
        this.headers = new Headers();
        // Name x yields form-data; name="x", parsed into form-data without a value and name mapped
        // to x.
        this.headers.set("Content-Disposition", String.format(Locale.ENGLISH, "form-data; name=\"%s\"", name));
        this.disposition = MultiMap.parse(headers.get("Content-Disposition"), ";", true, null);
    }

}
