package app.course;

/** A store kept once per process (EventHelper.getStore). */
public interface Store {
}
