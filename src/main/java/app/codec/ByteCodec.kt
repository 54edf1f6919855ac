package app.codec

/**
 * Both directions delegate unchanged to Base64Codec.
 */
object ByteCodec {
    fun decode(input: String) = Base64Codec.decode(input)
    fun encode(input: ByteArray) = Base64Codec.encode(input)
}
