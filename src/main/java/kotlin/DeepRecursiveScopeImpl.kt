package kotlin

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

private typealias RecursiveBlock = suspend DeepRecursiveScope<*, *>.(Any?) -> Any?

/**
 * Runs a [DeepRecursiveFunction] on the heap: each recursive call suspends its caller and hands the
 * next call to [runCallLoop], so the thread's stack stays flat however deep the recursion goes.
 */
@Suppress("UNCHECKED_CAST")
internal class DeepRecursiveScopeImpl<T, R>(
    block: suspend DeepRecursiveScope<T, R>.(T) -> R,
    value: T
) : DeepRecursiveScope<T, R>(), Continuation<R> {
    // the function and the argument of the call that is to start next
    private var function: RecursiveBlock = block as RecursiveBlock
    private var value: Any? = value

    // who waits for the result: a suspended caller, or this scope for the outermost call
    private var cont: Continuation<Any?>? = this as Continuation<Any?>

    // a result that is to be handed to [cont], or UNDEFINED_RESULT while a call is to start
    private var result: Result<Any?> = UNDEFINED_RESULT

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    // the outermost call is done
    override fun resumeWith(result: Result<R>) {
        this.cont = null
        this.result = result
    }

    override suspend fun callRecursive(value: T): R = suspendCoroutineUninterceptedOrReturn { cont ->
        this.cont = cont as Continuation<Any?>
        this.value = value
        COROUTINE_SUSPENDED
    }

    override suspend fun <U, S> DeepRecursiveFunction<U, S>.callRecursive(value: U): S =
        suspendCoroutineUninterceptedOrReturn { cont ->
            val scope = this@DeepRecursiveScopeImpl
            val caller = cont as Continuation<Any?>
            val callee = block as RecursiveBlock
            val current = scope.function
            if (callee === current) {
                scope.cont = caller
            } else {
                // run the other function, then give the caller its own function back with the result
                scope.function = callee
                scope.cont = Continuation(EmptyCoroutineContext) { result ->
                    scope.function = current
                    scope.cont = caller
                    scope.result = result
                }
            }
            scope.value = value
            COROUTINE_SUSPENDED
        }

    fun runCallLoop(): R {
        while (true) {
            val result = this.result
            val cont = this.cont ?: return (result as Result<R>).getOrThrow()
            if (result == UNDEFINED_RESULT) {
                val outcome = try {
                    function.startCoroutineUninterceptedOrReturn(this, value, cont)
                } catch (e: Throwable) {
                    cont.resumeWith(Result.failure(e))
                    continue
                }
                if (outcome !== COROUTINE_SUSPENDED) cont.resumeWith(Result.success(outcome))
            } else {
                this.result = UNDEFINED_RESULT
                cont.resumeWith(result)
            }
        }
    }
}
