/*
 * Serializes maps through the shared map base. Decoding builds a LinkedHashMap, so entries keep
 * the order they were read in, and that builder is returned as the Map result. Encoding iterates
 * the map's own entries.
 */
package app.attrs

import java.util.LinkedHashMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class LinkedHashMapSerializer<K, V>(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>
) : MapSerializerBase<K, V, LinkedHashMap<K, V>>(keySerializer, valueSerializer) {

    override fun LinkedHashMap<K, V>.toResult(): Map<K, V> = this

    override fun Map<K, V>.toBuilder(): LinkedHashMap<K, V> {
        // A LinkedHashMap input is reused as the builder without copying. Any other map is copied,
        // keeping its iteration order.
        return if (this is LinkedHashMap) this else LinkedHashMap(this)
    }

    /**
     * No pre-sizing step here, unlike the list serializer's capacity call.
     */
    override fun LinkedHashMap<K, V>.writeContent(size: Int) {}

    override val Map<K, V>.collectionSize: Int get() = size

    override val LinkedHashMap<K, V>.builderSize: Int get() = size

    override fun elementIterator(collection: Map<K, V>): Iterator<Map.Entry<K, V>> {
        return collection.iterator()
    }

    override fun emptyBuilder(): LinkedHashMap<K, V> {
        return LinkedHashMap()
    }

    override val descriptor: SerialDescriptor = LinkedHashMapDescriptor(
        keySerializer.descriptor,
        valueSerializer.descriptor
    )
}
