/*
 * Keeps per-card results in memory and keeps them in step with the event's content provider.
 * getResult waits briefly for any load of the same card already running. It then builds a
 * TimeResult, PointsResult or PenaltyResult from the card and its course through loadResult, and
 * stores it. invalidate drops an entry and stamps the time, so a load that overlaps it is repeated
 * or discarded. queryCourseResults ranks all cards of a course by these results, and getPlaceLabel
 * turns one card's rank into localized text; as a ContentObserver the cache invalidates on card
 * and course changes, then notifies the result-course URI.
 */
package app.course;

import race.Course;
import race.PenaltyResult;
import race.PointsResult;
import race.ResultBase;
import race.ScoringMode;
import race.ScoringModeSwitchMap;
import race.TimeResult;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.logging.LoggerHolder;

import app.card.CardCourseUtils;

import dormerix.DormeRix;

import kotlin.sequences.SequencesKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/**
 * Caches one ResultBase per id given to loadResult, which looks that id up as a card. courseIds
 * maps each cached id to its result's courseId, invalidatedAt holds the elapsedRealtime of the
 * last invalidation per id, and loadingIds holds the ids being loaded right now.
 */
public final class ResultCache extends ContentObserver {
    /**
     * Process-wide accessor; the int argument is ignored.
     */
    public static final Companion Companion = new Companion(0);
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built cache.
     */
    public static volatile ResultCache instance;

    /**
     * Holder of the one ResultCache of the process.
     */
    public static final class Companion {
        public Companion(int unused) {
        }

        /** Same as ResultCache.getInstance. */
        public ResultCache getInstance(Context context) {
            return ResultCache.getInstance(context);
        }
    }

    /**
     * The cache, made on first use with the application context, so it observes the cards and
     * courses for the whole process.
     */
    public static ResultCache getInstance(Context context) {
        ResultCache cache = instance;
        if (cache == null) {
            // Locks and reads again, so two first callers cannot each build and register a cache.
            synchronized (ResultCache.class) {
                cache = instance;
                if (cache == null) {
                    cache = new ResultCache(context.getApplicationContext());
                    instance = cache;
                }
            }
        }
        return cache;
    }

    public final Context context;
    /**
     * Card id to ResultBase; written by getResult and emptied by invalidate and clear.
     */
    public final ConcurrentHashMap results;
    public final Map courseIds;
    public final ConcurrentHashMap invalidatedAt;
    public final ConcurrentSkipListSet loadingIds;

    public ResultCache(Context context) {
        // No Handler is given, so onChange is not posted to a looper and runs on the thread that
        // delivers the notification.
        super(null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.results = new ConcurrentHashMap();
        this.invalidatedAt = new ConcurrentHashMap();
        this.loadingIds = new ConcurrentSkipListSet();
        // Synchronized, as the observer thread and the loading threads change it at once.
        Map map = Collections.synchronizedMap(new LinkedHashMap());
        this.courseIds = map;

        // notifyForDescendants is true, so per-row URIs such as cardsUri/42 reach onChange with
        // the id as their last segment.
        context.getContentResolver().registerContentObserver(EventProvider.cardsUri, true, this);
        context.getContentResolver().registerContentObserver(EventProvider.coursesUri, true, this);
    }

    public final String getPositionLabel(int pos) {
        String result;
        // pos must be at least 1. Values 1 to 4 pick ordinals[pos - 1] and anything larger reuses
        // ordinals[3]; for example, pos 2 gives ordinals[1] and pos 9 gives ordinals[3]. The array
        // needs four entries, each used later as a format string.
        if (pos <= 4) {
            Resources resources = this.context.getResources();
            String[] ordinals = resources.getStringArray(R.array.ordinals);
            result = ordinals[pos - 1];
            Intrinsics.checkNotNullExpressionValue(result, "{\n            context.re\u2026inals)[pos - 1]\n        }");
        } else {
            Resources resources = this.context.getResources();
            String[] ordinals = resources.getStringArray(R.array.ordinals);
            result = ordinals[3];
            Intrinsics.checkNotNullExpressionValue(result, "{\n            context.re\u2026ay.ordinals)[3]\n        }");
        }
        return result;
    }

    public final String getPlaceLabel(long cardId, long courseId) {
        // Unfilled ranking, so tied results still carry "=" and are resolved below.
        Collection<PlacedResult> availableResults = queryCourseResults(courseId, false);
        Iterator<PlacedResult> it = availableResults.iterator();
        int availableResultIndex = 0;
        int index = 0;
        // Linear search for the card's position in ranked order; the index ends at -1 when the
        // card is not in this course.
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else {
                Object next = it.next();
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                } else {
                    PlacedResult candidate = (PlacedResult) next;
                    ResultBase resultBase = (ResultBase) candidate.result;
                    if (resultBase.cardId == cardId) {
                        break;
                    }
                    index++;
                }
            }
        }

