package views;

/** Tag ids TaskRunnable kind 6 sets on views: a nanoTime stamp and a tag to clear; -1 skips either. */
public class ViewTagger {
    public int timestampTagId = -1;
    public int clearTagId = -1;
}
