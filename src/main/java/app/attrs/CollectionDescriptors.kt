/*
 * Gives the serializers list and map descriptors by delegating every member to
 * kotlinx.serialization's listSerialDescriptor and mapSerialDescriptor, which need the
 * experimental-API opt-in.
 */
package app.attrs

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor

@OptIn(ExperimentalSerializationApi::class)
class ArrayListDescriptor(element: SerialDescriptor) : SerialDescriptor by listSerialDescriptor(element)

@OptIn(ExperimentalSerializationApi::class)
class LinkedHashMapDescriptor(key: SerialDescriptor, value: SerialDescriptor) :
    SerialDescriptor by mapSerialDescriptor(key, value)
