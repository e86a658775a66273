/*
 * Predicate for zip entries that is true only when the entry name equals siEvent.db exactly. The
 * match is case-sensitive and includes no path, so an entry such as data/siEvent.db does not
 * match. One shared instance serves every caller because it holds no state.
 */
package se.lanbevik.soldarix.event.database;

import app.logging.LoggerHolder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.zip.ZipEntry;

public final class SiEventDbEntryMatcher extends Lambda implements Function1
{

    public static final SiEventDbEntryMatcher INSTANCE = new SiEventDbEntryMatcher();

    public SiEventDbEntryMatcher() {
        super(1);
    }

    @Override
    public Object invoke(Object arg) {
        ZipEntry it = (ZipEntry) arg;
        Intrinsics.checkNotNullParameter(it, "it");
        it.getName();
        it.toString();
        LoggerHolder.log();
        return Intrinsics.areEqual(it.getName(), "siEvent.db");
    }
}
