/*
 * Holds the data read from one SI card together with the runner, course and result details kept
 * for it, and turns raw punch records into PunchData entries. parsePunchA and parsePunchB each
 * decode a four-byte record from a byte buffer, while addPunch filters a code and time pair before
 * appending it to the punches list that the constructor creates empty. Start and finish times use
 * NO_PUNCH_VALUE to mean unset, and their getters report that as -1. The name helpers build on one
 * another: getDisplayName uses getFullName, and splitName uses getDisplayName.
 */
package dormerix;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.course.ResultCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.lanbevik.soldarix.event.si.PunchData;

/**
* SI card data
*/
public final class DormeRix extends SiPacketBase {
	/**
	 * Compared with the high byte of a punch time, masked by time & 0xFF00. Each entry is a
	 * multiple of 256, so one entry matches a whole block of 256 times: every time from 64000 to
	 * 64255 matches 64000.
	 */
	private static final Integer[] ERASED_PUNCH_TWD = {64000, 64256, 64512, 64768, 65024, 63744};
	
	/**
	 * Marks an unset time. The start and finish getters turn it into -1, and addPunch and toString
	 * test the same value written as 61166.
	 */
	public static final int NO_PUNCH_VALUE = 0xEEEE;
	/**
	 * Matches a whole string made of '#' followed by one or more digits; getDisplayName tests the
	 * trimmed full name against it.
	 */
	public static final Regex NUMERIC_PATTERN;
	/**
	 * Holds 48 characters, built in the static block in the order of its code table.
	 */
	public static final ArrayList CP437_CHARS;
	public int countryCode;
	public int clubCode;
	public int cardNumber;
	public int cardSeries;
	public int softwareVersion;
	public int flags;
	public int startTime;
	public int finishTime;
	public int checkTime;
	public int punchCounter;
	/**
	 * Filled by addPunch with PunchData entries; toString prints them in list order.
	 */
	public List punches;
	public long lastUpdated;
	public String description;
	public String club;
	public String lastName;
	public String firstName;
	public int startNumber;
	public boolean valid;
	public long timestamp;
	/**
	 * The three punch indexes start at -1 in the constructor.
	 */
	public int finishPunchIndex;
	public int startPunchIndex;
	public int checkPunchIndex;
	/**
	* Card status
	*/
	public CompetitionStatus status;
	public String externalId;
	/** Row id in the cards table. */
	public long id;
	/** Course of the card (cards.course_id); 0 is "no course". */
	public long courseId;
	/** Week/day byte of the start, finish and check punch; bit 0 set is afternoon. */
	public int startTwd;
	public int finishTwd;
	public int checkTwd;
	/** Readout moment as stored in cards.readoutTime (RFC 2445 text). */
	public String readoutTime;
	/** Result time in seconds as stored in cards.resultTime. */
	public int resultTime;
	/** The status was set by hand and is kept on re-evaluation. */
	public boolean statusFixed;
	/** SI-Card 5 header: byte 1 and the word of bytes 2..3. */
	public int headerByte;
	public int headerWord;
	
	static {
		NUMERIC_PATTERN = new Regex("^#\\d+$");
		// The loop reads exactly 48 entries, which is the length of this table; each code is cast
		// to char and boxed.
		int[] charCodes = {199, 252, 233, 226, 228, 224, 229, 231, 234, 235, 232, 239, 238, 236, 196, 197, 201, 230, 198, 244,
				246, 242, 251, 249, 255, 214, 220, 63, 63, 63, 63, 63, 225, 237, 243, 250, 241, 209, 166, 167, 168, 169,
				170, 171, 172, 63, 174, 175};
		ArrayList chars = new ArrayList<>(48);
		for (int index = 0; index < 48; index++) {
			chars.add(Character.valueOf((char) charCodes[index]));
		}
		CP437_CHARS = chars;
	}
	
