package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class SuspendLambda: ContinuationImpl, FunctionBase<Any?> {
    public constructor(completion: Continuation<Any?>?) : super(completion) {

    }

    public final override fun toString(): String {
        // Without a completion this object renders as a lambda; with one, as a continuation.
        if (completion == null) return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}
