/*
 * Implements one-argument function objects whose behaviour depends on kind. Kind 0 consumes an
 * IntentResult from the folder picker: it takes a persistable permission, shows the decoded path
 * and stores the raw URI. Kind 1 writes a whole event into the XmlSerializer it is given. This
 * covers competition metadata and then the control, course, class, club and runner lists, built
 * from the courses in the event content provider and their cached results. Other kinds write one
 * class's result block from a PlacedResult iterable, a Course and a LocalDate. Any exception,
 * checked or not, leaves invoke unchanged through sneakyThrow.
 */
package app.card.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.xmlpull.v1.XmlSerializer;

import app.card.CardCourseUtils;
import app.course.ResultCache;
import app.course.DispatchLambda;
import app.course.PlacedResult;
import app.format.DateTimeFormats;
import app.export.ClassXmlWriter;
import app.export.ResultXmlWriter;
import app.logging.LoggerHolder;
import race.Course;
import race.ResultBase;
import app.net.NetUtils;
import app.ui.IntentResult;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import se.lanbevik.soldarix.event.contentprovider.EventProvider;

// kind 0 stores the picked export folder, kind 1 writes the event XML, any other kind writes one class result
public final class ExportXmlWriter extends Lambda implements Function1 {
    /**
     * Chooses the branch in invoke; the types of config, source and target follow from it.
     */
    public final int kind;
    public final Object config;
    public final Object source;
    public final Object target;

    /**
     * Constructor for kind 1: the zero time goes in source and the context in target, which is
     * where case 1 reads them.
     */
    public ExportXmlWriter(SharedPreferences preferences, LocalTime zeroTime, Context context) {
        super(1);
        this.kind = 1;
        this.config = preferences;
        this.source = zeroTime;
        this.target = context;
    }

    /**
     * The argument order differs from the field order: for kind 0, source is the ResultsFragment,
     * target the EditText and config the SharedPreferences.
     */
    public ExportXmlWriter(Object source, Object target, Object config, int kind) {
        super(1);
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.config = config;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            switch (this.kind) {
                case 0: {
                    IntentResult result = (IntentResult) value;
                    Intrinsics.checkNotNullParameter(result, "it");
                    Intent data = result.data;
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The permission mode comes from the result intent's own flags, masked
                            // with 3; if the fragment has no context the permission step is
                            // skipped, but the path is still shown and stored.
                            int flags = data.getFlags() & 3;
                            Context context = ((ResultsFragment) this.source).getContext();
                            if (context != null) {
                                ContentResolver resolver = context.getContentResolver();
                                if (resolver != null) {
                                    resolver.takePersistableUriPermission(uri, flags);
                                }
                            }

                            uri.toString();
                            LoggerHolder.log();
                            // The decoded form is only for display; the preference keeps the raw
                            // encoded URI string, which the folder-picker click reads back as its
                            // initial URI.
                            String path = URLDecoder.decode(uri.toString(), "UTF-8");
                            ((EditText) this.target).setText(path);
                            SharedPreferences.Editor editor = ((SharedPreferences) this.config).edit();
                            editor.putString("pref_key_autoExport_baseUrl", uri.toString());
                            editor.apply();
                        }
                    }

                    return Unit.INSTANCE;
                }
                case 1: {
                    XmlSerializer serializer = (XmlSerializer) value;
                    Intrinsics.checkNotNullParameter(serializer, "$this$element");
                    // The attribute is added before any child element starts, as XmlSerializer
                    // requires attributes to come right after the start tag.
                    NetUtils.addAttribute(serializer, "version", "3.6");
                    SharedPreferences prefs = (SharedPreferences) this.config;
                    String name = prefs.getString("pref_key_comp_name", "");
                    // Missing or null preferences produce empty elements rather than being left
                    // out.
                    NetUtils.addTextElement(serializer, "Name", name == null ? "" : name);
                    String date = prefs.getString("pref_key_comp_date", "");
                    NetUtils.addTextElement(serializer, "Date", date == null ? "" : date);
                    LocalTime zeroTime = (LocalTime) this.source;
                    // Zero time is written as seconds since midnight, e.g. 10:30 becomes 37800.
                    NetUtils.addTextElement(serializer, "ZeroTime", String.valueOf(zeroTime.toSecondOfDay()));
                    // The annotation is a formatted string resource with the current local
                    // date-time as its argument, followed by a space and the app version.
                    Object[] args = {LocalDateTime.now().format(DateTimeFormats.dateTimeFormat)};
                    Context context = (Context) this.target;
                    NetUtils.addTextElement(serializer, "Annotation",
                            context.getString(2131689635, args) + " " + CardCourseUtils.getAppVersion(context));
                    // Queries every course row with no projection, selection or sort order; a null
                    // cursor gives an empty course list, so every list below is written empty.
                    Cursor cursor = context.getContentResolver().query(EventProvider.COURSES_URI, null, null, null, null);
                    // The generator returns the same cursor while moveToNext succeeds and null at
                    // the end, which ends the sequence; toList must consume it fully before the
                    // cursor is closed.
                    Sequence rows = SequencesKt.generateSequence(() -> cursor != null && cursor.moveToNext() ? cursor : null);
                    DispatchLambda toCourse = new DispatchLambda(5, context);
                    // Each row is mapped to a Course by DispatchLambda kind 5 while the cursor
                    // still points at that row.
                    Iterable courses = SequencesKt.toList(SequencesKt.map(rows, toCourse));
                    if (cursor != null) {
                        cursor.close();
                    }

                    // The same course list feeds the control, course, class and result sections,
                    // which is why the sequence was turned into a list while the cursor was open.
                    NetUtils.addElement(serializer, "ControlList", new DispatchLambda(2, courses));
                    serializer.startTag("", "CourseList");
                    for (Course course : (Iterable<Course>) courses) {
                        NetUtils.addElement(serializer, "Course", new ClassXmlWriter(course, 0));
                    }
                    serializer.endTag("", "CourseList");

                    serializer.startTag("", "ClassList");
                    for (Course course : (Iterable<Course>) courses) {
                        NetUtils.addElement(serializer, "Class", new ClassXmlWriter(course, 2));
                    }
                    serializer.endTag("", "ClassList");

                    // Results are gathered course by course in course order, keeping each course's
                    // query order inside it.
                    ArrayList results = new ArrayList<>();
                    for (Course course : (Iterable<Course>) courses) {
                        // ResultCache.getInstance runs again for every course.
                        Iterable placedResults = ResultCache.getInstance(context).queryCourseResults(course.id);
                        ArrayList courseResults = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(placedResults, 10));
                        for (PlacedResult placed : (Iterable<PlacedResult>) placedResults) {
                            courseResults.add((ResultBase) placed.result);
                        }
                        results.addAll(courseResults);
                    }

