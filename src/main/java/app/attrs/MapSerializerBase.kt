/*
 * Serializes a map through hooks a subclass supplies, as a flat run of elements in which each
 * entry takes two indexes, key then value. merge starts from the previous map, if any, and offsets
 * the indexes by its size. Entries go in by assignment, so a later read of a key overwrites an
 * earlier one.
 */
package app.attrs

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeCollection

/**
 * A map serializer over a mutable builder B: entries are written as key, value pairs in iteration
 * order and put into the builder in the order they are read.
 */
abstract class MapSerializerBase<K, V, B : MutableMap<K, V>>(
    private val keySerializer: KSerializer<K>,
    private val valueSerializer: KSerializer<V>
) : KSerializer<Map<K, V>> {

    abstract fun B.toResult(): Map<K, V>
    abstract fun Map<K, V>.toBuilder(): B
    abstract fun B.writeContent(size: Int)
    abstract val Map<K, V>.collectionSize: Int
    abstract val B.builderSize: Int
    abstract fun elementIterator(collection: Map<K, V>): Iterator<Map.Entry<K, V>>
    abstract fun emptyBuilder(): B

    override fun serialize(encoder: Encoder, value: Map<K, V>) {
        encoder.encodeCollection(descriptor, value.collectionSize) {
            var index = 0
            for ((key, item) in elementIterator(value)) {
                encodeSerializableElement(descriptor, index++, keySerializer, key)
                // Entry n gets key index 2n and value index 2n+1: for {a=1, b=2}, a is 0, 1 is 1,
                // b is 2 and 2 is 3.
                encodeSerializableElement(descriptor, index++, valueSerializer, item)
            }
        }
    }

    override fun deserialize(decoder: Decoder): Map<K, V> = merge(decoder, null)

    fun merge(decoder: Decoder, previous: Map<K, V>?): Map<K, V> {
        val builder = previous?.toBuilder() ?: emptyBuilder()
        // Two indexes per previous entry: a previous map of 3 entries starts new indexes at 6.
        val start = builder.builderSize * 2
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                val size = decodeCollectionSize(descriptor)
                builder.writeContent(size)
                // Entry i has its key at start + 2i and its value right after it.
                for (entry in 0 until size) readEntry(this, builder, start + entry * 2, false)
            } else {
                while (true) {
                    val index = decodeElementIndex(descriptor)
                    if (index == CompositeDecoder.DECODE_DONE) break
                    readEntry(this, builder, start + index, true)
                }
            }
        }
        return builder.toResult()
    }

    private fun readEntry(decoder: CompositeDecoder, builder: B, index: Int, checkIndex: Boolean) {
        val key = decoder.decodeSerializableElement(descriptor, index, keySerializer)
        // On the indexed path the decoder names the value's index; on the sequential path it is
        // the key's index plus one.
        val valueIndex = if (checkIndex) decoder.decodeElementIndex(descriptor) else index + 1
        builder[key] = decoder.decodeSerializableElement(descriptor, valueIndex, valueSerializer)
    }
}
