/*
 * Function object that, when invoked with an XmlSerializer, writes the stored points. CourseWriter
 * passes it to NetUtils.addElement to build the oData element when points are positive.
 */
package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.net.NetUtils;

import org.xmlpull.v1.XmlSerializer;

public final class RogainingWriter extends Lambda implements Function1 {
  public final int points;

  public RogainingWriter(int points) {
    super(1);
    this.points = points;
  }

  /**
   * Writes a single Rogaining element whose text is points.
   */
  @Override
  public final Object invoke(Object xmlSerializer) {
    XmlSerializer xml = (XmlSerializer) xmlSerializer;
    NetUtils.addTextElement(xml, "Rogaining", String.valueOf(points));
    return Unit.INSTANCE;
  }
}
