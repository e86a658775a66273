/*
 * Maps a CourseControl element with Simple XML: Sequence and ControlCode are required, while an
 * absent LegLength or ScoreOPoints leaves its field an empty string.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "CourseControl")
data class Iof2Control(
    @field:Element(name = "Sequence")
    var sequence: String = "",

    @field:Element(name = "ControlCode")
    var code: String = "",

    @field:Element(name = "LegLength", required = false)
    var legLength: String = "",

    @field:Element(name = "ScoreOPoints", required = false)
    var score: String = ""
)
