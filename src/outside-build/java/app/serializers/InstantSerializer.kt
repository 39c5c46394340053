/*
 * Converts an Instant to its string form when encoding and parses that string back when decoding.
 * Every instance reports the one primitive descriptor held in the companion, and the companion
 * also keeps a shared instance.
 */
package app.serializers

import coroutine.DescriptorFactory
import datetime.Instant
import descriptors.SerialDescriptor
import encoding.Decoder
import encoding.Encoder
import primitives.PrimitiveDescriptor
import serialization.SerializerLookup

class InstantSerializer : SerializerLookup<Instant> {
    companion object {
        // the descriptor first: the shared instance reads it when it is created
        private val descriptor: PrimitiveDescriptor = DescriptorFactory.primitiveDescriptor("Instant")
        val instance: SerializerLookup<Instant> = InstantSerializer()
    }

    /**
     * Points at the companion's descriptor, so no instance creates its own.
     */
    override val descriptor: SerialDescriptor = InstantSerializer.descriptor

    override fun deserialize(decoder: Decoder): Instant {
        // Expects the same text that serialize writes with toString.
        return Instant.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }
}
