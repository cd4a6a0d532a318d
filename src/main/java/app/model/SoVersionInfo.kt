/*
 * Builds an SoInfo whose four fields all hold the same version string, and compares and hashes
 * instances by that version alone.
 */
package app.model

class SoVersionInfo(soVerSion: String) : SoInfo(
    soVerSion,
    soVerSion,
    soVerSion,
    soVerSion
) {

    val version: String = soVerSion

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoVersionInfo) return false

        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        return version.hashCode()
    }

    override fun toString(): String {
        return "SoVersionInfoImpl(soVerSion=$version)"
    }
}
