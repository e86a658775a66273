/*
 * Packs ten one-argument callbacks into a single Function1: kinds 0 to 8 and a default branch. The
 * kind given at construction picks the branch, and that branch is applied to the captured target
 * when invoke runs. Kinds 0 and 5 turn a cursor row into a card result or a course, and kind 1
 * reads USB ids from an XML start tag. Kinds 2 and 3 write course controls and clubs into an
 * XmlSerializer, kind 4 labels a punch, and kind 6 re-applies the app locale to an activity. Kinds
 * 7, 8 and the default cover collection printing, a wrapped no-argument function and a size
 * result; each invoke reads only kind, target and its argument.
 */
package app.course;

import app.card.detail.SortComparator;
import app.export.CourseWriter;
import app.net.NetUtils;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import locale.Lingver;
import locale.LocaleResources;

import race.Control;
import race.Course;
import race.PunchOnCourse;
import race.ScoringMode;

import org.threeten.bp.LocalTime;

import result.SizeResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class DispatchLambda extends Lambda implements Function1 {
    /**
     * Selects the branch of invoke; any value outside 0 to 8 takes the default branch.
     */
    public final int kind;
    /**
     * Captured object whose runtime type must match kind: a ResultCache for 0, an
     * XmlResourceParser for 1, a List of Course for 2, a Map for 3, a LocalTime for 4, a Context
     * for 5, a Lingver for 6, an AbstractCollection for 7, a Function0 Lambda for 8 and an
     * ArrayList otherwise. A mismatch fails with ClassCastException inside invoke.
     */
    public final Object target;

    public DispatchLambda(int kind, Object target) {
        // Arity 1 for Lambda, matching Function1.
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        // Returned by the branches that only write or update state (kinds 2, 3 and 6), so their
        // callers get Unit rather than null.
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0: {
                Cursor it = (Cursor) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                // Column 0 is taken as the id for getResult. The cursor must list that id first,
                // as the "_id"-only projection in queryCourseResults does.
                long cardId = it.getLong(0);
                return ((ResultCache) target).getResult(cardId);
            }
            case 1: {
                int eventType = ((Number) arg).intValue();
                Pair<Integer, Integer> usbId = null;
                // Every event but a start tag, and every other tag name, yields null.
                if (eventType == XmlPullParser.START_TAG) {
                    XmlResourceParser xml = (XmlResourceParser) target;
                    // If we are starting a <usb-device> entry
                    if (Intrinsics.areEqual(xml.getName(), "usb-device")) {
                        // Make a map of the attributes received so we can check if they are all present later.
                        IntRange attrIndices = RangesKt.until(0, xml.getAttributeCount());
                        // Capacity is sized from the attribute count and raised to at least 16.
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(attrIndices, 10));
                        Map<Object, Object> attrMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);

                        IntIterator indexIterator = attrIndices.iterator();
                        while (indexIterator.hasNext()) {
                            int i = indexIterator.nextInt();
                            attrMap.put(xml.getAttributeName(i), xml.getAttributeValue(i));
                        }

                        List<String> keys = CollectionsKt.listOf(new String[]{"vendor-id", "product-id"});

                        // A tag missing either attribute yields null rather than a partial pair.
                        if (attrMap.keySet().containsAll(keys)) {
                            Object vendorId = attrMap.get("vendor-id");
                            Intrinsics.checkNotNull(vendorId);
                            // Values are parsed as decimal, so a value that is not a plain decimal
                            // number, such as one starting with 0x, throws NumberFormatException
                            // out of invoke.
                            Integer result = Integer.parseInt((String) vendorId);

                            Object productId = attrMap.get("product-id");
                            Intrinsics.checkNotNull(productId);

                            // First is the vendor id, second the product id; for example,
                            // vendor-id="1027" and product-id="24577" give Pair(1027, 24577).
                            usbId = new Pair<>(result, Integer.valueOf(Integer.parseInt((String) productId)));
                        }
                    }
                }
                return usbId;
            }
            case 2: {
                XmlSerializer xml = (XmlSerializer) arg;
                Intrinsics.checkNotNullParameter(xml, "$this$element");
                List<Course> courses = (List<Course>) target;
                // A LinkedHashSet, so a control reached from several courses is written once
                // whenever the Control instances compare equal.
                Set<Control> allControls = new LinkedHashSet(EmptySet.INSTANCE);
                Iterator<Course> it = courses.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Course course = it.next();
                        // Score courses keep their own Control objects, points included; other
                        // courses contribute only codes, wrapped as Control(code, 0).
                        if (CollectionsKt.listOf(new ScoringMode[]{ScoringMode.ScoreOPoints, ScoringMode.ScoreOTime}).contains(course.scoringMode)) {
                            allControls.addAll(course.controls);
                        } else {
                            List<Integer> courseControls = course.getControlCodes();
                            List<Control> controlObjs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(courseControls, 10));
                            for (int code : courseControls) {
                                controlObjs.add(new Control(code, 0));
                            }
                            allControls.addAll(controlObjs);
                        }
                    } else {
                        // Output order comes from SortComparator(3), not from course order; each
                        // control becomes one Control element built by CourseWriter from its
                        // points and code.
                        for (Control control : (List<Control>) CollectionsKt.sortedWith(allControls, new SortComparator(3))) {
                            int code = control.code;
                            NetUtils.addElement(xml, "Control", new CourseWriter(control.points, code));
                        }
                        return unit;
                    }
                }
            }
            case 3: {
                XmlSerializer xml = (XmlSerializer) arg;
                Intrinsics.checkNotNullParameter(xml, "$this$element");
                // Keys are club names and values are club ids, so each entry writes a Club with Id
                // first, then Name, in the map's iteration order.
                Set<Map.Entry<String, String>> entries = ((Map<String, String>) target).entrySet();
                try {
                for (Map.Entry<String, String> entry : entries) {
                    String name = entry.getKey();
                    String clubId = entry.getValue();
                    xml.startTag("", "Club");
                    NetUtils.addTextElement(xml, "Id", clubId);
                    NetUtils.addTextElement(xml, "Name", name);
                    xml.endTag("", "Club");
                }
                } catch (IOException e) {
                    // XmlSerializer calls throw the checked IOException, which invoke cannot
                    // declare, so it is rethrown unchecked.
                    throw new UncheckedIOException(e);
                }
                return unit;
            }
            case 4: {
                PunchOnCourse it = (PunchOnCourse) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                LocalTime zeroTime = (LocalTime) target;
                Intrinsics.checkNotNullExpressionValue(zeroTime, "zeroTime");
                LocalTime absTime = it.absTime;
                Intrinsics.checkNotNull(absTime);
                // A null absTime fails the check above. The label is the control code, a dash,
                // then the value from timeDifference; for example, code 31 with a difference of 12
                // gives "31-12".
                int mins = NetUtils.timeDifference(zeroTime, absTime);
                return it.code + "-" + mins;
            }
            case 5: {
                Cursor cur = (Cursor) arg;
                Intrinsics.checkNotNullParameter(cur, "cur");
                // The cursor must already be positioned on the course row to read.
                return NetUtils.readCourse((Context) target, cur);
            }
            case 6: {
                Activity activity = (Activity) arg;
                Intrinsics.checkNotNullParameter(activity, "it");
                Locale locale = ((Lingver) target).store.getLocale();
                Intrinsics.checkNotNullParameter(locale, "locale");
                LocaleResources.updateLocale(activity, locale);
                Context appContext = activity.getApplicationContext();
                // The application context has its own resources, so it is updated as well, unless
                // it is the same object as the activity.
                if (appContext != activity) {
                    Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
                    LocaleResources.updateLocale(appContext, locale);
                }

                PackageManager packageManager = activity.getPackageManager();
                try {
                    ComponentName componentName = activity.getComponentName();
                    // Reads the activity's manifest label so the title is resolved again under the
                    // new locale.
                    ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                    int labelRes = activityInfo.labelRes;
                    // A labelRes of 0 means no label resource was set, so the current title is
                    // kept.
                    if (labelRes != 0) {
                        activity.setTitle(labelRes);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing component only prints the stack trace; the locale update above has
                    // already been applied.
                    e.printStackTrace();
                }
                return unit;
            }
            case 7: {
                Object element = arg;
                // Compares by reference, so a collection that contains itself prints a marker
                // instead of recursing into its own string form.
                return element == (AbstractCollection) target ? "(this Collection)" : String.valueOf(element);
            }
            case 8:
                // The argument must be non-null but is otherwise ignored; the result is whatever
                // the wrapped function returns.
                Intrinsics.checkNotNullParameter(arg, "it");
                return ((Function0) (Lambda) target).invoke();
            default:
                ((Boolean) arg).booleanValue();
                // The argument above must be a Boolean: unboxing fails with NullPointerException
                // on null and ClassCastException on any other type. Its value is never used.
                return new SizeResult(((ArrayList) target).size());
        }
    }

    /**
     * Shortcut for kind 8; the cast requires the function to be a Lambda subclass.
     */
    public DispatchLambda(Function0 function) {
        super(1);
        this.kind = 8;
        this.target = (Lambda) function;
    }
}
