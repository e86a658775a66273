package jobs;

/** A pending step that goes on when called. */
public interface Job {
    void proceed();
}
