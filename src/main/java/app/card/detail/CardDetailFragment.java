/*
 * Shows the readout and result of one card, loaded through a CursorLoader over EventProvider's
 * cards URI and keyed by the cardId argument. onCreate starts loader 1001 with the fragment
 * arguments. onCreateView binds the detail views into fields. onLoadFinished then fills those
 * views and rebuilds the punch grid one row at a time through addPunchRow, in the order start,
 * control, finish and extra rows. The options menu is built only while menuVisible is true. Its
 * actions pass cardId to CardCourseUtils dialogs, to a confirmation dialog, or to BtPrinterService
 * for Bluetooth printing.
 */
package app.card.detail;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.vmadalin.easypermissions.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.card.CardCourseUtils;
import kotlin.collections.CollectionsKt;
import app.course.ResultCache;
import app.format.DateTimeFormats;
import app.logging.LoggerHolder;
import app.net.NetUtils;
import com.vmadalin.easypermissions.EasyPermissions;
import com.vmadalin.easypermissions.models.PermissionRequest;
import org.threeten.bp.LocalTime;
import kotlin.jvm.internal.Intrinsics;
import race.Course;
import race.PunchOnCourse;
import race.ResultBase;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.service.BtPrinterService;
import dormerix.DormeRix;

/**
 * Shows one card's result: the runner fields, course, result time, penalty, place, km time and
 * readout time, plus a grid with one row per start, control, finish and extra punch. The card row
 * comes from EventProvider through a CursorLoader; the result and course come from ResultCache and
 * CardCourseUtils.
 */
