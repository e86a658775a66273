/*
 * Prints receipts on a Bluetooth printer from intents handled one at a time on the IntentService
 * worker thread. Each intent reads the printer address from the default preferences and connects
 * through the process-wide BtPrinterConnection, then polls for up to about five seconds until it
 * reports connected. It then builds one byte message with ReceiptWriter: either a single card's
 * result with splits, or a per-course results list read from the course content provider and
 * ResultCache. The message is written to the connection. The constructor prepares the shared
 * connection, and onCreate creates the Handler that failure toasts are posted to, so both must
 * have run before onHandleIntent.
 */
package se.lanbevik.soldarix.event.service;

import app.course.ResultCache;
import app.course.EventHelper;
import app.course.PlacedResult;

import app.card.CardCourseUtils;

import app.net.NetUtils;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import escpos.codepage.ReceiptWriter;
import escpos.codepage.TextStyle;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.BtPrinterConnection;

import app.logging.LoggerHolder;

import kotlin.collections.CollectionsKt;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.format.DateTimeFormats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import race.Course;
import race.PunchOnCourse;
import race.ResultBase;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import soldarix.cardlookup.ToastTask;

import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.R;

/**
 * Service for printing on a Bluetooth printer.
 * Only give the service the command(s) (print) and it will start up a connection to the configured printer
 * and print the requested receipt.
 */

public final class BtPrinterService extends IntentService {

	public static final int RESULT_NONE = 0;

	/**
	 * Refers to the static BtPrinterConnection.instance, so the connector and its state outlive
	 * this service object and are shared with any later instance.
	 */
	public final BtPrinterConnection controller;
	/**
	 * Null until onCreate runs, which is why every post of a ToastTask checks it first.
	 */
	public Handler handler;

