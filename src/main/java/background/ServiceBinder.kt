package background

import android.os.Binder

/**
 * The binder SIService hands out from onBind.
 */
class ServiceBinder : Binder()
