/*
 * Collects static helpers: overflow-checked long and int arithmetic, floor division and modulus,
 * hex formatting, bounds and radix checks, reflective setting of animated view properties with
 * gamma-encoded colours, a cached colour-state-list lookup, coroutine start and run helpers, and
 * resource-name lookups. Helpers is also an abstract base whose members cover transition keys,
 * view state, curve evaluation and reflective accessors, and createInterpolator returns its Poly,
 * Spline and Linear subclasses. The exact-arithmetic methods throw ArithmeticException instead of
 * returning a wrapped value. getColorStateList shares ColorStateListCache's map, lock and
 * temporary TypedValue with other callers of that cache.
 */
package app.util;

import format.MessageFormatter;

import colors.ColorCacheEntry;
import colors.ColorResources;
import colors.ColorStateListCache;
import androidx.core.content.res.ColorStateListInflaterCompat;
import colors.ResourcesThemeKey;

import coroutines.CoroutineHelper;

import kotlin.Unit;

import functions.SuspendBlock;

import runtime.DebugProbes;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import strings.TextWithNumber;

import kotlin.coroutines.Continuation;
import async.Failure;
import async.ObjectRef;
import async.ResultHolder;
import async.SuspendMarkers;

import dispatch.CoroutineStarter;
import dispatch.ScopedCoroutine;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import attributes.PropertyTypes;

import attributes.PropertyDescriptor;

import curves.LinearInterpolator;
import curves.PolyInterpolator;
import curves.SplineInterpolator;

import state.Callback;
import state.TransitionKey;
import state.ViewState;

import se.lanbevik.soldarix.event.SIService;
import se.lanbevik.soldarix.event.activity.ServiceDialogActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * Subclasses implement the abstract members, and the interpolators built by createInterpolator
 * answer the curve queries such as getPos and getSlope.
 */
public abstract class Helpers {
    public abstract boolean evaluateKey(TransitionKey transitionKey, Object target, Object motionController);

    public abstract boolean matchesKey(TransitionKey transitionKey, Callback callback);

    /**
     * Defaults to false, and cleanup does nothing, unless a subclass overrides them.
     */
    public boolean isEnabled() {
        return false;
    }

    public void cleanup() {
    }

    public abstract void copyState(ViewState viewState, ViewState other);

    public abstract boolean transitionKey(TransitionKey transitionKey, ViewState viewState, ViewState other);

    public abstract String[] getFieldNames(Class c);

    public abstract boolean isCompatibleWith(Class c);

    /**
     * Any lookup failure, such as a view without an id, gives "UNKNOWN" instead of an exception.
     */
    public static String getViewName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Only -1 is mapped to "UNDEFINED"; any other id that has no resource lets the Resources
     * lookup exception propagate.
     */
    public static String getLayoutName(int id, MotionLayout motionLayout) {
        if (id == -1) return "UNDEFINED";
        return motionLayout.getContext().getResources().getResourceEntryName(id);
    }

    /**
     * Each byte becomes "0x", two uppercase digits and a space, so {0x1F, -1} gives "0x1F 0xFF "
     * with a trailing space; an empty array gives "" and null gives null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) return null;
        final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        final StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int i = 0; i <= bytes.length - 1; i++) {
            final byte value = bytes[i];
            sb.append("0x");
            // Masking after promotion keeps negative bytes in range: -1 & 0xF0 is 0xF0, shifted to
            // 15, so both digits are F.
            sb.append(hexDigits[(value & 0xF0) >> 4]).append(hexDigits[value & 0x0F]).append(" ");
        }
        return sb.toString();
    }

    /**
     * Either test suffices, so a no-break space, which isSpaceChar accepts but isWhitespace
     * rejects, still counts.
     */
    public static final boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static void checkNotNull(Object object, String message) {
        // message names the checked value, so "view" yields "view must not be null".
        if (object == null) throw new NullPointerException(message.concat(" must not be null"));
    }

    /**
     * Overflow is only possible when both operands share a sign, and it shows as a sum whose sign
     * differs from a; Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and throws.
     */
    public static long addExact(long a, long b) {
        long sum = a + b;
        if (((a ^ sum) < 0) && ((a ^ b) >= 0)) {
            throw new ArithmeticException("Addition overflows a long: " + a + " + " + b);
        }
        return sum;
    }

    /**
     * A null result means either that the key is absent or that the map rejected the key's type or
     * a null key; the two cannot be told apart.
     */
    public static Object getOrNull(Map map, Object key) {
        // getClass() fails fast on a null map
        map.getClass();
        try {
            return map.get(key);
        } catch (ClassCastException | NullPointerException unused) {
            return null;
        }
    }

