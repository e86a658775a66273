package async;

/** The value a completed state refers to. */
public class ObjectRef {
}
