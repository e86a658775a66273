/*
 * Parses delimited name=value text, such as a Content-Disposition header, into an
 * insertion-ordered map from each name to the list of its values. Iteration flattens it back into
 * one NameValuePair per value.
 */
package net.selrelio;

import android.text.TextUtils;

import com.koushikdutta.async.http.Multimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MultiMap extends LinkedHashMap implements Iterable {

    public static final Multimap.StringDecoder keyMapper = Multimap.QUERY_DECODER;
    public static final Multimap.StringDecoder valueMapper = Multimap.URL_DECODER;

    /**
     * A null str gives an empty map. For example, parsing a=1; b="x"; a with delimiter ; and
     * unquoting on gives a mapped to [1, null] and b to [x].
     */
    public static MultiMap parse(String str, String delimiter, boolean unquoteValues, Multimap.StringDecoder mapper) {
        MultiMap params = new MultiMap();
        if (str != null) {
            String nameValues[] = str.split(delimiter);
            for (String nameValue : nameValues) {
                // Splitting only at the first = keeps any later ones in the value, so k=a=b has
                // the value a=b; values are not trimmed.
                String components[] = nameValue.split("=", 2);
                String key = components[0].trim();
                if (TextUtils.isEmpty(key)) continue;
                String value = (components.length > 1) ? components[1] : null;
                if (value != null && unquoteValues) {
                    if (value.length() > 1 && value.endsWith("\"") && value.startsWith("\"")) {
                        // lenient in parsing, do not validate the embedded text for compliance
                        value = value.substring(1, value.length() - 1);
                    }
                }
                // A bare name with no value is stored undecoded, with a null value.
                if (value != null && mapper != null) {
                    key = mapper.decode(key);
                    value = mapper.decode(value);
                }
                List values = (List) params.get(key);
                if (values == null) {
                    // The list type comes from the overridable newList, which lets subclasses
                    // choose their own list.
                    values = params.newList();
                    params.put(key, values);
                }
                values.add(value);
            }
        }
        return params;
    }

    public final String getFirst(String key) {
        List list = (List) get(key);
        // Returns null both for an unknown key and for a key whose list is empty.
        return (list == null || list.size() == 0) ? null : (String) list.get(0);
    }

    public List newList() {
        return new ArrayList();
    }

    @Override
    public final Iterator iterator() {
        List<NameValuePair> allPairs = new ArrayList<>();
        for (String key : (Set<String>) keySet()) {
            List values = (List) get(key);
            for (String value : (List<String>) values) {
                allPairs.add(new NameValuePair(key, value));
            }
        }
        return allPairs.iterator();
    }
}