    /**
     * The general check divides the product by factor, so factor 0 returns early to avoid dividing
     * by zero. Factor -1 is handled apart because Long.MIN_VALUE * -1 wraps to Long.MIN_VALUE, and
     * dividing that by -1 wraps back, which would hide the overflow.
     */
    public static long multiplyExactByInt(int factor, long value) {
        if (factor == -1) {
            if (value != Long.MIN_VALUE) {
                return -value;
            }
            throw new ArithmeticException("Multiplication overflows a long: " + value + " * " + factor);
        }
        if (factor == 0) {
            return 0L;
        }
        if (factor == 1) {
            return value;
        }
        long product = value * factor;
        // Division undoes the multiply only when nothing wrapped; 2^62 * 2 wraps to
        // Long.MIN_VALUE, which divides back to -2^62, not 2^62, so it throws.
        if (product / factor == value) {
            return product;
        }
        throw new ArithmeticException("Multiplication overflows a long: " + value + " * " + factor);
    }

    /**
     * Zero operands return before the division check so that it never divides by zero.
     */
    public static long multiplyExactLong(long a, long b) {
        if (b == 1) {
            return a;
        }
        if (a == 1) {
            return b;
        }
        if (a == 0 || b == 0) {
            return 0L;
        }
        long product = a * b;
        // Long.MIN_VALUE * -1 wraps to Long.MIN_VALUE, and that divided by -1 wraps to
        // Long.MIN_VALUE again, so the pair is excluded explicitly or it would pass the division
        // check.
        if ((product / b == a && (a != Long.MIN_VALUE || b != -1)) && (b != Long.MIN_VALUE || a != -1)) {
            return product;
        }
        throw new ArithmeticException("Multiplication overflows a long: " + a + " * " + b);
    }

    public static int decrementExact(int value) {
        int result = value - 1;
        // Only Integer.MIN_VALUE throws; a non-negative value cannot wrap.
        if (((value ^ result) >= 0) || ((value ^ 1) >= 0)) {
            return result;
        }
        // Integer.MIN_VALUE - 1 wraps to Integer.MAX_VALUE, which fails both sign tests and
        // reaches this throw.
        throw new ArithmeticException(MessageFormatter.format("Subtraction overflows an int: ", value, " - 1"));
    }

    public static long subtractExact(long minuend, long subtrahend) {
        long difference = minuend - subtrahend;
        // Overflow needs operands of differing sign and a result whose sign differs from minuend.
        if (((minuend ^ difference) >= 0) || ((minuend ^ subtrahend) >= 0)) {
            return difference;
        }
        // Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE, which fails both sign tests and throws.
        throw new ArithmeticException("Subtraction overflows a long: " + minuend + " - " + subtrahend);
    }

    public static int toIntExact(long value) {
        // Both bounds are inclusive: -2147483648L returns Integer.MIN_VALUE, while 2147483648L
        // throws.
        if (value <= 2147483647L && value >= -2147483648L) {
            return (int) value;
        }
        throw new ArithmeticException("Calculation overflows an int: " + value);
    }

