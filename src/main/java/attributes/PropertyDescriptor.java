package attributes;

/** A view property animated through its setter: name and value type. */
public class PropertyDescriptor {
    public String name;
    public int type;
}
