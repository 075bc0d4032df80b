/*
 * Small shared type declarations: a function type that reports its parameter count, a renderer
 * that turns that count into a signature string, and a few marker interfaces and aliases.
 */
package app.attrs

import kotlin.reflect.KClass

/** A function type that knows how many parameters it takes. */
interface FunctionWithArity<out R> : Function<R> {
    val arity: Int
}

/** Renders a lambda as its signature, one parameter per arity. */
object LambdaRenderer {
    /**
     * Only the arity is used, so every parameter and the result render as Any?. An arity of 2
     * gives "(Any?, Any?) -> Any?", and 0 gives "() -> Any?".
     */
    fun render(lambda: FunctionWithArity<*>): String =
        List(lambda.arity) { "Any?" }.joinToString(", ", "(", ") -> Any?")
}

abstract class LongIteratorBase : LongIterator()

interface SuppressionStrategy

class NoOpSuppressionStrategy : SuppressionStrategy

/**
 * T & Any is the non-null form of T, because a KClass describes only non-null types.
 */
typealias ClassRef<T> = KClass<T & Any>

typealias ViewAction<A, B> = (A) -> B

interface HttpCall

interface HttpResponse