    /**
     * Looks up the public setter "set" + property.name on the view's runtime class and chooses its
     * parameter type from PropertyTypes.typeIndex(property.type). values holds one entry for the
     * scalar and boolean cases and four (red, green, blue, alpha) for the colour cases. An index
     * outside 0..6 does nothing. Reflection failures are printed, not rethrown, while the string
     * case's RuntimeException is not among the caught types and propagates.
     */
    public static void applyAnimatedValue(PropertyDescriptor property, View view, float[] values) {
        Class<?> viewClass = view.getClass();
        String methodName = "set" + property.name;
        try {
            switch (PropertyTypes.typeIndex(property.type)) {
                case 0: {
                    viewClass.getMethod(methodName, int.class).invoke(view, (int) values[0]);
                    break;
                }
                case 1: {
                    viewClass.getMethod(methodName, float.class).invoke(view, values[0]);
                    break;
                }
                case 2: {
                    // colour channels are gamma-encoded (1/2.2) before packing into ARGB
                    Method method = viewClass.getMethod(methodName, int.class);
                    // For example, a channel of 0.5 becomes 0.5^0.4545 ≈ 0.7297, times 255 ≈
                    // 186.08, truncated to 186; clampToByte keeps inputs outside 0..1 inside
                    // 0..255.
                    int r = clampToByte((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255f));
                    int g = clampToByte((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255f));
                    int b = clampToByte((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255f));
                    // Alpha is scaled linearly without the gamma step, so values {1, 1, 1, 0.5}
                    // pack to 0x7FFFFFFF.
                    int a = clampToByte((int) (values[3] * 255f));
                    method.invoke(view, a << 24 | r << 16 | g << 8 | b);
                    break;
                }
                case 3: {
                    // Same packing as the colour case, but the colour is wrapped in a
                    // ColorDrawable for a Drawable-typed setter.
                    Method method = viewClass.getMethod(methodName, Drawable.class);
                    int r = clampToByte((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255f));
                    int g = clampToByte((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255f));
                    int b = clampToByte((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255f));
                    int a = clampToByte((int) (values[3] * 255f));
                    int color = (a << 24) | (r << 16) | (g << 8) | b;
                    ColorDrawable cd = new ColorDrawable();
                    cd.setColor(color);
                    method.invoke(view, cd);
                    break;
                }
                case 4:
                    throw new RuntimeException("unable to interpolate strings " + property.name);
                case 5: {
                    // The boolean is true only strictly above 0.5, so exactly 0.5 sets false.
                    viewClass.getMethod(methodName, boolean.class).invoke(view, values[0] > 0.5f);
                    break;
                }
                case 6: {
                    viewClass.getMethod(methodName, float.class).invoke(view, values[0]);
                    break;
                }
            }
        } catch (NoSuchMethodException e) {
            getViewName(view);
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            getViewName(view);
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
    }

    public static void showErrorDialog(Context context, String title, String text) {
        // The title and text travel as extras under these two keys, and the activity is started
        // directly from the given context.
        Intent intent = new Intent(context, ServiceDialogActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when context is not an Activity.
        intent.addFlags(268435456);
        intent.putExtra("se.lanbevik.soldarix.event.errorText", text);
        intent.putExtra("se.lanbevik.soldarix.event.errorTitle", title);
        context.startActivity(intent);
    }

    /**
     * No bounds are checked, so offsets that run past either array throw
     * ArrayIndexOutOfBoundsException; a byteCount of zero or less returns true.
     */
    public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        Intrinsics.checkParameterIsNotNull(a, "a");
        Intrinsics.checkParameterIsNotNull(b, "b");
        for (int index = 0; index < byteCount; index++) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the coroutine for block from receiver and completion and passes its intercepted form
     * to CoroutineStarter.start with Unit. Any throwable is first delivered to completion as a
     * failure result and then rethrown, so both the continuation and the caller see it.
     */
    public static void startCoroutine(SuspendBlock block, Continuation receiver, Continuation completion) {
        try {
            CoroutineStarter.start(CoroutineHelper.intercepted(CoroutineHelper.createCoroutineUnintercepted(receiver, completion, block)), Unit.INSTANCE, null);
        } catch (Throwable e) {
            completion.resumeWith(CoroutineHelper.createFailure(e));
            throw e;
        }
    }

    /**
     * Runs block on the calling thread with coroutine as its continuation and turns any throwable
     * into a Failure. If block suspended, or makeCompleting returns NOT_READY, the
     * COROUTINE_SUSPENDED marker is returned so that the caller suspends. Otherwise a Failure's
     * exception is thrown, a ResultHolder with a non-null ref yields that ref, and any other
     * completion value is returned.
     */
    public static final Object runSuspend(ScopedCoroutine coroutine, ScopedCoroutine receiver, SuspendBlock block) throws Throwable {
        Object outcome;
        try {
            DebugProbes.probeCoroutineCreated(block);
            outcome = block.invoke(receiver, coroutine);
        } catch (Throwable e) {
            outcome = new Failure(e, false);
        }
        Object returnValue = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (outcome != returnValue) {
            Object result = coroutine.makeCompleting(outcome);
            if (result != SuspendMarkers.NOT_READY) {
                if (result instanceof Failure) {
                    throw ((Failure) result).exception;
                }
                ResultHolder resultHolder = (ResultHolder) (result instanceof ResultHolder ? result : null);
                if (resultHolder != null) {
                    ObjectRef ref = resultHolder.ref;
                    if (ref != null) {
                        return ref;
                    }
                }
                returnValue = result;
            }
        }
        return returnValue;
    }

    /**
     * Sizes a hash map so that expectedSize entries stay within a 0.75 load factor: 12 gives 16
     * and 13 gives ceil(17.33) = 18. Sizes 0..2 just add one, a negative size throws, and sizes
     * from 2^30 up return Integer.MAX_VALUE because the division would exceed the int range.
     */
    public static int hashMapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            if (!(expectedSize >= 0)) {
                throw new IllegalArgumentException(TextWithNumber.format(expectedSize, "expectedSize cannot be negative but was: "));
            }
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            double capacity = expectedSize / 0.75d;
            return (int) Math.ceil(capacity);
        }
        return Integer.MAX_VALUE;
    }

