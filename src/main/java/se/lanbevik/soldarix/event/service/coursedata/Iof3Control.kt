/*
 * Maps one control of a course in IOF 3 course-data XML through Simple XML annotations.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Only type and Control are required; absent optional elements leave their fields as empty
 * strings.
 */
@Root(name = "CourseControl")
data class Iof3Control (
    @field:Attribute(name = "type")
    var type: String = "",
    @field:Element(name = "Control")
    var code: String = "",
    @field:Element(name = "MapText", required = false)
    var mapText: String = "",
    @field:Element(name = "LegLength", required = false)
    var legLength: String = "",
    @field:Element(name = "Score", required = false)
    var score: String = ""
)
