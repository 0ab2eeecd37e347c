package kotlin

/**
 * A deep recursive function that consists of a single [block] lambda that represents
 * the corresponding subroutine. The subroutine has only one argument.
 *
 * To call a deep recursive function recursively use [DeepRecursiveScope.callRecursive].
 */
@SinceKotlin("1.7")
@WasExperimental(ExperimentalStdlibApi::class)
public class DeepRecursiveFunction<T, R>(internal val block: suspend DeepRecursiveScope<T, R>.(T) -> R)
