package ly.img.android

import android.util.Log
import java.util.Date

/**
 * Posted on the main thread by [License] when the licence expires within two days: logs when it
 * expires.
 *
 * @param expiresAt the expiry, in seconds since the epoch.
 */
class LicenseExpiryWarning(private val license: License, private val expiresAt: Long) : Runnable {
    override fun run() {
        Log.w("IMGLY", "Your licence for ${license.domains.joinToString()} expires on ${Date(expiresAt * 1000)}.")
    }
}
