/*
 * Accepts three kinds of serializer registrations: contextual serializers keyed by class, subclass
 * serializers under a polymorphic base, and a default lookup for each base.
 */
package app.attrs

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer

interface PolymorphicRegistrar {

    fun <T : Any> registerContextual(
        kClass: ClassRef<T>,
        serializer: KSerializer<T>
    )

    /**
     * The lookup maps a possibly null String to a strategy and may itself return null.
     */
    fun <Base : Any> registerDefaultPolymorphic(
        baseClass: ClassRef<Base>,
        defaultDeserializer: ViewAction<String?, DeserializationStrategy<out Base>?>
    )

    fun <Base : Any, Sub : Base> registerPolymorphic(
        baseClass: ClassRef<Base>,
        subclass: ClassRef<Sub>,
        serializer: KSerializer<Sub>
    )

}
