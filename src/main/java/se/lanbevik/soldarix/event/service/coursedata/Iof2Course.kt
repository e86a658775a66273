/*
 * Maps a Course element: CourseName is required, CourseId is optional, and CourseVariation
 * elements nested directly inside fill variations, which stays empty if none appear.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Course")
data class Iof2Course(
    @field:Element(name = "CourseId", required = false)
    var id: String = "",

    @field:Element(name = "CourseName")
    var name: String = "",

    @field:ElementList(inline = true, required = false)
    var variations: List<Iof2CourseVariation> = ArrayList()
)
