package app.export;

import app.net.CursorMapper;

import org.xmlpull.v1.XmlSerializer;

public final class RogainingWriter extends d1.g_2 implements c1.l_2 {
  public final int id;

  public RogainingWriter(int id) {
    super(1);
    this.id = id;
  }

  /**
   * Writes a single Rogaining element whose text is id.
   */
  @Override
  public final Object i(Object xmlSerializer) {
    XmlSerializer $this$element = (XmlSerializer) xmlSerializer;
    CursorMapper.textElement($this$element, "Rogaining", String.valueOf(id));
    return R0.j_2.a;
  }
}