    public static String toHexDigits(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        StringBuilder builder = new StringBuilder();
        for (byte value : bytes) {
            char[] hexDigits = SIService.hexArray;
            // The & 15 after the shift discards sign-extended bits, so the byte -1 indexes
            // hexArray at 15 and 15; digits are appended without separators.
            builder.append("" + hexDigits[(value >> 4) & 15] + hexDigits[value & 15]);
        }
        String hex = builder.toString();
        Intrinsics.checkNotNullExpressionValue(hex, "builder.toString()");
        return hex;
    }

    /**
     * Reads in 2048-char chunks until read returns -1, then returns everything collected; the
     * reader is left open for the caller.
     */
    public static String readText(InputStreamReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[2048];
        while (true) {
            int read = reader.read(buffer);
            if (read == -1) {
                return builder.toString();
            }
            builder.append(buffer, 0, read);
        }
    }

    /**
     * The end is exclusive, so (0, 3) gives 0..2, and any start at or past endExclusive gives an
     * empty range because first exceeds last.
     */
    public static IntRange intRangeUntil(int start, int endExclusive) {
        // endExclusive - 1 would wrap to Integer.MAX_VALUE, so an exclusive end of MIN_VALUE gives the empty
        // range.
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, endExclusive - 1);
    }

    /**
     * A range ending exactly at size is accepted: with size 10 and offset 8, a byteCount of 2
     * passes and a byteCount of 3 throws.
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // (offset | byteCount) < 0 catches either being negative, and size - offset < byteCount checks the end without a
        // sum that could overflow.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Accepts radix values from 2 to 36 inclusive; the upper bound comes from the range's last
     * value.
     */
    public static void checkRadix(int radix) {
        IntRange intRange = new IntRange(2, 36);
        if (2 > radix || radix > intRange.getLast()) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
    }

    /**
     * Curve queries answered by the interpolator subclasses: the double-returning forms give one
     * value at t, and the Into forms fill an array supplied by the caller.
     */
    public abstract double getPos(double t);

    public abstract void getPosInto(double t, double[] pos);

    public abstract void getPosFloatInto(double t, float[] pos);

    public abstract void getSlopeInto(double t, double[] pos);

    public abstract double[] getTimePoints();

    public abstract double getSlope(double t);

    public abstract void onThreadState(ViewState viewState, Thread thread);

    public abstract void finish();

    public abstract void reset();

    // Branchless clamp to 0..255
    public static int clampToByte(int value) {
        // value >> 31 is all ones only for negatives, so the first mask turns them into 0; after
        // subtracting 255, only values below 255 stay negative, and the second mask keeps them
        // while larger values become 0. Traces: 300 → 45 → 0 → 255, -5 → 0 → -255 → 0, 100 → -155
        // → 100.
        int shifted = (value & (~(value >> 31))) - 255;
        return (shifted & (shifted >> 31)) + 255;
    }

    /**
     * Returns -1, 0 or 1 from direct comparisons, so no subtraction is involved that could
     * overflow.
     */
    public static int compareLong(long a, long b) {
        if (a < b) {
            return -1;
        }
        return a > b ? 1 : 0;
    }

    // Packs two ints into one long, the first in the high word
    public static long combineLong(int high, int low) {
        // Masking low stops sign extension from filling the high word: high 1 with low -1 gives
        // 0x00000001FFFFFFFF.
        return (low & 0xffffffffL) | ((long) high << 32);
    }

    public static boolean equalsNullable(Object obj1, Object obj2) {
        // Two nulls are equal; otherwise a null obj1 is never equal to anything.
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * With ignoreCase, the upper-case forms are compared first, then the lower-case forms of
     * those, which catches letters whose upper-case forms differ but whose lower-case forms match.
     */
    public static final boolean charEquals(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper = Character.toUpperCase(c);
        char otherUpper = Character.toUpperCase(other);
        return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper);
    }

    /**
     * null equals only null; otherwise equality is decided by t.equals.
     */
    public static boolean equalsComparable(Object t, Comparable comparable) {
        if (t == null) {
            return comparable == null;
        }
        if (comparable == null) {
            return false;
        }
        return t.equals(comparable);
    }

    public static boolean containsLong(long[] table, int high, int low) {
        // table must be sorted ascending by these packed values, or binarySearch gives undefined
        // results.
        return Arrays.binarySearch(table, combineLong(high, low)) >= 0;
    }

    public static long floorDivLong(long a, long b) {
        // For positive b this rounds toward negative infinity: a = -7 and b = 2 give (-6) / 2 - 1
        // = -4, the floor of -3.5. A b of 0 throws ArithmeticException.
        return a >= 0 ? a / b : (a + 1) / b - 1;
    }

    public static int floorModInt(int dividend, int divisor) {
        // For positive divisor the result lies in 0..divisor-1: -7 and 3 give -1, then (-1 + 3) % 3 = 2.
        int remainder = dividend % divisor;
        return (remainder + divisor) % divisor;
    }

    /**
     * The int j is the divisor and j2 the dividend: j = 3 and j2 = -7 give ((-1) + 3) % 3 = 2.
     */
    public static int floorModLong(int j, long j2) {
        return (int) (((j2 % j) + j) % j);
    }

    /**
     * A single time point forces mode 2. Mode 0 builds a PolyInterpolator, mode 2 a
     * LinearInterpolator that uses only the first time and the first value row, and every other
     * mode a SplineInterpolator.
     */
    public static Helpers createInterpolator(int mode, double[] timePoints, double[][] pointValues) {
        if (timePoints.length == 1) {
            mode = 2;
        }
        if (mode == 0) {
            return new PolyInterpolator(timePoints, pointValues);
        }
        return mode != 2 ? new SplineInterpolator(timePoints, pointValues) : new LinearInterpolator(timePoints[0], pointValues[0]);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList inflateColorStateList = null;
        ColorStateList cachedColorStateList = null;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesThemeKey resourcesThemeKey = new ResourcesThemeKey(resources, theme);
        // Only the cache lookup and the removal of stale entries run under cacheLock; inflation
        // and the fallbacks below run outside it.
        synchronized (ColorStateListCache.cacheLock) {
            SparseArray sparseArray = (SparseArray) ColorStateListCache.colorCache.get(resourcesThemeKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorCacheEntry colorCacheEntry = (ColorCacheEntry) sparseArray.get(id);
                if (colorCacheEntry != null) {
                    // An entry is reused only if the configuration is equal and the theme hash
                    // matches, with 0 standing for a null theme; a mismatching entry is removed so
                    // that it gets replaced.
                    if (colorCacheEntry.configuration.equals(resources.getConfiguration()) && ((theme == null && colorCacheEntry.themeHashCode == 0) || (theme != null && colorCacheEntry.themeHashCode == theme.hashCode()))) {
                        cachedColorStateList = colorCacheEntry.colorStateList;
                    } else {
                        sparseArray.remove(id);
                    }
                }
            }
        }
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        // A single TypedValue is kept in tempValue, created and stored on first use, and reused
        // for each lookup.
        TypedValue typedValue = (TypedValue) ColorStateListCache.tempValue.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            ColorStateListCache.tempValue.set(typedValue);
        }
        // References are resolved, so type reflects the final value, not an attribute or a
        // reference.
        resources.getValue(id, typedValue, true);
        int type = typedValue.type;
        // plain colour values (types 28..31) are not inflated from XML
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(id);
            try {
                inflateColorStateList = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                // falls back to the framework lookup below
            } finally {
                xml.close();
            }
        }
        // Only lists inflated from XML are cached; plain colours and framework fallbacks are
        // looked up again on each call.
        if (inflateColorStateList != null) {
            ColorStateListCache.addToCache(resourcesThemeKey, id, inflateColorStateList, theme);
            return inflateColorStateList;
        }
        // From API 23 the theme is passed along; the older call takes no theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return ColorResources.getColorStateList(resources, id, theme);
        }
        return resources.getColorStateList(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        // Delegates to the shared ResourceManagerInternal instance.
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

    public abstract Constructor findConstructor(Class cls);

    public abstract Method getAccessor(Class cls, Field field);

    public static void traceCaller() {
        // Frame 0 is traceCaller itself, so index 1 is the method that called it.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        stackTraceElement.getFileName();
        stackTraceElement.getLineNumber();
        stackTraceElement.getMethodName();
    }

    public static void traceCallerLine() {
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        stackTraceElement.getFileName();
        stackTraceElement.getLineNumber();
    }

    public static String getResourceNameOrDefault(Context context, int id) {
        try {
            // -1 gives "UNKNOWN"; a failed lookup falls back to TextWithNumber.format of the id.
            return id != -1 ? context.getResources().getResourceEntryName(id) : "UNKNOWN";
        } catch (Exception e) {
            return TextWithNumber.format(id, "?");
        }
    }
}
