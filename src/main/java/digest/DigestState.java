package digest;

/** One step of a DigestStage: whether its bytes reach the owner's checksum, and the step after it. */
public abstract class DigestState {
    public final DigestStage owner;
    public final boolean enabled;

    protected DigestState(DigestStage owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public abstract void advance();
}