	/**
	* Adds a punch unless it is empty, erased or unset
	*/
	public static final void addPunch(DormeRix card, int code, int time) {
		// A record is dropped when code and time are both zero, when the high byte of the time is
		// in ERASED_PUNCH_TWD, or when the time equals NO_PUNCH_VALUE. Otherwise it is appended
		// with -1 as the third PunchData value.
		if (!(code == 0 && time == 0) && !ArraysKt.contains(ERASED_PUNCH_TWD, time & 0xFF00) && time != 61166) {
			card.punches.add(new PunchData(code, time, -1));
		}
	}
	
	/**
	* Constructor
	*/
	public DormeRix() {
		super();
		// The list starts empty, so addPunch can append to it without a null check.
		punches = new ArrayList();
		finishPunchIndex = -1;
		startPunchIndex = -1;
		checkPunchIndex = -1;
		status = CompetitionStatus.DidNotStart;
		externalId = "";
	}
	
	/**
	* Club of the runner
	*/
	public final String getClub() {
		String club = this.club;
		// A null club reads as the empty string, so this getter never returns null.
		return club == null ? "" : club;
	}
	
	/**
	 * Decodes a four-byte record at offset. The code puts the top two bits of the first byte at
	 * bits 8 and 9, above the second byte, and the time is bytes 2 and 3 read big-endian. For the
	 * bytes 0x40, 0x1F, 0x12, 0x34 the code is 256 + 31 = 287 and the time is 0x1234 = 4660.
	 * Returns null when fewer than four bytes remain, when all four bytes are 238, or when the
	 * code is 0. The first byte is passed raw as the third PunchData value.
	 */
	public static final PunchData parsePunchA(DormeRix card, byte[] data, int offset) {
		PunchData punchData = null;
		if (offset + 3 < data.length) {
			if ((data[offset] & 0xFF) != 238 || (data[offset + 1] & 0xFF) != 238 || (data[offset + 2] & 0xFF) != 238 || (data[offset + 3] & 0xFF) != 238) {
				int _code = ((data[offset] & 0xC0) << 2) + (data[offset + 1] & 0xFF);
				int _time = ((data[offset + 2] & 0xFF) << 8) + (data[offset + 3] & 0xFF);
				if (_code != 0) {
					punchData = new PunchData(_code, _time, data[offset] & 0xFF);
				}
			}
		}
		return punchData;
	}
	
	/**
	 * Uses the same checks and the same time as parsePunchA, but the code is only the second byte,
	 * so the top bits of the first byte do not widen it: the bytes 0x40, 0x1F give code 31.
	 */
	public static final PunchData parsePunchB(DormeRix card, byte[] data, int offset) {
		PunchData punchData = null;
		if (offset + 3 < data.length) {
			if ((data[offset] & 0xFF) != 238 || (data[offset + 1] & 0xFF) != 238 || (data[offset + 2] & 0xFF) != 238 || (data[offset + 3] & 0xFF) != 238) {
				int _code = data[offset + 1] & 0xFF;
				int _time = ((data[offset + 2] & 0xFF) << 8) + (data[offset + 3] & 0xFF);
				if (_code != 0) {
					punchData = new PunchData(_code, _time, data[offset] & 0xFF);
				}
			}
		}
		return punchData;
	}
	
	/**
	* Finish time, or -1 when not set
	*/
	public final int getFinishTime() {
		return finishTime == NO_PUNCH_VALUE ? -1 : finishTime;
	}
	
	/**
	* Start time, or -1 when not set
	*/
	public final int getStartTime() {
		return startTime == NO_PUNCH_VALUE ? -1 : startTime;
	}

	/**
	* The start punch as the card detail tests it: below zero when the card has no start punch and
	* the course's start time is used instead
	*/
	public final int getStartDelta() {
		return getStartTime();
	}
	
	/**
	* Card number; also derives the card series
	*/
	public final void setCardNumber(int value) {
		// Below 100000 the series is 1. From 100000 to 499999 it is the hundred-thousands digit,
		// so 234567 gives 2. From 500000 to 999999 it is 0, and from 1000000 up cardSeries keeps
		// its previous value. cardNumber is always stored as given.
		if (value < 100000) {
			cardSeries = 1;
			cardNumber = value;
		} else if (value < 500000) {
			cardSeries = value / 100000;
			cardNumber = value;
		} else if (value < 1000000) {
			cardSeries = 0;
			cardNumber = value;
		} else {
			cardNumber = value;
		}
	}
	