public final class CardDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public final LinkedHashMap viewCache;
    /**
     * The view fields are set by onCreateView from its inflated layout and are null before that.
     * Each read in onLoadFinished and addPunchRow checks its field and throws an
     * uninitialized-property exception if the field is still null.
     */
    public TextView placeView;
    public TextView resultTimeView;
    public TextView courseView;
    public TextView kmTimeView;
    public TextView penaltyView;
    public View cardTitleView;
    /**
     * addPunchRow appends five cells per row here, and onLoadFinished empties the grid before it
     * rebuilds the rows.
     */
    public GridLayout punchesView;

    public View kmTimeTitleView;
    public TextView nameView;
    public View penaltyWrapper;
    public TextView readoutTimeView;

    public TextView extIdView;
    public TextView clubView;
    public TextView cardView;

    /**
     * Read from the "cardId" argument in onCreate and stays 0 when the fragment has no arguments.
     * The menu actions and the place lookup use this value, not the id of the loaded row.
     */
    public long cardId;

    /**
     * Mirrors the last value passed to setMenuVisibility and starts false. It gates both inflating
     * the menu and preparing it.
     */
    public boolean menuVisible;

    public CardDetailFragment() {
        super();
        this.viewCache = new LinkedHashMap();
    }

    /**
     * Routes the selected item to its action for cardId. Returns true for the three
     * CardCourseUtils items and for the confirmation dialog. Returns false when the fragment is
     * detached, for any other item, and after the print item whatever that branch did.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        LoggerHolder.log();
        Context context = this.getContext();
        // A detached fragment has no context, so no dialog can be built and the item is reported
        // as not handled.
        if (context == null) {
            return false;
        } else {
            switch(menuItem.getItemId()) {
                case 2131296388:
                    // Each of these three items passes the context and the card id from the
                    // arguments to a CardCourseUtils helper and consumes the click.
                    CardCourseUtils.showCardDialog(context, this.cardId);
                    return true;
                case 2131296389:
                    CardCourseUtils.showCoursePicker(context, this.cardId);
                    return true;
                case 2131296392:
                    CardCourseUtils.reassignCard(context, this.cardId);
                    return true;
                case 2131296393:
                    // The positive button hands the action to MenuClickListener with the context
                    // and this fragment. The negative button has no listener, so it only closes
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCustomTitle(CardCourseUtils.createLabelView(context, 2131689560));
                    builder.setMessage(2131689559);
                    builder.setPositiveButton(2131689876, new MenuClickListener(context, this, this, 0));
                    builder.setNegativeButton(2131689738, null);
                    builder.show();
                    return true;
                case 2131296398:
                    // With Bluetooth off, the user is asked to enable it (request code 385) and
                    // nothing is printed. The action has to be chosen again afterwards.
                    // From API 31 that request needs BLUETOOTH_CONNECT, so without it the
                    // permissions below are asked first.
                    if(!BluetoothAdapter.getDefaultAdapter().isEnabled() && (Build.VERSION.SDK_INT < 31 || EasyPermissions.hasPermissions(this.getContext(), "android.permission.BLUETOOTH_CONNECT"))) {
                        Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        this.startActivityForResult(enableIntent, 385, null);
                    } else {
                        // Reached when Bluetooth is already on, or on API 31 and above when the
                        // connect permission is still missing, so the enable request cannot be
                        // made yet.
                        long printCardId = this.cardId;
                        if (Build.VERSION.SDK_INT >= 31) {
                            // Both connect and scan are required. If either is missing,
                            // EasyPermissions shows the request on the host activity and nothing
                            // is printed, so print must be chosen again after the grant.
                            if (!EasyPermissions.hasPermissions(this.getContext(), "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN")) {
                                LoggerHolder.logNoArgs();
                                String rationale = this.requireContext().getString(R.string.rationale_ask);
                                String positiveText = this.requireContext().getString(17039370);
                                String negativeText = this.requireContext().getString(17039360);
                                String[] permissions = new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
                                PermissionRequest request = new PermissionRequest(0, 0, permissions, rationale, positiveText, negativeText);
                                EasyPermissions.requestPermissions(this.requireActivity(), request);
                                return false;
                            }

                            LoggerHolder.logNoArgs();
                            Context serviceContext = this.requireContext();
                            // The service gets the PRINT_CARD action and the card id as a long
                            // extra. The fragment does no printing itself and does not wait for a
                            // result.
                            Intent printIntent = new Intent(serviceContext, BtPrinterService.class);
                            printIntent.setAction("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD");
                            printIntent.putExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", printCardId);
                            serviceContext.startService(printIntent);

                        } else {
                            // Below API 31 no runtime Bluetooth permission is checked, and the
                            // same print intent is sent at once.
                            Context serviceContext = this.requireContext();
                            Intent printIntent = new Intent(serviceContext, BtPrinterService.class);
                            printIntent.setAction("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD");
                            printIntent.putExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", printCardId);
                            serviceContext.startService(printIntent);
                        }
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Shows the print item only when the default shared preferences hold a receipt printer
     * address. A missing key falls back to an empty string, so having no printer set and having an
     * empty value both hide the item.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        LoggerHolder.log();
        if(this.menuVisible) {
            String printerMac = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getString("pref_key_receiptPrinterMac", "");
            MenuItem printItem = menu.findItem(2131296398);
            Intrinsics.checkNotNull(printerMac);
            boolean noPrinter;
            if(printerMac.length() == 0) {
                noPrinter = true;
            } else {
                noPrinter = false;
            }
            printItem.setVisible(!noPrinter);

        }
    }

    /**
     * Calls super first so the framework keeps its own menu state, then records the flag that
     * onCreateOptionsMenu and onPrepareOptionsMenu check.
     */
    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        LoggerHolder.log();
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
    }

    /**
     * Appends one row to the grid. Cells are added in the order code, description, totalTime,
     * penalty, elapsedTime, because GridLayout places children by order alone. Callers pass the
     * clock time as elapsedTime and the signed split as penalty. For example, a control row shows
     * "3.", "(45)", the bold total since start, "+split" and then the clock time. Adding the cells
     * in another order would shift every later column.
     */
    public final void addPunchRow(String code, String description, String elapsedTime, String totalTime, String penalty) {
        // Dimensions are read in pixels and cut to whole pixels. setTextSize with unit 0 then
        // applies them as raw pixels, so the sizes do not scale again.
        float codeTextSize = (float) ((int) this.getResources().getDimension(2131165310));
        float timeTextSize = (float) ((int) this.getResources().getDimension(2131165312));
        TextView codeText = new TextView(this.getActivity());
        codeText.setText(code);
        codeText.setPadding(0, 0, 20, 0);
        codeText.setTextSize(0, codeTextSize);
        TextView descriptionText = null;
        if(description == null) {
            // Without a description the label spans both leading columns
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // spec(0, 2) starts at column 0 and covers two columns. A row without a description
            // therefore still fills five cells, and its later cells line up with rows that have
            // one.
            params.columnSpec = GridLayout.spec(0, 2);
            codeText.setLayoutParams(params);
        } else {
            // The description uses the smaller time text size and wider right padding than the
            // code cell.
            descriptionText = new TextView(this.getActivity());
            descriptionText.setText(description);
            descriptionText.setPadding(0, 0, 40, 0);
            descriptionText.setTextSize(0, timeTextSize);
        }

        TextView timeText = new TextView(this.getActivity());
        timeText.setText(elapsedTime);

        timeText.setPadding(0, 0, 40, 0);
        timeText.setTextSize(0, timeTextSize);
        TextView totalTimeText = new TextView(this.getActivity());
        totalTimeText.setText(totalTime);
        totalTimeText.setPadding(0, 0, 20, 0);
        totalTimeText.setTextSize(0, codeTextSize);
        // The total column is the only bold one, and it uses the larger code text size.
        totalTimeText.setTypeface(null, Typeface.BOLD);
        TextView penaltyTextView = new TextView(this.getActivity());
        penaltyTextView.setText(penalty);
        penaltyTextView.setPadding(0, 0, 40, 0);
        penaltyTextView.setTextSize(0, timeTextSize);
        GridLayout punchesGrid = this.punchesView;
        if(punchesGrid == null) {
            Intrinsics.throwUninitializedPropertyAccessException("punchesView");
            throw (RuntimeException)null;
        } else {
            punchesGrid.addView(codeText);
            if(descriptionText != null) {
                punchesGrid = this.punchesView;
                if(punchesGrid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("punchesView");
                    throw (RuntimeException)null;
                }

                punchesGrid.addView(descriptionText);
            }

            punchesGrid = this.punchesView;
            if (punchesGrid == null) {
                Intrinsics.throwUninitializedPropertyAccessException("punchesView");
                throw (RuntimeException) null;
            } else {
                punchesGrid.addView(totalTimeText);
                punchesGrid = this.punchesView;
                if (punchesGrid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("punchesView");
                    throw (RuntimeException) null;
                } else {
                    punchesGrid.addView(penaltyTextView);
                    punchesGrid = this.punchesView;
                    if (punchesGrid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("punchesView");
                        throw (RuntimeException) null;
                    } else {
                        punchesGrid.addView(timeText);
                    }
                }
            }
        }
    }

    /**
     * Queries all columns of the cards URI for the row whose _id equals the cardId argument, with
     * no sort order. When args is null, String.valueOf turns the null Long into the text "null",
     * and that text becomes the selection value.
     */
    @Override
    public final CursorLoader onCreateLoader(int id, Bundle args) {
        String.valueOf(args != null ? Long.valueOf(args.getLong("cardId")) : null);

        LoggerHolder.log();
        Long loadCardId = args != null ? Long.valueOf(args.getLong("cardId")) : null;
        Context ctx = this.requireContext();
        Uri cardsUri = EventProvider.cardsUri;
        String[] selectionArgs = new String[]{String.valueOf(loadCardId)};
        return new CursorLoader(ctx, cardsUri, null, "_id=?", selectionArgs, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Intrinsics.checkNotNullParameter(loader, "loader");
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        cursor.getCount();

        LoggerHolder.log();
        if(cursor.moveToFirst()) {
            // Only the first row is read, which matches the single-id selection of onCreateLoader.
            DormeRix card = NetUtils.readCard(cursor);
            Context context = this.getContext();
            if(context != null) {
                ResultBase result = ResultCache.getInstance(context).getResult(card.id);
                if(result != null) {
                    Course course = CardCourseUtils.getCourse(context, card.courseId);
                    if(course != null) {
                        TextView textView = this.nameView;
                        if(textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nameView");
                            throw (RuntimeException)null;
                        }

                        textView.setText(card.getFullName());
                        textView = this.clubView;
                        if(textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("clubView");
                            throw (RuntimeException)null;
                        }

                        textView.setText(card.getClub());
                        textView = this.extIdView;
                        if(textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("extIdView");
                            throw (RuntimeException)null;
                        }

                        textView.setText(card.externalId);
                        // The card title and the number are shown or hidden together. A number of
                        // zero or below sets both to visibility 8 (GONE), so they take no space.
                        if(card.cardNumber > 0) {
                            View view = this.cardTitleView;
                            if(view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardTitleView");
                                throw (RuntimeException)null;
                            }

                            view.setVisibility(0);
                            view = this.cardView;
                            if(view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                throw (RuntimeException)null;
                            }

                            view.setVisibility(0);
                            TextView cardNumberText = this.cardView;
                            if(cardNumberText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                throw (RuntimeException)null;
                            }

                            cardNumberText.setText(String.valueOf(card.cardNumber));
                        } else {
                            View view = this.cardTitleView;
                            if(view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardTitleView");
                                throw (RuntimeException)null;
                            }

                            view.setVisibility(8);
                            view = this.cardView;
                            if(view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                throw (RuntimeException)null;
                            }

                            view.setVisibility(8);
                        }

                        long courseId = course.id;
                        // A course id of 0 shows a fixed string resource instead of the course
                        // name. The same courseId is used for the place lookup further down.
                        if(courseId != 0L) {
                            TextView courseText = this.courseView;
                            if(courseText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("courseView");
                                throw (RuntimeException)null;
                            }

                            courseText.setText(course.name);
                        } else {
                            TextView courseText = this.courseView;
                            if(courseText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("courseView");
                                throw (RuntimeException)null;
                            }

                            courseText.setText(2131689695);
                        }

                        TextView resultText = this.resultTimeView;
                        if(resultText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("resultTimeView");
                            throw (RuntimeException)null;
                        }

                        int typefaceStyle;
                        // In Typeface's style constants, 3 is bold italic and 1 is bold. A card
                        // with statusFixed set therefore shows its result time in italics as well
                        // as bold.
                        if(card.statusFixed) {
                            typefaceStyle = 3;
                        } else {
                            typefaceStyle = 1;
                        }

                        resultText.setTypeface(null, typefaceStyle);
                        resultText = this.resultTimeView;
                        if(resultText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("resultTimeView");
                            throw (RuntimeException)null;
                        }

                        resultText.setText(result.getFormattedTime(true));
                        // The penalty row appears only for non-empty penalty text. Otherwise the
                        // whole wrapper is GONE, so no empty label is left in the layout.
                        if(result.penaltyText().length() > 0) {
                            View wrapper = this.penaltyWrapper;
                            if(wrapper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("penaltyWrapper");
                                throw (RuntimeException)null;
                            }

                            wrapper.setVisibility(View.VISIBLE);
                            TextView penaltyText = this.penaltyView;
                            if(penaltyText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("penaltyView");
                                throw (RuntimeException)null;
                            }

                            penaltyText.setText(result.penaltyText());
                        } else {
                            View wrapper = this.penaltyWrapper;
                            if(wrapper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("penaltyWrapper");
                                throw (RuntimeException)null;
                            }

                            wrapper.setVisibility(8);
                        }

                        TextView placeText = this.placeView;
                        if(placeText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("placeView");
                            throw (RuntimeException)null;
                        }

                        // The place label is looked up by the fragment's cardId and the course id
                        // taken above.
                        placeText.setText(ResultCache.getInstance(context).getPlaceLabel(this.cardId, courseId));
                        // A km time of exactly "--" hides both the title and the value. Any other
                        // text shows both, with the text as is.
                        if(Intrinsics.areEqual(result.kmTime(), "--")) {
                            View kmView = this.kmTimeTitleView;
                            if(kmView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("kmTimeTitleView");
                                throw (RuntimeException)null;
                            }

                            kmView.setVisibility(8);
                            kmView = this.kmTimeView;
                            if(kmView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("kmTimeView");
                                throw (RuntimeException)null;
                            }

                            kmView.setVisibility(8);
                        } else {
                            View kmView = this.kmTimeTitleView;
                            if(kmView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("kmTimeTitleView");
                                throw (RuntimeException)null;
                            }

                            kmView.setVisibility(0);
                            kmView = this.kmTimeView;
                            if(kmView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("kmTimeView");
                                throw (RuntimeException)null;
                            }

                            kmView.setVisibility(0);
                            TextView kmText = this.kmTimeView;
                            if(kmText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("kmTimeView");
                                throw (RuntimeException)null;
                            }

                            kmText.setText(result.kmTime());
                        }

                        TextView readoutText = this.readoutTimeView;
                        if(readoutText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("readoutTimeView");
                            throw (RuntimeException)null;
                        }

                        String readoutString;
                        // Time.parse reads the stored readout string, and normalize(true) settles
                        // its fields without using daylight saving. "%T" gives hours, minutes and
                        // seconds, such as 14:05:09.
                        if(card.readoutTime != null) {
                            Time time = new Time();
                            time.parse(card.readoutTime);
                            time.normalize(true);
                            readoutString = time.format("%T");
                            Intrinsics.checkNotNullExpressionValue(readoutString, "time.format(\"%T\")");
                            Time now = new Time();
                            now.setToNow();

                            LoggerHolder.logNoArgs();
                            LoggerHolder.logNoArgs();
                            // Append the date when the card was not read out today
                            if(now.yearDay != time.yearDay) {
                                // The added part is a tab and then the date in parentheses, for
                                // example "14:05:09\t(YYYY-MM-DD)". The check compares only the
                                // day of the year of the readout with that of now.
                                String dateString = time.format("%t (%F)");
                                readoutString = readoutString + dateString;
                            }
                        } else {
                            // A card without a readout time shows an empty field, which also
                            // clears any value from an earlier load.
                            readoutString = "";
                        }

                        readoutText.setText(readoutString);
                        GridLayout punchesGrid = this.punchesView;
                        if(punchesGrid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("punchesView");
                            throw (RuntimeException)null;
                        }

                        // Clearing first keeps a reload of the cursor from adding a second copy of
                        // every row.
                        punchesGrid.removeAllViews();
                        // Every start entry overwrites startTime, so with several starts the last
                        // one is the baseline for all totals. With no start entry, LocalTime.MIDNIGHT
                        // is the baseline.
                        LocalTime startTime = LocalTime.MIDNIGHT;
                        ArrayList resultEntries = result.entries;
                        String.valueOf(resultEntries);
                        LoggerHolder.logNoArgs();
                        List starts = new ArrayList();
                        Iterator entryIterator = resultEntries.iterator();

                        while(entryIterator.hasNext()) {
                            Object element = entryIterator.next();
                            // Start entries have type "S". They are collected first so that
                            // startTime is set before any control, finish or extra total is
                            // computed.
                            if(((PunchOnCourse)element).type.equals("S")) {
                                starts.add(element);
                            }
                        }

                        entryIterator = starts.iterator();

                        while(entryIterator.hasNext()) {
                            PunchOnCourse startPunch = (PunchOnCourse)entryIterator.next();
                            String startTitle = this.getString(2131689720);
                            Intrinsics.checkNotNullExpressionValue(startTitle, "getString(R.string.frag_cardDetail_startTitle)");
                            LocalTime startAbsTime = startPunch.absTime;
                            String start = startAbsTime != null ? startAbsTime.format(DateTimeFormats.defaultTime) : null;
                            if(start == null) {
                                start = "";
                            }

                            // The start row's note is one of two string resources, chosen by
                            // whether card.getStartDelta() is zero or more or below zero.
                            String startNote = this.getString(card.getStartDelta() >= 0 ? 2131689715 : 2131689721);
                            Intrinsics.checkNotNullExpressionValue(startNote, "getString(if (card.start…rag_cardDetail_timeStart)");
                            // A null description makes the title span two columns. The clock time
                            // goes in the last cell, and the total cell stays empty.
                            this.addPunchRow(startTitle, null, start, "", startNote);
                            // If a start entry has no absTime, startTime becomes null, and the
                            // first later row that needs a total throws at its null check on
                            // startTime.
                            startTime = startPunch.absTime;
                        }

                        List controlPunches = new ArrayList();
                        entryIterator = resultEntries.iterator();

                        while(entryIterator.hasNext()) {
                            Object element = entryIterator.next();
                            PunchOnCourse it = (PunchOnCourse)element;
                            // "C" and "M" entries share one number sequence in their order in
                            // result.entries. A control without a punch still uses up its number,
                            // so the numbers follow the course.
                            if(CollectionsKt.listOf(new String[]{"C", "M"}).contains(it.type)) {
                                controlPunches.add(element);
                            }
                        }

                        entryIterator = controlPunches.iterator();

                        LocalTime previousTime = startTime;
                        int index = 0;

                        // Punched controls ("C") show times, the others only their code
                        while(entryIterator.hasNext()) {
                            Object element = entryIterator.next();
                            int number = index + 1;
                            // Guard on the running index. An int counter that wrapped below zero
                            // throws here instead of showing a wrong number.
                            if(index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw (RuntimeException)null;
                            }

                            PunchOnCourse punch = (PunchOnCourse)element;
                            // Only "C" entries move previousTime forward, so a split is measured
                            // from the last punched control and skips any "M" rows between.
                            // Example: start 10:00:00, control 1 at 10:04:30, control 2 unpunched,
                            // control 3 at 10:09:00. Control 3's split then runs from 10:04:30,
                            // and its total from 10:00:00. A "C" entry must carry an absTime, or
                            // checkNotNull throws.
                            if(punch.type.equals("C")) {
                                Intrinsics.checkNotNullExpressionValue(previousTime, "previousTime");
                                LocalTime absTime = punch.absTime;
                                Intrinsics.checkNotNull(absTime);
                                int split = NetUtils.timeDifference(previousTime, absTime);
                                String numberText = number + ".";
                                // For code 45 with 10 points the description is "(45) 10" followed
                                // by a string resource. With zero or negative points it is just
                                // "(45)".
                                String desc = "(" + punch.code + ")" + (punch.points > 0 ? " " + punch.points + this.getString(2131689516) : "");
                                String time = absTime.format(DateTimeFormats.defaultTime);
                                String timeString = time;
                                if(time == null) {
                                    timeString = "";
                                }

                                Intrinsics.checkNotNullExpressionValue(startTime, "startTime");
                                String totalTime = ResultCache.formatTimeFor(context, NetUtils.timeDifference(startTime, absTime));
                                String sign = "";
                                // A split of zero or more gets an explicit "+". A negative split
                                // gets no prefix and shows only the text from formatTimeFor.
                                if(split >= 0) {
                                    sign = "+";
                                }

                                this.addPunchRow(numberText, desc, timeString, totalTime, sign.concat(ResultCache.formatTimeFor(context, split)));
                                previousTime = absTime;
                            } else {
                                // An unpunched control shows its number and code, "--" in the
                                // clock and total cells, and an empty split cell.
                                this.addPunchRow(number + ".", "(" + punch.code + ")", "--", "--", "");
                            }

                            index = number;
                        }

                        List finishes = new ArrayList();
                        Iterator finishIterator = resultEntries.iterator();

                        while(finishIterator.hasNext()) {
                            Object element = finishIterator.next();
                            if(((PunchOnCourse)element).type.equals("F")) {
                                finishes.add(element);
                            }
                        }

                        finishIterator = finishes.iterator();

                        while(finishIterator.hasNext()) {
                            PunchOnCourse finish = (PunchOnCourse)finishIterator.next();
                            // A timed finish gets its split from the last punched control, or from
                            // startTime when no control was punched, and its total from startTime.
                            // A finish without a time shows "--" in both of those cells.
                            if(finish.absTime != null) {
                                Intrinsics.checkNotNullExpressionValue(previousTime, "previousTime");
                                LocalTime absTime = finish.absTime;
                                int split = NetUtils.timeDifference(previousTime, absTime);
                                String finishTitle = this.getString(2131689709);
                                Intrinsics.checkNotNullExpressionValue(finishTitle, "getString(R.string.frag_cardDetail_finishTitle)");
                                String finishTime = absTime.format(DateTimeFormats.defaultTime);
                                Intrinsics.checkNotNullExpressionValue(finishTime, "finish.absTime.format(defaultTime)");
                                Intrinsics.checkNotNullExpressionValue(startTime, "startTime");
                                String time = ResultCache.formatTimeFor(context, NetUtils.timeDifference(startTime, absTime));
                                String sign = "";
                                if(split >= 0) {
                                    sign = "+";
                                }

                                this.addPunchRow(finishTitle, null, finishTime, time, sign.concat(ResultCache.formatTimeFor(context, split)));
                            } else {
                                String finishTitle = this.getString(2131689709);
                                Intrinsics.checkNotNullExpressionValue(finishTitle, "getString(R.string.frag_cardDetail_finishTitle)");
                                this.addPunchRow(finishTitle, null, "--", "--", "");
                            }
                        }

                        List extras = new ArrayList();
                        entryIterator = resultEntries.iterator();

                        while(entryIterator.hasNext()) {
                            Object element = entryIterator.next();
                            PunchOnCourse it = (PunchOnCourse)element;
                            if(it.type.equals("E")) {
                                extras.add(element);
                            }
                        }

                        // Extras are ordered by SortComparator(0) before they are shown. A blank
                        // five-cell row is added first only when at least one extra exists, and it
                        // separates them from the course rows.
                        List sortedExtras = CollectionsKt.sortedWith(extras, new SortComparator(0));
                        if(!sortedExtras.isEmpty()) {
                            this.addPunchRow("", null, "", "", "");
                        }

                        Iterator extraIterator = sortedExtras.iterator();

                        while(extraIterator.hasNext()) {
                            PunchOnCourse extra = (PunchOnCourse)extraIterator.next();
                            String codeText = "(" + extra.code + ")";
                            LocalTime extraTime = extra.absTime;
                            String timeString = extraTime != null ? extraTime.format(DateTimeFormats.defaultTime) : null;
                            if(timeString == null) {
                                timeString = "";
                            }

                            Intrinsics.checkNotNullExpressionValue(startTime, "startTime");
                            // Each extra needs an absTime, because checkNotNull throws without one
                            // before the total can be computed.
                            Intrinsics.checkNotNull(extraTime);
                            int totalSeconds = NetUtils.timeDifference(startTime, extraTime);
                            // An extra row has an empty label cell, the code as its description,
                            // the clock time, the total since startTime, and no split.
                            this.addPunchRow("", codeText, timeString, ResultCache.formatTimeFor(context, totalSeconds), "");
                        }
                    }
                }
            }
        }
    }

    /**
     * The fragment keeps no reference to the cursor, so a reset needs no cleanup, and the views
     * keep their last content.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        Intrinsics.checkNotNullParameter(loader, "arg0");
    }

    /**
     * Passing the arguments bundle to initLoader is what gives onCreateLoader its cardId. Without
     * arguments no loader starts, cardId stays 0, and the detail views are never filled.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LoggerHolder.log();
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            this.cardId = arguments.getLong("cardId");
            LoaderManager.getInstance(this).initLoader(1001, arguments, this);
        }

        // Without this call the framework does not call onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
    }

    /**
     * Inflates the menu resource only while menuVisible is true. With the flag false the menu
     * stays empty, and the print item is never created.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        LoggerHolder.log();
        if(this.menuVisible) {
            inflater.inflate(2131558403, menu);
        }
    }

    /**
     * Inflates the detail layout without attaching it to container, and stores every view that
     * onLoadFinished writes to. Each check fails here with the resource name if an id is missing
     * from the layout, instead of failing later while the result is being filled in.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492909, container, false);
        View found = view.findViewById(2131296380);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_name)");
        this.nameView = (TextView)found;
        found = view.findViewById(2131296373);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_club)");
        this.clubView = (TextView)found;
        found = view.findViewById(2131296371);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_card)");
        this.cardView = (TextView)found;
        found = view.findViewById(2131296376);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_extId)");
        this.extIdView = (TextView)found;
        found = view.findViewById(2131296375);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_course)");
        this.courseView = (TextView)found;
        found = view.findViewById(2131296386);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_resultTime)");
        this.resultTimeView = (TextView)found;
        found = view.findViewById(2131296381);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_penalty)");
        this.penaltyView = (TextView)found;
        found = view.findViewById(2131296383);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_place)");
        this.placeView = (TextView)found;
        found = view.findViewById(2131296378);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_kmTime)");
        this.kmTimeView = (TextView)found;
        found = view.findViewById(2131296385);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_readoutTime)");
        this.readoutTimeView = (TextView)found;
        found = view.findViewById(2131296384);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_punchGrid)");
        this.punchesView = (GridLayout)found;
        found = view.findViewById(2131296372);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_cardTitle)");
        this.cardTitleView = found;
        found = view.findViewById(2131296382);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_penaltyWrapper)");
        this.penaltyWrapper = found;
        found = view.findViewById(2131296379);
        Intrinsics.checkNotNullExpressionValue(found, "v.findViewById(R.id.card_detail_kmTimeTitle)");
        this.kmTimeTitleView = found;
        return view;
    }

    /**
     * Empties viewCache when the view hierarchy is torn down. The bound view fields still point at
     * the old views until onCreateView runs again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

}
