/*
 * Shows the details of one course read from the event content provider. The fragment arguments
 * must carry "courseId": onCreate stores it and starts loader 0 with those arguments, and
 * onCreateLoader turns them into a CursorLoader on EventProvider.coursesUri filtered by "_id".
 * onLoadFinished reads the first row into course and fills the text views that onCreateView bound,
 * so those views must be bound before a load finishes or the null checks throw. The scoring mode
 * picks which of the type, point-limit and time-limit rows are shown. Two options-menu items
 * either open a confirmation dialog or show the course dialog for courseId.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import app.card.CardCourseUtils;
import app.net.NetUtils;
import race.Course;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

public final class CourseInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Cleared in onDestroyView.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    /**
     * Null until a load returns at least one row, then replaced on every later non-empty load.
     */
    public Course course;
    /**
     * Taken from the "courseId" argument in onCreate and stays 0 when there are no arguments; the
     * second menu item passes it to CardCourseUtils.showCourseDialog.
     */
    public long courseId;
    /**
     * This field and the view fields below are assigned in onCreateView; any of them read while
     * still null makes onLoadFinished throw an UninitializedPropertyAccessException naming the
     * field.
     */
    public TextView climbTitle;
    public TextView climbView;
    public TextView codesView;
    public TextView lengthTitle;
    public TextView lengthView;
    public View pointLimitWrapper;
    public TextView pointLimitView;
    public TextView nameView;
    public TextView startTimeView;
    public View timeLimitWrapper;
    public TextView timeLimitView;
    public TextView timePenaltyView;
    public TextView typeView;
    public View typeWrapper;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        LoggerHolder.log();
        Context context = this.getContext();
        // A fragment without a context has no dialog to show, so it returns false and the item is
        // left to other handlers.
        if (context == null) {
            return false;
        } else {
            DialogInterface.OnClickListener listener;
            switch(item.getItemId()) {
                case 2131296586:
                    // The dialog is built on the activity, while its custom title view is built
                    // with the fragment's context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                    builder.setCustomTitle(CardCourseUtils.createLabelView(context, 2131689562));
                    builder.setMessage(2131689561);
                    // The positive button runs a MenuClickListener built from the context, this
                    // fragment in two roles and the selector 2; the negative button has a null
                    // listener, so it only dismisses the dialog.
                    listener = new MenuClickListener(context, this, this, 2);
                    builder.setPositiveButton(2131689876, listener);
                    builder.setNegativeButton(2131689738, null);
                    builder.show();
                    break;
                case 2131296587:
                    // Uses the stored courseId rather than anything from the loaded course, so
                    // this works even before the first load finishes.
                    CardCourseUtils.showCourseDialog(this.courseId, null, context);
                    break;
                default:
                    // Items from any other menu are not consumed here.
                    return false;
            }

            return true;
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String.valueOf(args != null ? Long.valueOf(args.getLong("courseId")) : null);
        LoggerHolder.log();
        // Null when there are no arguments; with arguments that lack the "courseId" key, getLong
        // yields 0, so the query asks for "_id" 0.
        Long requestedId = args != null ? args.getLong("courseId") : null;
        FragmentActivity activity = this.getActivity();
        // Throws if the fragment is not attached to an activity when the loader is created.
        Intrinsics.checkNotNull(activity);
        Uri coursesUri = EventProvider.coursesUri;
        // The single selection argument is the id in decimal, so id 42 gives the filter "_id=?"
        // with "42".
        String[] selectionArgs = new String[]{requestedId != null ? requestedId.toString() : null};
        // A null projection asks for every column, and a null sort order leaves row order to the
        // provider.
        return new CursorLoader(activity, coursesUri, null, "_id=?", selectionArgs, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Intrinsics.checkNotNullParameter(loader, "loader");
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        LoggerHolder.log();
        // An empty cursor changes nothing: course and the views keep whatever the previous load or
        // the layout gave them. Only the first row is read.
        if (cursor.moveToFirst()) {
            Context context = this.getContext();
            // A detached fragment skips the whole update, so course is not replaced either.
            if (context != null) {
                this.course = NetUtils.readCourse(context, cursor);
                LoggerHolder.log();
                Context ctx = this.getContext();
                if (ctx != null) {
                    Course info = this.course;
                    if (info != null) {
                        TextView textView = this.nameView;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("nameView");
                        }

                        textView.setText(info.name);
                        View view;
                        // The branch depends on the enum's declaration order: ordinal 1 shows the
                        // point limit and hides the time limit, ordinal 2 does the reverse and
                        // adds the per-minute penalty, and any other ordinal hides all three rows.
                        // Reordering the enum constants changes which layout a course gets.
                        switch(info.scoringMode.ordinal()) {
                            case 1:
                                view = this.typeWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("typeWrapper");
                                }

                                view.setVisibility(0);
                                view = this.pointLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("pointLimitWrapper");
                                }

                                view.setVisibility(0);
                                view = this.timeLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("timeLimitWrapper");
                                }

                                view.setVisibility(8);
                                textView = this.typeView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("typeView");
                                }

                                textView.setText(this.getString(2131689604));
                                textView = this.pointLimitView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("pointLimitView");
                                }

                                // minimumPoints is the single format argument of the point-limit
                                // string.
                                textView.setText(ctx.getString(2131689729, new Object[]{info.minimumPoints}));
                                textView = this.codesView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("codesView");
                                }

                                // Point-limit and time-limit courses list their controls through
                                // formatControls with ":" as the separator.
                                textView.setText(info.formatControls(":"));
                                break;
                            case 2:
                                view = this.typeWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("typeWrapper");
                                }

                                view.setVisibility(0);
                                view = this.pointLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("pointLimitWrapper");
                                }

                                view.setVisibility(8);
                                view = this.timeLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("timeLimitWrapper");
                                }

                                view.setVisibility(0);
                                textView = this.typeView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("typeView");
                                }

                                textView.setText(this.getString(2131689605));
                                textView = this.timeLimitView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("timeLimitView");
                                }

                                // The time limit and the penalty are each formatted into their own
                                // string resource, one argument apiece.
                                textView.setText(ctx.getString(2131689734, new Object[]{info.timeLimitMinutes}));
                                textView = this.timePenaltyView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("timePenaltyView");
                                }

                                textView.setText(ctx.getString(2131689732, new Object[]{info.penaltyPerMinute}));
                                textView = this.codesView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("codesView");
                                }

                                textView.setText(info.formatControls(":"));
                                break;
                            default:
                                view = this.typeWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("typeWrapper");
                                }

                                view.setVisibility(8);
                                view = this.pointLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("pointLimitWrapper");
                                }

                                view.setVisibility(8);
                                view = this.timeLimitWrapper;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("timeLimitWrapper");
                                }

                                view.setVisibility(8);
                                textView = this.codesView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("codesView");
                                }

                                // In the remaining modes the codes are joined with single spaces
                                // instead of going through formatControls.
                                textView.setText(info.joinCodes(" "));
                        }

                        // The length row and its title appear only for a positive length. The
                        // value is divided by 1000 before formatting, so 2500 becomes 2.5.
                        if (info.length > 0) {
                            // Both the value and its title are toggled together, so a hidden
                            // length leaves no empty title behind.
                            view = this.lengthView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lengthView");
                            }

                            view.setVisibility(0);
                            view = this.lengthTitle;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lengthTitle");
                            }

                            view.setVisibility(0);
                            textView = this.lengthView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lengthView");
                            }

                            double length = info.length;
                            textView.setText(this.getString(2131689727, new Object[]{length / 1000.0}));
                        } else {
                            view = this.lengthView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lengthView");
                            }

                            view.setVisibility(8);
                            view = this.lengthTitle;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lengthTitle");
                            }

                            view.setVisibility(8);
                        }

                        // The climb row shows the climb unscaled and is hidden when it is zero or
                        // negative.
                        if (info.climb > 0) {
                            view = this.climbView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("climbView");
                            }

                            view.setVisibility(0);
                            view = this.climbTitle;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("climbTitle");
                            }

                            view.setVisibility(0);
                            textView = this.climbView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("climbView");
                            }

                            // Formatted with the fragment's getString, while the mode rows above
                            // use the context's getString.
                            textView.setText(this.getString(2131689725, new Object[]{info.climb}));
                        } else {
                            view = this.climbView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("climbView");
                            }

                            view.setVisibility(8);
                            view = this.climbTitle;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("climbTitle");
                            }

                            view.setVisibility(8);
                        }

                        // A course with its own start uses startTime from the row; otherwise the
                        // shared preference "pref_key_comp_start_time" is shown, falling back to
                        // "12:00" when it was never set.
                        if (info.usesCourseStart) {
                            textView = this.startTimeView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("startTimeView");
                            }

                            textView.setText(info.startTime);
                        } else {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
                            String startTime = prefs.getString("pref_key_comp_start_time", "12:00");
                            textView = this.startTimeView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("startTimeView");
                            }

                            textView.setText(startTime);
                        }
                    }

                }
            }
        }

    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // The course is copied out of the cursor in onLoadFinished and no cursor is kept, so a
        // reset has nothing to release.
        Intrinsics.checkNotNullParameter(loader, "loader");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LoggerHolder.log();
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.courseId = args.getLong("courseId");
            // Loader id 0 receives the same arguments, which onCreateLoader reads "courseId" from
            // again. initLoader reuses an existing loader with that id, so a recreated fragment
            // gets the cached cursor instead of a new query. Without arguments no loader starts
            // and the views keep their layout defaults.
            LoaderManager.getInstance(this).initLoader(0, args, this);
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        LoggerHolder.log();
        // The items of this menu are the ones onOptionsItemSelected handles.
        inflater.inflate(2131558405, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerHolder.log();
        // The layout is not attached to the container because the fragment manager adds the
        // returned view itself.
        View layout = inflater.inflate(2131492913, container, false);
        View found = layout.findViewById(2131296437);
        // Each lookup is checked at once, so a layout without one of these views fails here
        // instead of later in onLoadFinished.
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_name)");
        this.nameView = (TextView)found;
        found = layout.findViewById(2131296449);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_type_wrapper)");
        this.typeWrapper = found;
        found = layout.findViewById(2131296447);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_type)");
        this.typeView = (TextView)found;
        found = layout.findViewById(2131296423);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_codes)");
        this.codesView = (TextView)found;
        found = layout.findViewById(2131296424);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_codesTitle)");
        TextView codesTitle = (TextView)found;
        found = layout.findViewById(2131296440);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_pointLimit_wrapper)");
        this.pointLimitWrapper = found;
        found = layout.findViewById(2131296438);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_pointLimit)");
        this.pointLimitView = (TextView)found;
        found = layout.findViewById(2131296446);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_timeLimit_wrapper)");
        this.timeLimitWrapper = found;
        found = layout.findViewById(2131296442);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_timeLimit)");
        this.timeLimitView = (TextView)found;
        found = layout.findViewById(2131296443);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_timeLimit_penalty)");
        this.timePenaltyView = (TextView)found;
        found = layout.findViewById(2131296434);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_length)");
        this.lengthView = (TextView)found;
        found = layout.findViewById(2131296435);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_lengthTitle)");
        // Only its visibility is changed later, together with lengthView.
        this.lengthTitle = (TextView)found;
        found = layout.findViewById(2131296421);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_climb)");
        this.climbView = (TextView)found;
        found = layout.findViewById(2131296422);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_climbTitle)");
        this.climbTitle = (TextView)found;
        found = layout.findViewById(2131296441);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.course_starttime)");
        // Every field read by onLoadFinished is now assigned.
        this.startTimeView = (TextView)found;
        return layout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        this.viewCache.clear();
    }
}
