package io.sink

import java.io.EOFException

class NullSink : Sink {
    override fun close() {}
    override fun flush() {}
    override fun timeout(): Timeout {
        return Timeout.NONE
    }
    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        // Skipping consumes the bytes, so the source drains as a real write would.
        source.skip(byteCount)
    }
}
