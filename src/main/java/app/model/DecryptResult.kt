/*
 * Holds a numeric code, an optional result string and an optional message, and compares instances
 * by all three.
 */
package app.model

class DecryptResult constructor(
    val code: Int,
    res: String?,
    val message: String? = null
) {
    var res: String? = res
    /**
     * Reads res on every access, so it follows any later reassignment of res.
     */
    val result: String? get() = res
    override fun equals(other: Any?): Boolean {
        if (this === other){
           return true
        }
            
        if (other !is DecryptResult) return false

        if (code != other.code) return false
        if (res != other.res) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, with null counted as 0, so reassigning
     * res changes the hash.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (res?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DecryptRes(code=$code, res=$res, msg=$message)"
    }

}