	/**
	 * Every instance shares the static BtPrinterConnection and replaces its three listeners.
	 * A connector is created only when the adapter is enabled and none exists yet.
	 */
	public BtPrinterService() {
		// IntentService uses this name for its worker thread.
		super("BtPrinterService");
		if (BtPrinterConnection.instance == null) {
			BtPrinterConnection.instance = new BtPrinterConnection(this);
		}
		BtPrinterConnection printerController = BtPrinterConnection.instance;
		Intrinsics.checkNotNull(printerController);
		this.controller = printerController;
		this.controller.progressListener = new EventHelper(11);
		this.controller.statusListener = new EventHelper(12);
		this.controller.errorListener = new EventHelper(13);
		// Without an enabled adapter no connector is made here; whether to connect is decided
		// again per intent in onHandleIntent.
		if (this.controller.adapter == null || !this.controller.adapter.isEnabled()) {
			LoggerHolder.log();
		} else {
			if (this.controller.connector == null) {
				LoggerHolder.log();
				BtPrinterConnection printerController2 = this.controller;
				BluetoothConnector connector = new BluetoothConnector(printerController2.service, printerController2.handler);
				printerController2.connector = connector;
				int state;
				// The state is read under the connector's own lock, the same way onHandleIntent
				// reads it; start() runs only when the new connector reports 0, and the starting
				// flag is set before it.
				synchronized (connector) {
					state = connector.state;
				}
				if (state == 0) {
					printerController2.starting = true;
					BluetoothConnector connector2 = printerController2.connector;
					Intrinsics.checkNotNull(connector2);
					connector2.start();
				}
			}
		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// A Handler built without a Looper binds to the thread running onCreate, the main thread,
		// so ToastTask instances posted from the worker thread run there.
		this.handler = new Handler();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		LoggerHolder.log();
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		LoggerHolder.log();
		// A null intent is ignored without touching the printer.
		if (intent == null) {
			return;
		}
		LoggerHolder.mark();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// get printer MAC address from preferences
		String printerMac = prefs.getString("pref_key_receiptPrinterMac", "");
		// A missing or empty address means no printer is configured; the intent ends with only a
		// log mark and no toast.
		if (printerMac != null && printerMac.length() != 0) {

			// The adapter is fetched per intent, so Bluetooth being switched on or off between
			// prints is seen here.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null && adapter.isEnabled()) {

				// connect to the printer unless already connected
				BtPrinterConnection printerController = this.controller;

				BluetoothConnector connector = printerController.connector;
				// -1 stands for "no connector", so connect is called unless an existing connector
				// already reports 3, the same value the wait loop below treats as connected.
				int state = -1;
				if (connector != null) {
					synchronized (connector) {
						state = connector.state;
					}
				}
				if (state != 3) {
					LoggerHolder.mark();
					printerController.connect(printerMac);
				}

				// wait for the connection to complete
				int i = 50;
				// At most 50 checks 100 ms apart, roughly five seconds; an interrupted sleep is
				// only logged and the loop carries on.
				while (printerController.getState() != 3 && i-- > 0) {
					LoggerHolder.log();
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// If still not connected, ToastTask code 1 is posted and nothing is printed.
				if (printerController.getState() != 3) {
					LoggerHolder.log();
					Handler handler = this.handler;
					if (handler != null) {
						handler.post(new ToastTask(this, 1));
					}
					return;
				}

				// This stays null for an unknown action or when building fails (e.g. a card without
				// a start time), and then nothing is sent.
				byte[] message = null;
				String action = intent.getAction();

				if ("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD".equals(action)) {
					// A missing extra gives card id 0, which is looked up like any other; when no
					// result is found the intent ends with nothing sent and no toast.
					long cardId = intent.getLongExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", 0L);
					ReceiptWriter receiptWriter = new ReceiptWriter(this);
					
					ResultCache courseCache = ResultCache.getInstance(this);
					ResultBase result = courseCache.getResult(cardId);

					if (result == null) {
						return;
					}
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

					// Headings use TextStyle.DH; the result time below may add DW to it.
					TextStyle headerStyle = TextStyle.DH;

					// Alignment 2 frames the competition heading and the closing print time, and
					// alignment 1 is used for everything between.
					try {
						// Print competition name and date
						receiptWriter.writeAlignment(2);
						receiptWriter.writeLine(settings.getString("pref_key_comp_name", ""), new TextStyle[]{headerStyle}, true);
						receiptWriter.writeLine(settings.getString("pref_key_comp_date", ""), new TextStyle[0], true);
						receiptWriter.writeAlignment(1);
						receiptWriter.writeLineFeed();

						// Print name, club, card number and course
						receiptWriter.writeLine(result.name, new TextStyle[]{headerStyle}, true);
						receiptWriter.writeLine(result.club, new TextStyle[0], true);
						receiptWriter.writeLine(getString(R.string.receipt_card) + result.cardNumber, new TextStyle[0], true);

						// A courseId of 0 skips the course block. Otherwise the course must be
						// found, or checkNotNull throws and the catch drops the whole receipt.
						if (result.courseId != 0L) {
							Course course = CardCourseUtils.getCourse(this, result.courseId);
							String courseTitle = getString(R.string.receipt_course);
							Intrinsics.checkNotNull(course);
							
							String line = courseTitle + course.name;
							receiptWriter.writeLine(line, new TextStyle[0], false);
							
							String length = "";
							// The length is divided by 1000 before formatting, e.g. 4500 is passed
							// as 4.5. With length 0 and climb 120 the text starts with a space, so
							// the line reads " ( " followed by the climb text.
							if (course.length > 0) {
								length = getString(R.string.frag_courseInfo_length, course.length / 1000.0);
							}
							Intrinsics.checkNotNullExpressionValue(length, "if (course.length > 0) c\u2026.length / 1000.0) else \"\"");
							if (course.climb > 0) {
								length = length + " " + getString(R.string.frag_courseInfo_climb, course.climb);
							}
							if (length.length() > 0) {
								receiptWriter.writeLine(" (" + length + ")", new TextStyle[0], false);
							}
							receiptWriter.writeLineFeed();
						}

						receiptWriter.writeLineFeed();
						receiptWriter.writeLine(getString(R.string.receipt_result), new TextStyle[]{headerStyle}, false);
						// A formatted time of 10 characters or fewer is printed with DH and DW; an
						// 11-character one gets DH only.
						if (result.getFormattedTime(false).length() <= 10) {
							receiptWriter.writeLine(result.getFormattedTime(false),
													new TextStyle[]{headerStyle, TextStyle.DW},
													true);
						} else {
							receiptWriter.writeLine(result.getFormattedTime(false), new TextStyle[]{headerStyle}, true);
						}
						// find the start time
						ArrayList punches = result.entries;
						// Only the first "S" entry counts as the start, and its time is the base
						// for every total and for the first split.
						PunchOnCourse startPunch = null;
						for (Object element : punches) {
							if (((PunchOnCourse) element).type.equals("S")) {
								startPunch = (PunchOnCourse) element;
								break;
							}
						}
						LocalTime startTime;
						if (startPunch != null) {
							startTime = startPunch.absTime;
						} else {
							startTime = null;
						}
						// The entries must contain an "S" punch with a time; otherwise this check
						// throws, the catch below ends the build and no receipt is sent.
						Intrinsics.checkNotNull(startTime);
						String startTimeText = startTime.format(DateTimeFormats.timeOfDay);
						receiptWriter.writeLine(getString(R.string.receipt_start) + startTimeText, new TextStyle[0], true);

						// find the finish time
						PunchOnCourse finishPunch = null;
						// Unlike the start, a finish is optional: no "F" entry or one without a
						// time prints "--".
						for (Object element : punches) {
							if (((PunchOnCourse) element).type.equals("F")) {
								finishPunch = (PunchOnCourse) element;
								break;
							}
						}
						LocalTime finishTime;
						if (finishPunch != null) {
							finishTime = finishPunch.absTime;
						} else {
							finishTime = null;
						}
						String finishTimeText;
						if (finishTime != null) {
							finishTimeText = finishTime.format(DateTimeFormats.timeOfDay);
						} else {
							finishTimeText = "--";
						}
						receiptWriter.writeLine(getString(R.string.receipt_finish) + finishTimeText, new TextStyle[0], true);

						// The status line is left out only when getStatusText returns exactly
						// "--".
						if (!Intrinsics.areEqual(result.getStatusText(), "--")) {
							receiptWriter.writeLine(getString(R.string.receipt_status) + result.getStatusText(), new TextStyle[0], true);
						}
						receiptWriter.writeLineFeed();
						receiptWriter.writeLine(getString(R.string.receipt_splits), new TextStyle[0], true);
						// 32 characters is the row width used by every separator and padded row in
						// both receipt types.
						receiptWriter.writeLine(StringsKt.repeat("-", 32), new TextStyle[0], true);

						// Rows are numbered over the "C" and "M" entries in their stored order.
						// "M" rows print the code with "--" for both times and leave prevPunch
						// unchanged. Example: start 10:00:00, C at 10:05:00, then M, then C at
						// 10:12:30. This gives row 1 split 5:00, row 2 "--", and row 3 split 7:30
						// from 10:05:00 with total 12:30.
						ArrayList controlPunches = new ArrayList<>();
						for (Object element : punches) {
							if (CollectionsKt.listOf(new String[]{"C", "M"}).contains(((PunchOnCourse) element).type)) {
								controlPunches.add(element);
							}
						}

						int printedRows = 0;
						LocalTime prevPunch = startTime;
						Iterator punchIterator = controlPunches.iterator();
						while (punchIterator.hasNext()) {
							Object element = punchIterator.next();
							int index = printedRows + 1;
							if (printedRows < 0) {
								CollectionsKt.throwIndexOverflow();
								throw null;
							}
							PunchOnCourse punch = (PunchOnCourse) element;
							String punchType = punch.type;
							LocalTime punchTime = punch.absTime;
							int punchCode = punch.code;
							if (punchType.equals("C")) {
								Intrinsics.checkNotNull(punchTime);
								int splitSeconds = NetUtils.timeDifference(prevPunch, punchTime);

								String indexText = String.valueOf(index);
								String pointsText = "";
								if (punch.points > 0) {
									pointsText = " " + punch.points + getString(R.string.unit_points);
								}
								String codeText = "(" + punchCode + ")" + pointsText;
								String sign = "";
								// Only zero or positive differences get a "+"; a punch earlier
								// than the previous one is shown without it.
								if (splitSeconds >= 0) {
									sign = "+";
								}
								String timeText = sign + ResultCache.formatTimeFor(this, splitSeconds);
								String totalTime = ResultCache.formatTimeFor(this,
									NetUtils.timeDifference(startTime, punchTime));
								String outputLine = NetUtils.formatRow(indexText, codeText, timeText, totalTime);
								receiptWriter.writeLine(outputLine, new TextStyle[0], true);

								// prevPunch advances only on timed "C" rows, so each split is
								// measured from the last such row or from the start.
								prevPunch = punchTime;
							} else {
								receiptWriter.writeLine(NetUtils.formatRow(String.valueOf(index), "(" + punchCode + ")", "--", "--"), new TextStyle[0], true);
							}
							printedRows = index;
						}

						// Every "F" entry gets a row labelled with the finish title: split from
						// the last "C" time (or the start if there is none) and total from the
						// start. A finish without a time shows "--" and a blank total.
						ArrayList finishPunches = new ArrayList<>();
						for (Object element : punches) {
							if (((PunchOnCourse) element).type.equals("F")) {
								finishPunches.add(element);
							}
						}

						for (Object element : finishPunches) {
							PunchOnCourse punch = (PunchOnCourse) element;
							LocalTime punchTime = punch.absTime;
							if (punchTime != null) {
								int seconds = NetUtils.timeDifference(prevPunch, punchTime);
								String punchTypeText = getString(R.string.frag_cardDetail_finishTitle);
								Intrinsics.checkNotNullExpressionValue(punchTypeText, "context.getString(R.stri\u2026g_cardDetail_finishTitle)");
								String sign = seconds >= 0 ? "+" : "";
								receiptWriter.writeLine(
									NetUtils.formatRow(punchTypeText,
										"",
										sign + ResultCache.formatTimeFor(this, seconds),
										ResultCache.formatTimeFor(this, NetUtils.timeDifference(startTime, punch.absTime))),
									new TextStyle[0], true);
							} else {
								String punchTypeText = getString(R.string.frag_cardDetail_finishTitle);
								Intrinsics.checkNotNullExpressionValue(punchTypeText, "context.getString(R.stri\u2026g_cardDetail_finishTitle)");
								receiptWriter.writeLine(NetUtils.formatRow(punchTypeText, "", "--", ""), new TextStyle[0], true);
							}
						}

						// "E" entries come after a blank line only when any exist, with code and
						// total from the start but no split, and they never move prevPunch. Each
						// needs a time, or checkNotNull throws and the receipt is dropped.
						ArrayList extras = new ArrayList<>();
						for (Object element : punches) {
							if (((PunchOnCourse) element).type.equals("E")) {
								extras.add(element);
							}
						}

						if (!extras.isEmpty()) {
							receiptWriter.writeLineFeed();
						}
						for (Object element : extras) {
							PunchOnCourse punch = (PunchOnCourse) element;
							String codeText = "(" + punch.code + ")";
							LocalTime punchTime = punch.absTime;
							Intrinsics.checkNotNull(punchTime);
							String totalTimeText = ResultCache.formatTimeFor(this,
									NetUtils.timeDifference(startTime, punchTime));
							String outputLine = NetUtils.formatRow("", codeText, "", totalTimeText);
							receiptWriter.writeLine(outputLine, new TextStyle[0], true);
						}
						receiptWriter.writeLineFeed();
						// The print moment is stamped last, in FONTB, using the device's current
						// local date and time.
						String printTimeText = LocalDateTime.now().format(DateTimeFormats.dateTimeFormat);
						receiptWriter.writeAlignment(2);
						receiptWriter.writeLine(printTimeText, new TextStyle[]{TextStyle.FONTB}, true);
						// Reached only when every step above succeeded; any exception leaves
						// message null.
						message = receiptWriter.build();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_RESULTS".equals(action)) {
					ReceiptWriter receiptWriter = new ReceiptWriter(this);
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
					TextStyle headerStyle = TextStyle.DH;

					try {
						// Print competition name and date
						receiptWriter.writeAlignment(2);
						receiptWriter.writeLine(settings.getString("pref_key_comp_name", ""), new TextStyle[]{headerStyle}, true);
						receiptWriter.writeLine(settings.getString("pref_key_comp_date", ""), new TextStyle[0], true);
						receiptWriter.writeAlignment(1);
						receiptWriter.writeLineFeed();

						// Courses come in "sortOrder" order. Courses with no placed results are
						// skipped entirely, so they print no heading at all.
						Cursor cursor = getContentResolver().query(EventProvider.coursesUri, null, null, null, "sortOrder");
						while (true) {
							Intrinsics.checkNotNull(cursor);
							if (!cursor.moveToNext()) break;
							Course course = NetUtils.readCourse(this, cursor);
							Collection placedResults = ResultCache.getInstance(this).queryCourseResults(course.id);

							if (placedResults.isEmpty()) continue;

							String lengthText = null;
							if (course.length > 0) {
								int length = course.length;
								lengthText = String.valueOf(getString(R.string.frag_courseInfo_length, length / 1000.0));
							}

							// Null parts are dropped, while the control count is always present;
							// parts are joined with single spaces. For length 5200, climb 0 and 12
							// controls, the info is the 5.2 length text, then "12" and the
							// controls unit.
							List infoParts = CollectionsKt.listOfNotNull(
												new String[]{lengthText,
													course.climb > 0 ? getString(R.string.frag_courseInfo_climb, course.climb) : null,
													course.getControlCodes().size() + " " + getString(R.string.unit_controls)});
							String courseInfo = CollectionsKt.joinToString(infoParts, " ", "", "", -1, "...", null);

							// The name is cut to 31 minus the info length, and the info is then
							// left-padded to 32 minus the name length. With 15 characters of info,
							// a long name keeps 16 characters and the info stays 16 wide. A
							// 10-character name pads the info to 22.
							int nameWidth = 31 - courseInfo.length();

							String courseName = StringsKt.take(course.name, nameWidth);
							receiptWriter.writeLine(courseName, new TextStyle[]{headerStyle}, false);

							int infoWidth = 32 - courseName.length();

							courseInfo = StringsKt.padStart(courseInfo, infoWidth, ' ');
							receiptWriter.writeLine(courseInfo, new TextStyle[0], true);
							receiptWriter.writeLine(StringsKt.repeat("-", 32), new TextStyle[0], true);

							int rowWidth = 32;
							Iterator it = placedResults.iterator();
							while (it.hasNext()) {
								PlacedResult placedResult = (PlacedResult) it.next();
								String place = placedResult.place;
								ResultBase result = (ResultBase) placedResult.result;

								StringBuilder sb = new StringBuilder();

								// Each row is built from the place padded to 3 characters, then
								// "name, club", cut or space-filled to 32 minus (status length +
								// 2), then two spaces and the status. Example: a 7-character
								// status gives 23 + 2 + 7 = 32. A place longer than 3 characters
								// is not cut.
								sb.append(StringsKt.padEnd(place, 3, ' '));
								sb.append(result.name);
								sb.append(", ");
								sb.append(result.club);
								String status = NetUtils.formatStatus(result);
								int padEnd = rowWidth - (status.length() + 2);
								int len = sb.length();
								if (len > padEnd) {
									sb.delete(padEnd, sb.length());
								} else {
									String padding = StringsKt.repeat(" ", padEnd - sb.length());
									sb.append(padding);
								}
								sb.append("  " + NetUtils.formatStatus(result));
								receiptWriter.writeLine(sb.toString(), new TextStyle[0], true);
							}
							receiptWriter.writeLineFeed();
						}
						// Closed once every course has been read, before the closing timestamp is
						// written.
						cursor.close();
						String printTimeText = LocalDateTime.now().format(DateTimeFormats.dateTimeFormat);
						receiptWriter.writeAlignment(2);
						receiptWriter.writeLine(printTimeText, new TextStyle[]{TextStyle.FONTB}, true);
						message = receiptWriter.build();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Nothing is sent for an unknown action or a failed build, and no toast reports
				// either case.
				if (message != null) {
					printerController.write(message);
				}
			} else {
				// A missing or disabled Bluetooth adapter posts ToastTask code 0 instead of
				// printing.
				Handler handler = this.handler;
				// The toast is posted only if onCreate has already created the handler.
				if (handler != null) {
					handler.post(new ToastTask(this, 0));
				}
			}
		} else {
			// No printer address is configured, so the intent only logs a mark.
			LoggerHolder.mark();
		}
	}

}
