package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.net.NetUtils;

import org.xmlpull.v1.XmlSerializer;

public final class RogainingWriter extends Lambda implements Function1 {
  public final int id;

  public RogainingWriter(int id) {
    super(1);
    this.id = id;
  }

  /**
   * Writes a single Rogaining element whose text is id.
   */
  @Override
  public final Object invoke(Object xmlSerializer) {
    XmlSerializer $this$element = (XmlSerializer) xmlSerializer;
    NetUtils.addTextElement($this$element, "Rogaining", String.valueOf(id));
    return Unit.INSTANCE;
  }
}
