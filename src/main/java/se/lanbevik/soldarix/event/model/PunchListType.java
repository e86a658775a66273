package se.lanbevik.soldarix.event.model;

import com.google.gson.reflect.TypeToken;

import java.util.Vector;

import se.lanbevik.soldarix.event.si.PunchData;

/**
 * Gson type token for a list of punches.
 */
public final class PunchListType extends TypeToken<Vector<PunchData>> { }
