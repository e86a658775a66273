/*
 * Maps an object to a text key according to kind. CONTROL_ID turns a Control into its packed id.
 * Any other kind, such as RECORD_HEADINGS, turns a record number into three headings.
 */
package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import race.Control;

public final class KeyFunction extends Lambda implements Function1 {
  public static final KeyFunction CONTROL_ID = new KeyFunction(0);
  public static final KeyFunction RECORD_HEADINGS = new KeyFunction(1);
  public final int kind;

  public KeyFunction(int kind) {
    super(1);
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (kind) {
      case 0: {
        Control control = (Control) obj;
        // Uses the same points*1000+code packing as CourseWriter, so points 3 with code 45 gives
        // "3045".
        return String.valueOf((control.points * 1000) + control.code);
      }
      default: {
        // Record 2 gives "Record 2 CN;Record 2 DOW;Record 2 time;", and the last semicolon is
        // kept.
        int record = ((Number) obj).intValue();
        StringBuilder sb = new StringBuilder();
        sb.append("Record " + record + " CN");
        sb.append(";");
        sb.append("Record " + record + " DOW");
        sb.append(";");
        sb.append("Record " + record + " time");
        sb.append(";");
        return sb.toString();
      }
    }
  }
}
