package com.yandex.div.core.expression.variables

import com.yandex.div.internal.parser.ListValidator

internal class FunctionListValidator(private val function: (List<*>) -> Boolean) : ListValidator {
    override fun isValid(list: List<*>): Boolean = function(list)

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is FunctionListValidator && function == other.function

    /**
     * Hashes the wrapped function, so adapters that are equal also share a hash code.
     */
    override fun hashCode(): Int = function.hashCode()
}
