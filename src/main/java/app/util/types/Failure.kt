package app.util.types

import java.io.Serializable

class Failure(val exception: Throwable) : Serializable {
    /**
     * Equality follows the exception's equals, which for Throwable is identity unless overridden.
     */
    override fun equals(other: Any?) = other is Failure && this.exception == other.exception
    override fun hashCode() = exception.hashCode()
    override fun toString() = "Failure($exception)"
}
