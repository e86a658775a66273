package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.net.NetUtils;

import org.xmlpull.v1.XmlSerializer;

public final class CourseWriter extends Lambda implements Function1 {
  public final int points;
  public final int code;

  public CourseWriter(int points, int code) {
    super(1);
    this.points = points;
    this.code = code;
  }

  @Override
  public final Object invoke(Object xmlSerializer) {
    XmlSerializer $this$element = (XmlSerializer) xmlSerializer;
    int points = this.points;
    int code = this.code;
    // Id packs both values as points*1000+code, so points 2 with code 31 gives 2031. Packed values
    // stay distinct only while code is below 1000.
    NetUtils.addTextElement($this$element, "Id", String.valueOf((points * 1000) + code));
    // Name, Status 6 and the oData element are written only for a positive score.
    if (points > 0) {
      NetUtils.addTextElement($this$element, "Name", code + "-" + points);
    }
    NetUtils.addTextElement($this$element, "Numbers", String.valueOf(code));
    if (points > 0) {
      NetUtils.addTextElement($this$element, "Status", String.valueOf(6));
      NetUtils.addElement($this$element, "oData", new RogainingWriter(points));
    }
    return Unit.INSTANCE;
  }
}
