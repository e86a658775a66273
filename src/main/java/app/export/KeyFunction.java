package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import race.Control;

public final class KeyFunction extends Lambda implements Function1 {
  public static final KeyFunction NAME_KEY = new KeyFunction(0);
  public static final KeyFunction TEXT_KEY = new KeyFunction(1);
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
        // Uses the same index*1000+number packing as CourseWriter, so index 3 with number 45 gives
        // "3045".
        return String.valueOf((control.points * 1000) + control.code);
      }
      default: {
        // Produces three semicolon-terminated headings per record. For example, 2 gives "Record 2
        // CN;Record 2 DOW;Record 2 time;".
        int i = ((Number) obj).intValue();
        StringBuilder sb = new StringBuilder();
        sb.append("Record " + i + " CN");
        sb.append(";");
        sb.append("Record " + i + " DOW");
        sb.append(";");
        sb.append("Record " + i + " time");
        sb.append(";");
        return sb.toString();
      }
    }
  }
}
