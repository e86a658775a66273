/*
 * Root of the course document: reads the version attribute of its IOFVersion child into iofVersion
 * and collects directly nested Course elements into courses.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

@Root(name = "CourseData")
data class Iof2CourseData(
    @field:Attribute(name = "version")
    @field:Path("IOFVersion")
    var iofVersion: String = "",

    @field:ElementList(inline = true, required = false)
    var courses: List<Iof2Course> = ArrayList()
)
