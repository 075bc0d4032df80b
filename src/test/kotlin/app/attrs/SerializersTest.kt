/*
 * Checks that the list and map serializers keep element and key order through JSON in both
 * directions, and that a decoded list is a concrete ArrayList.
 */
package app.attrs

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializersTest {

    @Test
    fun listsEncodeAndDecodeInOrder() {
        val serializer = ArrayListSerializer(Int.serializer())
        assertEquals("[3,1,2]", Json.encodeToString(serializer, listOf(3, 1, 2)))
        val decoded = Json.decodeFromString(serializer, "[5,4,6]")
        assertEquals(arrayListOf(5, 4, 6), decoded)
        // Equality with arrayListOf would also pass for other List implementations, so the class
        // is pinned separately.
        assertEquals(ArrayList::class.java, decoded.javaClass)
    }

    @Test
    fun mapsEncodeAndDecodeKeepingTheirOrder() {
        val serializer = LinkedHashMapSerializer(String.serializer(), Int.serializer())
        assertEquals("{\"b\":1,\"a\":2}", Json.encodeToString(serializer, linkedMapOf("b" to 1, "a" to 2)))
        val decoded = Json.decodeFromString(serializer, "{\"z\":1,\"a\":2,\"m\":3}")
        // The keys z, a, m are not in sorted order, so this passes only if insertion order is
        // kept.
        assertEquals(listOf("z", "a", "m"), decoded.keys.toList())
        assertEquals(listOf(1, 2, 3), decoded.values.toList())
    }
}
