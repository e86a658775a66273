package background

import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.SIService

/**
 * A job of SIService run off the main thread, since it waits for the station's answers. Kind 0
 * sets the station up once the port is open: master mode (C_RESET, answered with 0xF0), then the
 * protocol configuration (C_GET_SYSTEM_VALUE, answered with 0x83, which stores it in
 * mSystemValue).
 */
class ServiceTask(val service: SIService, val kind: Int) {

    fun execute(vararg params: String) {
        Thread({ doInBackground(*params) }, "ServiceTask").start()
    }

    fun doInBackground(vararg params: String): Boolean {
        if (kind != 0) return false
        if (!service.sendCommandAndWait(SIService.C_RESET)) {
            LoggerHolder.error()
            return false
        }
        if (!service.sendCommandAndWait(SIService.C_GET_SYSTEM_VALUE)) {
            LoggerHolder.error()
            return false
        }
        // Bit 0 of the protocol configuration is the extended protocol the service speaks.
        val extended = service.mSystemValue and 1 != 0
        LoggerHolder.info(extended)
        return extended
    }
}
