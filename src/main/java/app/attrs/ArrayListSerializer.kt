/*
 * Serializes lists through the shared collection base. Decoding fills an ArrayList builder by
 * index and hands that builder back as the List result without wrapping it. Encoding walks the
 * list's own iterator.
 */
package app.attrs

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class ArrayListSerializer<E>(
    element: KSerializer<E>
) : CollectionSerializerBase<E, ArrayList<E>>(element) {

    override val descriptor: SerialDescriptor = ArrayListDescriptor(
        element.descriptor
    )

    override val List<E>.collectionSize: Int get() = size

    override fun emptyBuilder(): ArrayList<E> {
        return ArrayList()
    }

    override fun List<E>.toBuilder(): ArrayList<E> {
        // An ArrayList input becomes the builder itself, so inserts go into the caller's list. Any
        // other List is copied first.
        return if (this is ArrayList) this else ArrayList(this)
    }

    override fun elementIterator(collection: List<E>): Iterator<E> {
        return collection.iterator()
    }

    override fun ArrayList<E>.toResult(): List<E> = this

    override val ArrayList<E>.builderSize: Int get() = size

    override fun insertElement(builder: ArrayList<E>, index: Int, element: E) {
        builder.add(index, element)
    }

    /**
     * Only pre-sizes the builder for the expected element count. It adds no elements.
     */
    override fun ArrayList<E>.writeContent(size: Int) {
        ensureCapacity(size)
    }
}