                    // One club entry per result, duplicates included; the LinkedHashSet below
                    // drops repeats while keeping first-seen order.
                    ArrayList clubNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(results, 10));
                    for (ResultBase result : (ArrayList<ResultBase>) results) {
                        clubNames.add(result.club);
                    }

                    // Numbers the distinct clubs from 1 in order of appearance
                    Iterable distinctClubs = CollectionsKt.toList(new LinkedHashSet<>(clubNames));
                    ArrayList clubPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctClubs, 10));
                    int index = 0;
                    for (Object item : distinctClubs) {
                        int number = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        String club = (String) item;
                        // E.g. clubs [A, B, A, C] give the pairs A→1, B→2, C→3.
                        clubPairs.add(new Pair(club, String.valueOf(number)));
                        index = number;
                    }

                    // The club-to-number map is passed both to the ClubList writer and to every
                    // Runner writer.
                    Map clubs = MapsKt.toMap(clubPairs);
                    NetUtils.addElement(serializer, "ClubList", new DispatchLambda(3, clubs));
                    serializer.startTag("", "RunnerList");
                    for (ResultBase result : (ArrayList<ResultBase>) results) {
                        // One Runner element per collected result, in collection order, written by
                        // ResultXmlWriter kind 2.
                        NetUtils.addElement(serializer, "Runner", new ResultXmlWriter(result, clubs, zeroTime, context, 2));
                    }
                    serializer.endTag("", "RunnerList");
                    return Unit.INSTANCE;
                }
                default: {
                    XmlSerializer serializer = (XmlSerializer) value;
                    Intrinsics.checkNotNullParameter(serializer, "$this$element");
                    // Here target holds the Course, source the class's PlacedResult iterable and
                    // config a LocalDate; the Class element carries only the name before the
                    // Course element follows.
                    Course course = (Course) this.target;
                    serializer.startTag("", "Class");
                    NetUtils.addTextElement(serializer, "Name", course.name);
                    serializer.endTag("", "Class");
                    NetUtils.addElement(serializer, "Course", new ClassXmlWriter(course, 3));
                    // This is a mutable holder starting at 0 and shared with every ResultXmlWriter
                    // of this class; it is updated before the matching result's writer is created,
                    // so in a winner-first list every entry is built with the winning time already
                    // set.
                    Ref.IntRef winnerTime = new Ref.IntRef();
                    for (Iterator iterator = ((Iterable) this.source).iterator(); iterator.hasNext();) {
                        PlacedResult placed = (PlacedResult) iterator.next();
                        String place = placed.place;
                        ResultBase result = (ResultBase) placed.result;
                        // Places are compared as strings, so only exactly "1" counts, and tied
                        // winners each overwrite the holder in list order.
                        if (Intrinsics.areEqual(place, "1")) {
                            winnerTime.element = result.time;
                        }

                        NetUtils.addElement(serializer, "PersonResult",
                                new ResultXmlWriter(result, (LocalDate) this.config, winnerTime, place, 1));
                    }

                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as the IOException that XmlSerializer methods declare are
            // rethrown as they are, since invoke cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast means the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
