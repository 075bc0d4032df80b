/*
 * Serializes a list through hooks a subclass supplies. serialize writes collectionSize elements
 * taken from elementIterator. merge builds on the previous list, if any, and puts each decoded
 * element after the ones already there. Decoding takes either the sequential path, where the size
 * comes first, or the indexed path, which reads until the decoder reports DECODE_DONE.
 */
package app.attrs

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeCollection

/**
 * A list serializer over a mutable builder B: elements are written in iteration order and read
 * back into the builder, which becomes the result.
 */
abstract class CollectionSerializerBase<E, B>(private val element: KSerializer<E>) : KSerializer<List<E>> {

    abstract val List<E>.collectionSize: Int
    abstract fun emptyBuilder(): B
    abstract fun List<E>.toBuilder(): B
    abstract fun elementIterator(collection: List<E>): Iterator<E>
    abstract fun B.toResult(): List<E>
    abstract val B.builderSize: Int
    abstract fun insertElement(builder: B, index: Int, element: E)
    abstract fun B.writeContent(size: Int)

    override fun serialize(encoder: Encoder, value: List<E>) {
        val size = value.collectionSize
        encoder.encodeCollection(descriptor, size) {
            val iterator = elementIterator(value)
            // The iterator must yield at least collectionSize elements; next throws
            // NoSuchElementException if it runs out.
            for (index in 0 until size) encodeSerializableElement(descriptor, index, element, iterator.next())
        }
    }

    override fun deserialize(decoder: Decoder): List<E> = merge(decoder, null)

    fun merge(decoder: Decoder, previous: List<E>?): List<E> {
        val builder = previous?.toBuilder() ?: emptyBuilder()
        // New elements go after the previous ones: with two previous elements, decoded element 0
        // is inserted at 2.
        val start = builder.builderSize
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                val size = decodeCollectionSize(descriptor)
                // This runs before any element is read, so the builder can prepare for the size
                // just decoded.
                builder.writeContent(size)
                for (index in 0 until size) readElement(this, builder, start + index)
            } else {
                while (true) {
                    val index = decodeElementIndex(descriptor)
                    if (index == CompositeDecoder.DECODE_DONE) break
                    readElement(this, builder, start + index)
                }
            }
        }
        return builder.toResult()
    }

    private fun readElement(decoder: CompositeDecoder, builder: B, index: Int) {
        insertElement(builder, index, decoder.decodeSerializableElement(descriptor, index, element))
    }
}
