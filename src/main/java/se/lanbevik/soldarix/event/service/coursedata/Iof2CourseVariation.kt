/*
 * Maps a CourseVariation element, reached from Iof2CourseData through Iof2Course: only
 * CourseVariationId is required. Name, CourseLength and CourseClimb stay empty strings when
 * absent, and directly nested CourseControl elements fill controls.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "CourseVariation")
data class Iof2CourseVariation(
    @field:Element(name = "CourseVariationId")
    var id: String = "",

    @field:Element(name = "Name", required = false)
    var name: String = "",

    @field:Element(name = "CourseLength", required = false)
    var length: String = "",

    @field:Element(name = "CourseClimb", required = false)
    var climb: String = "",

    @field:ElementList(inline = true, required = false)
    var controls: List<Iof2Control> = ArrayList()
)
