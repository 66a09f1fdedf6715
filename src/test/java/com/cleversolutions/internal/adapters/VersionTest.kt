/*
 * Asserts that versionAndVerify gives "1.0.0" for every provider, using the class's simple name as
 * the failure message so that the failing provider is named.
 */
package com.cleversolutions.internal.adapters

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A plain JUnit test: AdMob and AdManager read the SDK version from the jar manifest, which only
 * the plain class loader sees.
 */
class VersionTest {
    @Test
    fun everyProviderReportsTheSdkVersion() {
        val providers = listOf(AdMobProvider(), AdManagerProvider(), FacebookProvider(), InMobiProvider(),
            KidozProvider(), StartAppProvider(), SuperAwesomeAdapter())
        providers.forEach { assertEquals(it.javaClass.simpleName, "1.0.0", it.versionAndVerify) }
    }
}
