package app.attributes

import app.container.AttributeContainer
import app.element.AttributeElement
import kotlin.reflect.KClass

/**
 * A node in a persistent list of elements keyed by their class, terminated by another
 * [AttributeContainer].
 *
 * @property key The class under which [element] is stored
 *
 * @property element The value stored for [key]
 *
 * @property next The [AttributeContainer] for the rest of the elements
 */
internal class AttributeNode(
    val key: KClass<*>,
    val element: Any,
    val next: AttributeContainer,
) : AttributeContainer() {

    override operator fun <T : Any> get(key: KClass<T>): T? =
        if (key == this.key) key.java.cast(element) else next.get(key)

    override fun <E : AttributeElement> put(key: KClass<E>, element: E?): AttributeContainer {
        // First remove the element for key: drop this node if it matches, else remove it further down
        var updatedContainer = next
        if (key != this.key) {
            val updatedNext = next.put(key, null)
            // When removing the key left the tail as the same instance, this node is reused, so
            // putting an absent key copies nothing.
            updatedContainer =
                if (updatedNext === next) this else AttributeNode(this.key, this.element, updatedNext)
        }
        // The new node goes at the head, so get finds it first; a null element just leaves the key
        // removed.
        return if (element != null) AttributeNode(key, element, updatedContainer)
        else updatedContainer
    }

    override fun toString(): String {
        // The walk stops at the first tail that is not a node, so the terminating container is not
        // listed.
        val elements = generateSequence({ this }) { it.next as? AttributeNode }
            .toList()
        // New elements are prepended, so reverse to list them in insertion order.
        val elementDescriptions = elements.reversed()
        return elementDescriptions.joinToString(
            prefix = "{",
            postfix = "}",
        )
        { "${it.key}=${it.element}" }
    }
}
