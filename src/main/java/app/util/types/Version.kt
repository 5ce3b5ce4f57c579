package app.util.types

class Version() : Comparable<Version> {

    val major: Int = 1
    val minor: Int = 7
    val patch: Int = 10
    val code: Int

    init {
        require(
            (major in IntRange(0, 255)) &&
                (minor in IntRange(0, 255)) &&
                (patch in IntRange(0, 255))
        ) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Packs one byte per component, so 1.7.10 gives 0x01070A = 67338. The range check stops
        // components from spilling into each other.
        code = major shl 16 or (minor shl 8) or patch
    }

    /**
     * Both codes are below 2^24, so the subtraction cannot overflow.
     */
    override operator fun compareTo(other: Version) = code - other.code

    override fun equals(other: Any?): Boolean {
        if (this === other)  return true
        other as? Version ?: return false
        return code == other.code
    }

    override fun hashCode() = code
    override fun toString() = "$major.$minor.$patch"

    companion object {
        val CURRENT_VERSION = Version()
    }
}
