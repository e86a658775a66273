package usb

/**
 * A USB device of the app's device filter as (vendor id, product id), the pair that
 * CardCourseUtils.loadDeviceFilter lists.
 */
typealias UsbDeviceKey = Pair<Int, Int>
