/*
 * Serializable punch record; toString prints time, twd, then the bracketed control code.
 */
package se.lanbevik.soldarix.event.si

import java.io.Serializable

data class PunchData(
    val controlCode: Int,
    val time: Int,
    val twd: Int = -1
) : Serializable {
    override fun toString() : String = "$time, $twd [$controlCode]"
}
