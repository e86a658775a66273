/*
 * Dialog preference that stores a date as a year-MM-dd string. On open it makes a new DatePicker
 * and fills it from the stored value, or with today when none is stored. On a positive close it
 * reads that picker and persists a zero-padded string. The datePicker field links the two steps,
 * so closing reads the picker made by the latest open.
 */
package se.lanbevik.soldarix.event.preferences;

import app.logging.LoggerHolder;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DatePreference
        extends DialogPreference
        implements DatePicker.OnDateChangedListener
{
    /**
     * Replaced on each dialog open and null before the first one; the close path throws if it is
     * still null.
     */
    public DatePicker datePicker;

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Changes are not tracked here; onDialogClosed reads the values straight from the picker.
        Intrinsics.checkNotNullParameter(view, "view");
    }

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        // Persistence makes the chosen date get saved under this preference's key.
        this.setPersistent(true);
    }

    public DatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.setPersistent(true);
    }

    @Override
    public final View onCreateDialogView() {
        LoggerHolder.log();
        this.datePicker = new DatePicker(getContext());
        DatePicker picker = this.datePicker;

        // Hides the calendar view, so the picker shows only its field controls.
        picker.setCalendarViewShown(false);

        String storedValue  = getPersistedString("");
        Time time = new Time();

        Intrinsics.checkNotNullExpressionValue(storedValue, "storedValue");
        // An empty stored string, the default, starts the picker at the current date.
        if (storedValue.length() == 0) {
            time.setToNow();
        } else {
            "Date is: ".concat(storedValue);
            LoggerHolder.log();
            // Split on "-" and drop trailing empty parts
            Pattern pattern = Pattern.compile("-");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
            StringsKt.requireNonNegativeLimit(0);
            Matcher matcher = pattern.matcher(storedValue);
            List parts;
            // Without any dash the split gives a one-element list holding the whole string, which
            // later fails the index access for the month.
            if (!matcher.find()) {
                parts = CollectionsKt.listOf(storedValue.toString());
            } else {
                ArrayList matchList = new ArrayList(10);
                int startIndex = 0;
                do {
                    // Each match adds the text before the dash, and the text after the last dash
                    // is added below; "12-3-" splits into "12", "3" and "".
                    matchList.add(storedValue.subSequence(startIndex, matcher.start()).toString());
                    startIndex = matcher.end();
                } while (matcher.find());
                matchList.add(storedValue.subSequence(startIndex, storedValue.length()).toString());
                parts = matchList;
            }
            Collection nonEmptyParts = EmptyList.INSTANCE;
            if (!parts.isEmpty()) {
                // Walks back from the end to the last non-empty part and keeps every part up to
                // it, so "12", "3", "" becomes "12", "3"; empty parts in the middle stay, and an
                // all-empty list becomes the empty list.
                ListIterator iterator = parts.listIterator(parts.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        nonEmptyParts = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                        break;
                    }
                }
            }
            String[] dateParts = (String[]) nonEmptyParts.toArray(new String[0]);
            // Needs at least three numeric parts: fewer throw ArrayIndexOutOfBoundsException and
            // non-digits throw NumberFormatException. Time.month counts from 0, so a stored month
            // of 1 becomes 0.
            time.year = Integer.parseInt(dateParts[0]);
            time.month = Integer.parseInt(dateParts[1]) - 1;
            time.monthDay = Integer.parseInt(dateParts[2]);
        }

        DatePicker current = datePicker;
        if (current != null) {
            // Registers this object as the change listener and sets the picker to the parsed or
            // current date.
            current.init(time.year, time.month, time.monthDay, this);
            current = datePicker;
            if (current != null) {
                return current;
            }
        }

        // Reached only if the field is null, and throws the uninitialized-property exception.
        Intrinsics.throwUninitializedPropertyAccessException("dp");
        throw null;
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        LoggerHolder.log();
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        LoggerHolder.log();
        super.onDialogClosed(positiveResult);
        // A negative close keeps the stored value unchanged.
        if (!positiveResult) {
        } else {
            DatePicker picker = this.datePicker;
            if (picker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dp");
            }

            String dateText = picker.getYear() + "-";
            picker = this.datePicker;
            if (picker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dp");
            }

            // Picker months count from 0, so 1 is added back, and values below 10 get a leading
            // zero: month index 4 is written as 05.
            int value = picker.getMonth() + 1;
            if (value < 10) {
                dateText = dateText + '0';
            }

            dateText = dateText + value + '-';
            picker = this.datePicker;
            if (picker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dp");
            }

            // Days below 10 are padded too, so 7 becomes 07; the year is written without padding.
            value = picker.getDayOfMonth();
            if (value < 10) {
                dateText = dateText + '0';
            }

            dateText = dateText + value;
            // The stored string has the dash-separated layout that onCreateDialogView parses on
            // the next open.
            this.persistString(dateText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoggerHolder.log();
        super.onDismiss(dialog);
    }
}