	/**
	* Splits the display name into its first word and the remaining words
	*/
	public final Pair splitName() {
		// The first word becomes first and the second word becomes second; each further word is
		// appended to second after a space. So "a b c" gives ("a", "b c"), and a single word gives
		// ("a", ""). The split is on single spaces, so doubled spaces yield empty words.
		String displayName = getDisplayName();
		Iterable parts = StringsKt.split(displayName, new String[]{" "}, false, 0);
		Pair pair = new Pair("", "");
		int index = 0;
		for (Object element : parts) {
			int next = index + 1;
			// throwCountOverflow throws when the counter wraps past int range, so the throw null
			// after it is never reached.
			if (index < 0) {
				CollectionsKt.throwCountOverflow();
				throw null;
			}
			String part = (String) element;
			String first = (String) pair.getFirst();
			String second = (String) pair.getSecond();
			if (index != 0) {
				if (index != 1) {
					pair = new Pair(first, second + " " + part);
				} else {
					pair = new Pair(first, part);
				}
			} else {
				pair = new Pair(part, second);
			}
			index = next;
		}
		return pair;
	}
	
	public final String getFullName() {
		// Null parts are dropped before joining with a space. With only one name set, that name is
		// returned alone; with neither set, the result is the empty string. The limit of -1 means
		// no truncation.
		return CollectionsKt.joinToString(
				ArraysKt.filterNotNull(new String[]{this.firstName, this.lastName}), " ", "", "", -1, "...", null);
	}
	
	public final String getDisplayName() {
		// An empty name, or one that is only '#' and digits after trimming, gets the card number
		// in front. Card 123456 with the name "#7" shows "123456 #7", and an empty name shows
		// "123456 " with a trailing space.
		if (getFullName().length() == 0 || NUMERIC_PATTERN.matches(
				StringsKt.trim((CharSequence) getFullName()).toString())) {
			return this.cardNumber + " " +
					StringsKt.trim((CharSequence) getFullName()).toString();
		}
		return getFullName();
	}
	
	@Override
	public final String toString() {
		int count = 0;
		// trimMargin removes each line's leading blanks up to and including the '|' marker,
		// leaving the labels flush left. The check time is tested against 61166 right here, since
		// it has no getter.
		StringBuilder sb = new StringBuilder(StringsKt.trimMargin(
				"\n            |Country code: " + this.countryCode +
						"\n            |Club code:    " + this.clubCode +
						"\n            |Card nbr:     " + this.cardNumber +
						"\n            |Card serie:   " + this.cardSeries +
						"\n            |Start nbr:    " + this.startNumber +
						"\n            |Start time:   " + ResultCache.formatDuration(getStartTime(), false, false) +
						"\n            |Finish time:  " + ResultCache.formatDuration(getFinishTime(), false, false) +
						"\n            |Check time:   " + ResultCache.formatDuration(
						this.checkTime == 61166 ? -1 : this.checkTime, false, false) +
						"\n            |Punches size: " + this.punches.size() +
						"\n            |Punch counter: " + this.punchCounter +
						"\n            |SW ver:       " + this.softwareVersion +
						"\n            |\n            |Punches:\n            |#   Time  TWD [Code]\n            |==============================\n            |", "|"));
		Iterator iterator = this.punches.iterator();
		while (iterator.hasNext()) {
			int next = count + 1;
			// Uses the same overflow guard as splitName; punch rows are numbered from 0.
			if (count < 0) {
				CollectionsKt.throwCountOverflow();
				throw null;
			}
			sb.append(count + " - " + ((PunchData) iterator.next()) + "\n");
			count = next;
		}
		// A platform line separator ends the text, after the newline of the last punch row.
		String text = sb.append(System.getProperty("line.separator")).toString();
		Intrinsics.checkNotNullExpressionValue(text, "cardBuffer.toString()");
		return text;
	}
}
