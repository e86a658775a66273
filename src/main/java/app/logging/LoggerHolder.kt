/*
 * Sends every log call through write: each public method fixes an Android log level and a kind
 * word, and write prints that word with the arguments under one tag only when Log.isLoggable
 * allows that level. The logger field and getLogger return the object itself, so Java can call it
 * through an instance or statically.
 */
package app.logging

import android.util.Log

/**
 * The app's one logger. Each call writes a line at its level with the caller's arguments; most calls
 * carry none.
 */
object LoggerHolder {
    private const val TAG = "SoldarixEvent"

    @JvmField val logger: LoggerHolder = this

    @JvmStatic fun getLogger(): LoggerHolder = this

    private fun write(level: Int, kind: String, args: Array<out Any?>) {
        // Arguments are joined with spaces after a leading space, so info(1, "x") prints "info 1
        // x" and error() prints "error " with nothing after it.
        if (Log.isLoggable(TAG, level)) Log.println(level, TAG, kind + args.joinToString(prefix = " ", separator = " "))
    }

    @JvmStatic fun log(vararg args: Any?) = write(Log.DEBUG, "log", args)
    @JvmStatic fun debug(vararg args: Any?) = write(Log.DEBUG, "debug", args)
    @JvmStatic fun info(vararg args: Any?) = write(Log.INFO, "info", args)
    @JvmStatic fun verbose(vararg args: Any?) = write(Log.VERBOSE, "verbose", args)
    @JvmStatic fun error(vararg args: Any?) = write(Log.ERROR, "error", args)
    @JvmStatic fun logFailure(vararg args: Any?) = write(Log.ERROR, "failure", args)
    @JvmStatic fun logArgs(vararg args: Any?) = write(Log.DEBUG, "args", args)
    @JvmStatic fun logNoArgs(vararg args: Any?) = write(Log.DEBUG, "call", args)
    @JvmStatic fun logStep(vararg args: Any?) = write(Log.DEBUG, "step", args)
    @JvmStatic fun logEvent(vararg args: Any?) = write(Log.DEBUG, "event", args)
    @JvmStatic fun mark(vararg args: Any?) = write(Log.DEBUG, "mark", args)
    @JvmStatic fun trace(vararg args: Any?) = write(Log.VERBOSE, "trace", args)
    @JvmStatic fun enter(vararg args: Any?) = write(Log.VERBOSE, "enter", args)
    @JvmStatic fun exit(vararg args: Any?) = write(Log.VERBOSE, "exit", args)
}
