/*
 * Serializable fixed-arity function base whose toString delegates to LambdaRenderer.
 */
package app.attrs

import java.io.Serializable

abstract class ArityLambda<R>(override val arity: Int) : FunctionWithArity<R>, Serializable {
    override fun toString(): String = LambdaRenderer.render(this)
}
