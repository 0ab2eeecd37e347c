package kotlin.reflect

import java.lang.reflect.Type

/**
 * A [Type] made by this package, whose name is built by [typeToString].
 */
internal interface TypeImpl : Type {
    override fun getTypeName(): String
}

/**
 * A readable name of this type: a class's name, an array class as its component's name followed by brackets.
 */
internal fun Type.typeToString(): String =
    if (this is Class<*>) (if (isArray) componentType.typeToString() + "[]" else name) else toString()
