/*
 * Maps one course, with optional length, climb and family, holding its controls.
 */
package se.lanbevik.soldarix.event.service.coursedata

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The inline list means control entries repeat directly under Course without a wrapper element;
 * when there are none, the list stays empty.
 */
@Root(name = "Course")
data class Iof3Course(
    @field:Element(name = "Name")
    var name: String = "",
    @field:Element(name = "Length", required = false)
    var length: String = "",
    @field:Element(name = "Climb", required = false)
    var climb: String = "",
    @field:Element(name = "CourseFamily", required = false)
    var courseFamily: String = "",

    @field:ElementList(inline = true, required = false)
    var controls: MutableList<Iof3Control> = arrayListOf()
)
