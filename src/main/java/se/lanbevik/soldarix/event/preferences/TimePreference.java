/*
 * Dialog preference that stores a 24-hour time as an HH:mm string, defaulting to "12:00" when
 * nothing is stored. Each open builds a new TimePicker, splits the stored string into hour and
 * minute and shows them. A positive close reads the picker through getTimePicker and persists the
 * zero-padded text. getStoredTime returns the raw persisted string with the same default.
 */
package se.lanbevik.soldarix.event.preferences;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimePreference extends DialogPreference implements TimePicker.OnTimeChangedListener {

    /**
     * Null until the first dialog open; getTimePicker throws in that state.
     */
    public TimePicker timePicker;


    public TimePreference(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setPersistent(true);
    }

    public TimePreference(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setPersistent(true);
    }

    public final String getStoredTime() {
        // Returns the persisted text as is, or "12:00" when nothing has been stored yet.
        String storedTime = this.getPersistedString("12:00");
        Intrinsics.checkNotNullExpressionValue(storedTime, "getPersistedString(\"12:00\")");
        return storedTime;

    }

    @Override
    public final View onCreateDialogView() {
        // A new picker is made on each open. Before the first open, getTimePicker throws.
        this.timePicker = new TimePicker(this.getContext());
        // 24-hour mode lets hours 0 to 23 round-trip without an AM/PM field.
        this.getTimePicker().setIs24HourView(true);

        // Uses the same default as getStoredTime, so an unset preference parses to hour 12 and
        // minute 0.
        String storedTime = this.getPersistedString("12:00");
        Intrinsics.checkNotNullExpressionValue(storedTime, "storedValue");
        // Split on ":" and drop trailing empty parts
        Pattern pattern  = Pattern.compile(":");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        StringsKt.requireNonNegativeLimit(0);
        Matcher matcher = pattern.matcher(storedTime);
        List strings;
        // "9:05" splits into "9" and "05"; without any colon the list has one element and times[1]
        // below throws ArrayIndexOutOfBoundsException.
        if (matcher.find()) {
            ArrayList matchList = new ArrayList(10);
            int startIndex = 0;

            do {
                matchList.add((storedTime).subSequence(startIndex, matcher.start()).toString());
                startIndex = matcher.end();
            } while(matcher.find());

            matchList.add((storedTime).subSequence(startIndex, (storedTime).length()).toString());
            strings = matchList;
        } else {
             strings = CollectionsKt.listOf(storedTime.toString());
        }

        Collection nonEmptyStrings = EmptyList.INSTANCE;
        if (!strings.isEmpty()) {
            // Walks back from the end to the last non-empty part and keeps everything up to it, so
            // "12:" becomes just "12", which leaves no minute to read.
            ListIterator iterator = strings.listIterator(strings.size());

            while (iterator.hasPrevious()) {
                if (((String) iterator.previous()).length() == 0) {
                    continue;
                }

                nonEmptyStrings = CollectionsKt.take(strings, iterator.nextIndex() + 1);
                break;
            }
        }

        String[] times = (String[]) nonEmptyStrings.toArray(new String[0]);

        // parseInt accepts leading zeros, so "05" gives 5; a part that is not a number throws
        // NumberFormatException.
        this.getTimePicker().setCurrentHour(Integer.parseInt(times[0]));
        this.getTimePicker().setCurrentMinute(Integer.parseInt(times[1]));
        return this.getTimePicker();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The change callback does nothing; the time is read from the picker only when the dialog
        // closes.
        Intrinsics.checkNotNullParameter(view, "arg0");
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A negative close leaves the stored time unchanged.
        if (positiveResult) {
            Number currentHour = this.getTimePicker().getCurrentHour();
            Intrinsics.checkNotNullExpressionValue(currentHour, "tp.currentHour");
            int value = (currentHour).intValue();
            // Hours and minutes below 10 get a leading zero: hour 9 and minute 5 give "09:05", and
            // hour 14 with minute 30 gives "14:30".
            String timeText = value < 10 ? "0" : "";
            timeText = timeText + this.getTimePicker().getCurrentHour() + ":";


            Number currentMinute = this.getTimePicker().getCurrentMinute();
            Intrinsics.checkNotNullExpressionValue(currentMinute, "tp.currentMinute");
            value = (currentMinute).intValue();
            timeText = value < 10 ? timeText + '0' : timeText;
            timeText = timeText + this.getTimePicker().getCurrentMinute();
            this.persistString(timeText);
        }
    }

    /**
     * Returns the field or throws the Kotlin uninitialized-property exception naming "tp"; the
     * throw null after it is never reached because that call always throws.
     */
    public final TimePicker getTimePicker() {
        if (this.timePicker != null) {
            return this.timePicker;
        }
        else{
            Intrinsics.throwUninitializedPropertyAccessException("tp");
            throw null;
        }
    }

}
