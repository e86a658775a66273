/*
 * Keeps text in string for three uses: as a request body that reads the whole stream into string,
 * as a Gson object constructor, and for toString, whose form type selects.
 */
package net.syvevex;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.parser.StringParser;

public final class TextBody implements RequestBody, ObjectConstructor {

    /**
     * Null after the no-argument constructor until parse completes; it is written by the parse
     * callback.
     */
    public String string;
    public final int type;

    public TextBody() {
        this.type = 0;
    }

    public TextBody(String string, int type) {
        this.type = type;
        this.string = string;
    }

    /**
     * Always throws JsonIOException carrying string, whatever the type.
     */
    @Override
    public Object construct() {
        switch (this.type) {
            case 2:
                throw new JsonIOException(this.string);
            default:
                throw new JsonIOException(this.string);
        }
    }

    @Override
    public void parse(DataEmitter req, CompletedCallback sink) {
        StringParser helper = new StringParser();
        // StringParser collects all data from req into one string before the callback runs.
        Future<String> future = helper.parse(req);
        // The text is stored before sink hears of the end, so sink already sees it.
        future.setCallback((e, text) -> {
            this.string = text;
            sink.onCompleted(e);
        });
    }

    @Override
    public boolean readsFully() {
        return true;
    }

    @Override
    public String toString() {
        // Type 0 returns string unchanged and type 1 wraps it, so abc gives <abc>; other types use
        // Object's default class-and-hash form.
        switch (this.type) {
            case 0: {
                return string;
            }
            case 1: {
                StringBuilder sb = new StringBuilder();
                sb.append("<");
                sb.append(this.string);
                sb.append(">");
                return sb.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
