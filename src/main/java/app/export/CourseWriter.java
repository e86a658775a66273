package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.net.NetUtils;

import org.xmlpull.v1.XmlSerializer;

public final class CourseWriter extends Lambda implements Function1 {
  public final int id;
  public final int number;

  public CourseWriter(int id, int number) {
    super(1);
    this.id = id;
    this.number = number;
  }

  @Override
  public final Object invoke(Object xmlSerializer) {
    XmlSerializer $this$element = (XmlSerializer) xmlSerializer;
    int id = this.id;
    int number = this.number;
    // Id packs both values as id*1000+number, so id 2 with number 31 gives 2031. Packed values
    // stay distinct only while number is below 1000.
    NetUtils.addTextElement($this$element, "Id", String.valueOf((id * 1000) + number));
    // Name, Status 6 and the oData element are written only for a positive id.
    if (id > 0) {
      NetUtils.addTextElement($this$element, "Name", number + "-" + id);
    }
    NetUtils.addTextElement($this$element, "Numbers", String.valueOf(number));
    if (id > 0) {
      NetUtils.addTextElement($this$element, "Status", String.valueOf((int) 6));
      NetUtils.addElement($this$element, "oData", new RogainingWriter(id));
    }
    return Unit.INSTANCE;
  }
}
