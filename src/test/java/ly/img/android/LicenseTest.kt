package ly.img.android

import android.os.Looper
import ly.img.android.pesdk.backend.model.constant.ERROR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    /** An unsigned test licence in the form License reads. */
    private fun licence(
        features: String? = "[\"text\", \"brush\"]",
        products: String? = "[\"pesdk\"]",
        version: String = "2.4",
        expiresAt: Long? = null
    ): License {
        val json = "{" +
            "\"owner\": \"Test\", \"platform\": \"android\", \"api_token\": \"token\"," +
            "\"version\": \"$version\", \"enterprise_license\": false," +
            "\"domains\": [\"https://example.com\"], \"app_identifiers\": [\"com.example.app\"]," +
            (if (expiresAt != null) "\"expires_at\": $expiresAt," else "") +
            (if (features != null) "\"features\": $features," else "") +
            (if (products != null) "\"products\": $products," else "") +
            "\"signature\": \"none\"}"
        // License ends the process once an instance is collected, so every one is kept.
        return License(json).also { kept.add(it) }
    }

    @Test
    fun productsAnswerFromTheirDemoLicence() {
        assertTrue(IMGLYProduct.PESDK.hasFeature(Feature.TRANSFORM))
        assertTrue(IMGLYProduct.PESDK.hasFeature(Feature.TEXT_DESIGN))
        assertFalse(IMGLYProduct.PESDK.hasFeature(Feature.TRIM))
        assertFalse(IMGLYProduct.PESDK.hasFeature(Feature.WHITE_LABEL))
        assertTrue(IMGLYProduct.VESDK.hasFeature(Feature.TRIM))
        assertFalse(IMGLYProduct.UNKNOWN.hasFeature(Feature.TEXT))
        assertThrows(AuthorizationException::class.java) { ERROR.throwIfNotAvailableFeature(Feature.TRIM) }
    }

    @Test
    fun aLicenceFileGrantsItsFeaturesAndProducts() {
        val license = licence()
        assertTrue(license.hasFeature(Feature.TEXT))
        assertTrue(license.hasFeature(Feature.BRUSH))
        assertFalse(license.hasFeature(Feature.FILTER))
        assertTrue(license.hasProduct(ProductType.PESDK))
        assertFalse(license.hasProduct(ProductType.VESDK))
        assertFalse(license.isUnrestricted)
        assertTrue(license.isIdentifierAllowed("com.example.app.test"))
        assertFalse(license.isIdentifierAllowed("com.other.app"))

        // Licences before 2.4 get the default features, unknown products fall back to PESDK.
        val old = licence(version = "2.1", products = "[\"nosuchproduct\"]")
        assertTrue(old.hasFeature(Feature.WHITE_LABEL) && old.hasProduct(ProductType.PESDK))
        assertTrue(licence(products = "[\"VESDK\"]").hasProduct(ProductType.VESDK))

        // A licence without features grants nothing and asks for an update.
        val empty = licence(features = null)
        assertThrows(AuthorizationException::class.java) { empty.hasFeature(Feature.TEXT) }
    }

    @Test
    fun expiryIsReadFromTheLicence() {
        val nowSeconds = System.currentTimeMillis() / 1000
        assertFalse(licence(expiresAt = nowSeconds + TimeUnit.DAYS.toSeconds(30)).isUnrestricted)
        // An expired trial lifts the identifier restriction and still answers features.
        val expired = licence(expiresAt = nowSeconds - 60)
        assertTrue(expired.isUnrestricted && expired.hasFeature(Feature.TEXT))

        // One that expires within two days posts a warning on the main thread.
        val mainLooper = shadowOf(Looper.getMainLooper())
        mainLooper.idle()
        licence(expiresAt = nowSeconds + TimeUnit.HOURS.toSeconds(2))
        assertFalse(mainLooper.isIdle)
        mainLooper.idle()
    }

    @Test
    fun anUnreadableLicenceRaisesLicenseInvalidException() {
        // Run in a JVM of its own: the half-built License would end this one once collected.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), UnreadableLicence::class.java.name)
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().readText()
        process.waitFor(60, TimeUnit.SECONDS)
        assertEquals(output, "LicenseInvalidException: The license file could not be parsed.", output.trim().lines().last())
    }

    companion object {
        private val kept = mutableListOf<License>()
    }
}

/** Reads a licence that is no JSON object and prints what License raised. */
object UnreadableLicence {
    @JvmStatic
    fun main(args: Array<String>) {
        try {
            License("{\"owner\": \"Test\", \"domains\": [")
            println("accepted")
        } catch (e: Exception) {
            println("${e.javaClass.simpleName}: ${e.message}")
        }
        System.out.flush()
    }
}
