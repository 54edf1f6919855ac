package app.codec

/**
 * Both directions delegate unchanged to BaseAdPlatform.
 */
object ByteCodec {
    fun decode(input: String) = BaseAdPlatform.decode(input)
    fun encode(input: ByteArray) = BaseAdPlatform.encode(input)
}
