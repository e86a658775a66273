/*
 * Maps the course-data document root: its version, event name and courses.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

/**
 * Path annotations reach into nested elements, so eventName comes from Event/Name and courses from
 * entries under RaceCourseData.
 */
@Root(name = "CourseData")
data class Iof3CourseData(
    @field:Attribute(name = "iofVersion")
    var iofVersion: String = "",
    @field:Element(name = "Name")
    @field:Path("Event")
    var eventName: String = "",


    @field:ElementList(inline = true, required = false)
    @field:Path("RaceCourseData")
    var courses: MutableList<Iof3Course> = arrayListOf()
)
