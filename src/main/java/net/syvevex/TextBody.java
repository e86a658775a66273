package net.syvevex;

import app.course.EventHelper;
import app.net.CallbackAdapter;
import app.net.InstallRequest;
import app.net.RegexMatchResult;

import C0.e_2;

import G0.a_2;

import r0.p_2;

import t0.o_2;

/**
 * type selects toString: 0 returns the string as it is, 1 wraps it in angle brackets, any other
 * type uses Object.toString.
 */
public final class TextBody implements RequestBody, o_2 {

    public String string;
    public final int type;

    /**
     * The no-argument form leaves string null, so toString returns null.
     */
    public TextBody() {
        this.type = 0;
    }

    public TextBody(String string, int type) {
        this.type = type;
        this.string = string;
    }

    /**
     * Always throws p_2 carrying string, whatever the type.
     */
    @Override
    public Object a() {
        switch (this.type) {
            case 2:
                throw new p_2(this.string);
            default:
                throw new p_2(this.string);
        }
    }

    @Override
    public void writeTo(InstallRequest req, a_2 sink) {
        EventHelper helper = new EventHelper(10);
        e_2 future = helper.loadAsync(req);
        RegexMatchResult mrg = new RegexMatchResult(this, 4, sink);
        future.g(null, new CallbackAdapter(mrg));
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String toString() {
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
