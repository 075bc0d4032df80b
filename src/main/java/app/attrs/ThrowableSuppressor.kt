/*
 * Attaches a suppressed exception to a cause by calling Throwable.addSuppressed through
 * reflection. The method is looked up once, when SuppressedMethods is first used, and the call
 * does nothing if the lookup finds no method.
 */
package app.attrs

import java.lang.reflect.Method

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        try {
            val method = SuppressedMethods.addSuppressedMethod
            if (method != null) {
                method.invoke(cause, exception)
            }
        } catch (error: Throwable) {
            // Any failure, including the InvocationTargetException wrapper from invoke, is
            // rethrown unchanged.
            throw rethrow(error)
        }
    }

    /**
     * Returns NoOpSuppressionStrategy by default; subclasses can override it.
     */
    open fun createSuppressionStrategy(): SuppressionStrategy = NoOpSuppressionStrategy()

    @Throws(Throwable::class)
    private fun rethrow(e: Throwable): Nothing {
        throw e
    }

    // Looks up Throwable.addSuppressed(Throwable) by reflection.
    private object SuppressedMethods {
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var found: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed" && method.parameterTypes.first() == Throwable::class.java) {
                    found = method
                    break
                }
            }
            addSuppressedMethod = found
        }
    }
}
