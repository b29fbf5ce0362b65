package app.container

import app.element.AttributeElement
import kotlin.reflect.KClass

/** An immutable set of elements keyed by their class; [put] returns the updated container. */
abstract class AttributeContainer {
    abstract operator fun <T : Any> get(key: KClass<T>): T?

    abstract fun <E : AttributeElement> put(key: KClass<E>, element: E?): AttributeContainer
}
