/*
 * Finds the device's primary CPU ABI and turns an ABI name into a short numeric code string.
 */
package app.util3

import android.os.Build
import android.text.TextUtils
import java.lang.reflect.Method

object AbiHelper {

    private val abiCodes = mapOf("arm64-v8a" to "0", "armeabi-v7a" to "1")

    fun getAbiCode(abi: String?): String {
        return if (TextUtils.isEmpty(abi)) {
            "0"
        } else {
            // Unknown ABI names also give "0", for example "x86".
            abiCodes[abi.orEmpty()] ?: "0"
        }
    }

    fun getCpuAbi(): String ? {
        var curCpuAbi: String? = null
        try {
            // Read ro.product.cpu.abi first, fall back to SUPPORTED_ABIS below
            val systemPropertiesClz = Class.forName("android.os.SystemProperties")
            // Reflection failures are swallowed and leave curCpuAbi null for the fallback, and
            // this includes a null result failing the String cast.
            val getMethod: Method = systemPropertiesClz.getDeclaredMethod("get", String::class.java)
            curCpuAbi =
                getMethod.invoke(systemPropertiesClz, "ro.product.cpu.abi") as String
        } catch (e: Exception) {
        }
        try {
            if (TextUtils.isEmpty(curCpuAbi)) {
                curCpuAbi = Build.SUPPORTED_ABIS[0]
            }
        } catch (e: Exception) {
        }
        // Returns null only if both sources fail.
        return curCpuAbi?.lowercase()
    }

}
