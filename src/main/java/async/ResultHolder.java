package async;

/** A completed state that may refer to its value. */
public class ResultHolder {
    public ObjectRef ref;
}