        List<PlacedResult> resultList = (List<PlacedResult>) availableResults;
        // Both return forms of queryCourseResults are Lists, so the cast holds.
        PlacedResult placed = (PlacedResult) (index >= 0 && index <= CollectionsKt.getLastIndex(resultList) ? resultList.get(index) : null);
        if (placed == null) {
            // A card missing from the course gets no label.
            return "";
        }
        ResultBase foundResult = (ResultBase) placed.result;
        String placeLabel = "";
        if (index != -1) {
            Pattern pattern = Pattern.compile("[0-9]+");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
            String placeMark = placed.place;
            Intrinsics.checkNotNullParameter(placeMark, "input");
            boolean isNum = pattern.matcher(placeMark).matches();

            if (isNum) {
                // The ordinal entry is chosen from the numeric place but formatted with the list
                // position plus one. For place "3" at index 2 this formats ordinals[2] with 3,
                // which then goes into the of-total string with the result count.
                placeLabel = this.context.getString(R.string.frag_cardDetail_placeOfTotal, String.format(getPositionLabel(Integer.parseInt(placeMark)), Arrays.copyOf(new Object[]{Integer.valueOf(index + 1)}, 1)), Integer.valueOf(availableResults.size()));
                Intrinsics.checkNotNullExpressionValue(placeLabel, "{\n                val or\u2026seRes.size)\n            }");
            } else if (placeMark.equals("=")) {
                // For a tie, the place is the highest numeric place among results ranked before
                // this one; for example, places "1", "2", "=" give 2 for the third card.
                List<PlacedResult> numberedBefore = new ArrayList<>();
                for (PlacedResult placedResult : availableResults) {
                    int nextIndex = availableResultIndex + 1;
                    if (availableResultIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                    } else {
                        PlacedResult current = (PlacedResult) placedResult;
                        if (availableResultIndex < index) {
                            String placedPos = current.place;
                            Pattern pattern2 = Pattern.compile("[0-9]+");
                            Intrinsics.checkNotNullExpressionValue(pattern2, "compile(pattern)");
                            Intrinsics.checkNotNullParameter(placedPos, "input");
                            if (pattern2.matcher(placedPos).matches()) {
                                numberedBefore.add(placedResult);
                            }
                        }
                        availableResultIndex = nextIndex;
                    }
                }
                List<Integer> placeNumbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(numberedBefore, 10));
                for (PlacedResult pl : numberedBefore) {
                    placeNumbers.add(Integer.parseInt(pl.place));
                }
                Iterator<Integer> numberIterator = placeNumbers.iterator();
                Integer maxOrNull = null;
                if (numberIterator.hasNext()) {
                    Integer maxElem = numberIterator.next();
                    while (numberIterator.hasNext()) {
                        Integer candidateNumber = numberIterator.next();
                        if (maxElem.compareTo(candidateNumber) < 0) {
                            maxElem = candidateNumber;
                        }
                    }
                    maxOrNull = maxElem;
                }
                Integer maxLast = maxOrNull;
                int maxInt = 1;
                if (maxLast != null) {
                    maxInt = maxLast;
                }
                // maxInt serves as both the ordinal choice and its format argument; with no
                // numbered result before the tie it stays 1.
                placeLabel = this.context.getString(R.string.frag_cardDetail_placeOfTotal, String.format(getPositionLabel(maxInt), Arrays.copyOf(new Object[]{Integer.valueOf(maxInt)}, 1)), Integer.valueOf(availableResults.size()));
                Intrinsics.checkNotNullExpressionValue(placeLabel, "{\n                val po\u2026seRes.size)\n            }");
            } else {
                // A custom place mark from the result itself is shown as it is.
                placeLabel = this.context.getString(R.string.frag_cardDetail_placeOfTotal, foundResult.getPlaceMark(), Integer.valueOf(availableResults.size()));
                Intrinsics.checkNotNullExpressionValue(placeLabel, "context.getString(R.stri\u2026ntSign(), courseRes.size)");
            }
        }
        return placeLabel;
    }

    public final ResultBase getResult(long cardId) {
        LoggerHolder.logger.log();
        // Gives a load of the same card that is already running on another thread up to 200 ms to
        // finish before the cache is checked.
        awaitLoad(cardId);

        ResultBase res = (ResultBase) results.get(cardId);
        if (res == null) {
            // Taken before loading, so a later invalidation timestamp can be compared against it.
            long start = SystemClock.elapsedRealtime();
            ResultBase created = loadResult(cardId);
            if (created != null) {
                // If another thread stored a result in the meantime, that one is kept and returned
                // instead of ours.
                res = (ResultBase) results.putIfAbsent(cardId, created);
                if (res == null) {
                    res = created;
                }
                // An invalidation since the load began drops the result stored here.
                Long invalidated = (Long) invalidatedAt.get(cardId);
                if (invalidated != null && invalidated > start) {
                    // The two-argument remove drops the entry only if it is still our object; this
                    // call still returns the result.
                    results.remove(cardId, created);
                }
            } else {
                res = null;
            }
        }

        String resName = null;
        if (res != null) {
            resName = res.name;
        }
        // A result still showing the unknown-name placeholder is returned, but evicted so the next
        // call loads it again.
        if (Intrinsics.areEqual(resName, this.context.getString(R.string.frag_cardDetail_unknownName))) {
            invalidate(cardId);
        }
        return res;
    }

    /**
     * The ranked results of a course, each tie given the place of the result before it.
     */
    public final Collection queryCourseResults(long courseId) {
        return queryCourseResults(courseId, true);
    }

    public final Collection queryCourseResults(long courseId, boolean fillEmptyWithPrev) {
        LoggerHolder.logger.log();

        // Only the _id column is fetched; per-card data comes from getResult, which loads any card
        // not yet cached.
        Cursor cur = this.context.getContentResolver().query(EventProvider.cardsUri, new String[]{"_id"}, "(course_id=?)", new String[]{String.valueOf(courseId)}, null);
        // A failed query yields an empty list rather than null.
        if (cur == null) {
            return EmptyList.INSTANCE;
        } else {
            // Each row's column 0 (the card id) is looked up with getResult; a card without a result
            // is skipped.
            List<ResultBase> courseResults;
            try {
                // Cards without a result are dropped, and the rest are ordered by ResultBase's
                // compareTo, which decides the ranking.
                courseResults = (List<ResultBase>) CollectionsKt.sorted(SequencesKt.toList(SequencesKt.mapNotNull(SequencesKt.generateSequence(() -> cur.moveToNext() ? cur : null), row -> getResult(row.getLong(0)))));
            } finally {
                cur.close();
            }
            courseResults.size();
            LoggerHolder.log();
            List<PlacedResult> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(courseResults, 10));
            int index = 0;
            for (Object o : courseResults) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                } else {
                    ResultBase resultBase = (ResultBase) o;
                    // Only results with an empty place mark are ranked by position; any other mark
                    // is kept as it is.
                    boolean takesPlace = resultBase.getPlaceMark().length() == 0;
                    String place = "=";
                    if (takesPlace && index == 0) {
                        place = "1";
                    } else if (takesPlace) {
                        // Same place as the previous result unless they compare differently
                        int compVal = resultBase.compareTo(courseResults.get(index - 1));
                        if (compVal != 0) {
                            // Ranks skip after ties: results A, B, C with B comparing equal to A
                            // get "1", "=", "3".
                            place = String.valueOf(nextIndex);
                        }
                    } else {
                        place = resultBase.getPlaceMark();
                    }

                    resultBase.toString();
                    LoggerHolder.logger.log();
                    result.add(new PlacedResult(place, resultBase));
                    index = nextIndex;
                }
            }

            // Each "=" is replaced by the last place that was not "=", so the example above
            // becomes "1", "1", "3". New PlacedResult objects are made rather than the old ones
            // changed.
            if (fillEmptyWithPrev) {
                Iterator<PlacedResult> resultIterator = result.iterator();
                List<PlacedResult> filled = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));

                String previousPlace = "";
                while (resultIterator.hasNext()) {
                    PlacedResult item = resultIterator.next();
                    if (Intrinsics.areEqual(item.place, "=")) {
                        item = new PlacedResult(previousPlace, item.result);
                    } else {
                        previousPlace = item.place;
                    }
                    filled.add(item);
                }
                return filled;
            } else {
                return result;
            }
        }
    }

    /**
     * The timestamp makes any loadResult that started before this call load again instead of
     * keeping stale data.
     */
    public final void invalidate(long cardId) {
        LoggerHolder.logger.log();
        courseIds.remove(cardId);
        results.remove(cardId);
        invalidatedAt.put(cardId, SystemClock.elapsedRealtime());
    }

    public final void clear() {
        LoggerHolder.logger.log();
        results.clear();
        courseIds.clear();
        // Clearing loadingIds means awaitLoad no longer waits for loads still in flight; those
        // loads still return their result to their own caller.
        loadingIds.clear();
        invalidatedAt.clear();
    }

    public final ResultBase loadResult(long cardId) {
        LoggerHolder.logger.log();
        // Marks the card as loading so getResult and onChange on other threads wait in awaitLoad.
        // The return paths and the unknown-mode throw remove the mark again.
        loadingIds.add(cardId);
        long start = SystemClock.elapsedRealtime();
        Context ctx = this.context;
        Intrinsics.checkNotNullParameter(ctx, "context");
        LoggerHolder.log();

        DormeRix card = CardCourseUtils.getCard(ctx, cardId);
        ResultBase res = null;
        // With no card, or a card whose course is missing, the result stays null.
        if (card != null) {
            Course course = CardCourseUtils.getCourse(ctx, card.courseId);
            ScoringMode mode = null;
            if (course != null) {
                mode = course.scoringMode;
            }
            int curInd;
            if (mode == null) {
                curInd = -1;
            } else {
                curInd = ScoringModeSwitchMap.$SwitchMap$race$ScoringMode[mode.ordinal()];
            }
            // Switch-map values 1, 2 and 3 select TimeResult, PointsResult and PenaltyResult; any
            // other value throws.
            if (curInd != -1) {
                if (curInd != 1) {
                    if (curInd != 2) {
                        if (curInd != 3) {
                            loadingIds.remove(cardId);
                            // Thrown as the checked Exception it is, with no throws clause, by way
                            // of sneakyThrow.
                            throw sneakyThrow(new Exception("The course type '" + course.scoringMode + "' is not known!"));
                        }
                        res = new PenaltyResult(ctx, card, course);
                    } else {
                        res = new PointsResult(ctx, card, course);
                    }
                } else {
                    res = new TimeResult(ctx, card, course);
                }
            }
        }

        // Reload if the entry was invalidated while it was being loaded
        Long invalidatedTime = (Long) invalidatedAt.get(cardId);
        if (invalidatedTime != null) {
            long invalidated = invalidatedTime;
            if (invalidated > start) {
                // The whole load repeats while the card keeps being invalidated after each attempt
                // began; the nested call leaves the id in loadingIds until it ends.
                return loadResult(cardId);
            }
        }
        // The result itself is not cached here. getResult stores it, while courseIds is filled
        // here so course changes can find this entry.
        if (res != null) {
            // Keys are card ids and values course ids, which the course branch of onChange matches
            // against.
            courseIds.put(cardId, res.courseId);
        }
        loadingIds.remove(cardId);
        return res;
    }

    public final void awaitLoad(long cardId) {
        String.valueOf(this.loadingIds);
        LoggerHolder.logger.log();
        // Waits at most 200 ms, yielding between checks. On timeout it returns whether or not the
        // load has ended, so callers must still handle a missing entry.
        long loadEnd = SystemClock.elapsedRealtime() + 200;
        while (this.loadingIds.contains(cardId) && SystemClock.elapsedRealtime() < loadEnd) {
            LoggerHolder.logger.log();
            Thread.yield();
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (uri != null) {
            uri.getLastPathSegment();
        }
        String.valueOf(uri);
        LoggerHolder.log();
        String lastPathSegment;
        Long rowId;
        // A last segment that is not numeric, such as the one in a collection URI, leaves rowId
        // null.
        if (uri != null && (lastPathSegment = uri.getLastPathSegment()) != null) {
            rowId = StringsKt.toLongOrNull(lastPathSegment);
        } else {
            rowId = null;
        }
        // Card and course changes are told apart by the string prefix of the URI.
        boolean updatedCard = String.valueOf(uri).startsWith(EventProvider.cardsUri.toString());

        if (updatedCard && rowId != null) {
            long cardId = rowId.longValue();
            awaitLoad(cardId);
            Long courseId = (Long) courseIds.get(cardId);
            // With no known course, the card is loaded now, which also records its course id. With
            // a known course, it is only evicted and is reloaded on the next getResult.
            if (courseId == null) {
                getResult(cardId);
                courseId = (Long) courseIds.get(cardId);
            } else {
                invalidate(cardId);
            }
            if (courseId != null) {
                Uri newUri = Uri.parse(EventProvider.resultCoursesUri + "/" + courseId);
                String.valueOf(newUri);
                LoggerHolder.log();
                // Passes itself as the observer that caused the change.
                this.context.getContentResolver().notifyChange(newUri, this);
            }
        } else if (!String.valueOf(uri).startsWith(EventProvider.coursesUri.toString()) || rowId == null) {
            LoggerHolder.log();
        } else {
            long courseId = rowId.longValue();
            LoggerHolder.log();
            // Matching keys are copied out first because invalidate removes from courseIds.
            // Changing that LinkedHashMap while iterating it would throw
            // ConcurrentModificationException.
            Iterable entries = courseIds.entrySet();
            Map matching = new LinkedHashMap();
            // Iterating a view of a synchronizedMap requires holding the map's own lock, since
            // other threads write courseIds.
            synchronized (courseIds) {
                for (Object element : entries) {
                    Map.Entry entry = (Map.Entry) element;
                    if (((Number) entry.getValue()).longValue() == courseId) {
                        matching.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            Iterable matchingKeys = matching.keySet();
            for (Object key : matchingKeys) {
                invalidate(((Number) key).longValue());
            }
            Uri newUri = Uri.parse(EventProvider.resultCoursesUri + "/" + rowId);
            String.valueOf(newUri);
            LoggerHolder.logger.log();
            // Notifies the result list of that course even when no cached card matched.
            this.context.getContentResolver().notifyChange(newUri, this);
        }
        super.onChange(selfChange, uri);
    }

    public static String formatTimeFor(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        // withHours is always true here. alwaysMinutes is true when the stored format is "MMM:SS",
        // which is also the default when nothing is stored.
        return formatDuration(value, true, Intrinsics.areEqual(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_timeFormat", "MMM:SS"), "MMM:SS"));
    }

    public static String formatDuration(int value, boolean withHours, boolean alwaysMinutes) {
        // For example, 3725 gives hours 1, minutes 2 and seconds 5.
        int hours = value / 3600;
        int minutes = (value % 3600) / 60;
        int seconds = value % 60;
        if (alwaysMinutes) {
            // Hours are folded into minutes, so 3725 renders as "62:05".
            minutes += hours * 60;
        }
        StringBuilder sb = new StringBuilder();
        // With alwaysMinutes false, hours are written whenever withHours is false or hours is
        // non-zero. For example, 3725 gives "1:02:05", while 125 gives "02:05" with withHours true
        // but "0:02:05" with it false. A negative hour count carries the sign itself, so -3725
        // gives "-1:02:05".
        if (!alwaysMinutes && (!withHours || hours != 0)) {
            sb.append(hours);
            sb.append(":");
        }
        // Java division truncates toward zero, so a negative input makes minutes and seconds
        // negative. The sign is written once, in front, and the digits use absolute values. For
        // example, -65 with alwaysMinutes gives "-01:05" and -30 gives "-00:30".
        if (value < 0 && (sb.length() == 0 || hours == 0)) {
            sb.insert(0, "-");
        }
        if (Math.abs(minutes) < 10) {
            sb.append(0);
        }
        sb.append(Math.abs(minutes));
        sb.append(":");
        if (Math.abs(seconds) < 10) {
            sb.append(0);
        }
        sb.append(Math.abs(seconds));
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "sb.toString()");
        return string;
    }

    // Throws a checked exception without declaring it in the signature
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so T is inferred as RuntimeException at the call
        // site and the compiler asks for no throws clause. The RuntimeException return type lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
