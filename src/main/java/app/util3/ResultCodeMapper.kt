/*
 * Turns numeric result codes into string error codes and passes unlisted codes through as their
 * decimal text.
 */
package app.util3

import app.model.DecryptResult

object ResultCodeMapper {


    fun toErrorCode(res: DecryptResult): String {
        return if (res.code == 1005) {
            "0"
        } else {
            res.code.toString()
        }
    }



    fun mapResultInfo(resInfo: Triple<Int, String?, Map<String, Any?>?>): String {
        val code = resInfo.first
        val errorCode = when (code) {
            1023 -> "0"
            1024 -> "4"
            1017 -> "1"
            1018 -> "2"
            1019 -> {   // append the sub error code when present
                (resInfo.third?.get("subErrCode") as? Int)?.let {
                    "$code-$it"
                } ?: "$code"
            }
            else -> "$code"
        }
        return errorCode
    }

    fun mapSubCode(subCode: Int, msg: String?): String {
        return when (subCode) {
            // msg must be non-null when subCode is 1, or the !! throws.
            1 -> msg!!
            2 -> "6"
            else -> "0"
        }
    }

}
