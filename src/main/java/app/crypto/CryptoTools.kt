/*
 * Helpers for cipher code over byte and int arrays: range copies, in-place XOR, IV length checks,
 * big- and little-endian 32-bit reads and writes, and 32-bit rotations. intsToBytes and
 * bytesToInts both go through writeIntBE and readIntBE, so one undoes the other for arrays whose
 * size is a multiple of 4.
 */
package app.crypto

/**
 * copyInto takes an exclusive end index, so offset + length marks one past the last byte copied.
 */
fun ByteArray.copyBytes(offset: Int, outputArray: ByteArray, outputOffset: Int, length: Int) = this.copyInto(outputArray, outputOffset, offset, offset + length)

fun IntArray.copyInts(offset: Int, outputArray: IntArray, outputOffset: Int, length: Int) = this.copyInto(outputArray, outputOffset, offset, offset + length)

/**
 * Writes the result into the receiver in place; bytes2 is only read.
 */
fun ByteArray.xorBytes(offset1: Int, length: Int, bytes2: ByteArray, offset2: Int) = run {
    for (i in 0 until length) {
        this[offset1 + i] = (this[offset1 + i].toInt() xor bytes2[offset2 + i].toInt()).toByte()
    }
}

fun ByteArray.xorBytes(offset: Int, bytes2: ByteArray) = xorBytes(offset, bytes2.size, bytes2, 0)

fun IntArray.xorInts(offset: Int, ints2: IntArray) = run {
    for (i in ints2.indices) {
        this[offset + i] = this[offset + i] xor ints2[i]
    }
}

/**
 * Returns a fresh copy of the first length bytes: a 24-byte array with length 16 yields its first
 * 16 bytes, while a shorter array throws IllegalArgumentException.
 */
fun ByteArray?.copyIv(length: Int) = this@copyIv?.run {
    if (size < length) {
        throw IllegalArgumentException("Wrong IV length: must be $length bytes long")
    }
    this.copyOf(length)
} ?: TODO("IV not provided")

/**
 * Bytes 01 02 03 04 at offset give 0x01020304.
 */
fun ByteArray.readIntBE(offset: Int): Int =
        (readUnsignedByte(offset + 0) shl 24) or
        (readUnsignedByte(offset + 1) shl 16) or
        (readUnsignedByte(offset + 2) shl 8) or
        (readUnsignedByte(offset + 3) shl 0)

/**
 * Masking with 0xFF stops sign extension: byte -1 gives 255, not -1, whose set high bits would
 * spoil the OR in readIntBE.
 */
fun ByteArray.readUnsignedByte(offset: Int): Int = this[offset].toInt() and 0xFF

/**
 * The byte at offset lands in the low 8 bits, the reverse of the order readIntBE produces.
 */
fun ByteArray.readIntLE(offset: Int): Int =
        (readUnsignedByteLe(offset + 0) shl 0) or
        (readUnsignedByteLe(offset + 1) shl 8) or
        (readUnsignedByteLe(offset + 2) shl 16) or
        (readUnsignedByteLe(offset + 3) shl 24)

fun ByteArray.readUnsignedByteLe(offset: Int): Int = this[offset].toInt() and 0xFF

fun ByteArray.writeIntBE(offset: Int, value: Int) {
    this[offset + 0] = (((value ushr 24) and 0xFF).toByte())
    this[offset + 1] = (((value ushr 16) and 0xFF).toByte())
    this[offset + 2] = (((value ushr 8) and 0xFF).toByte())
    this[offset + 3] = (((value ushr 0) and 0xFF).toByte())
}

fun IntArray.intsToBytes(): ByteArray = ByteArray(this.size * 4).also { output -> for (n in this.indices) output.writeIntBE(n * 4, this[n]) }

/**
 * Trailing bytes past a multiple of 4 are dropped: 10 bytes give 2 ints.
 */
fun ByteArray.bytesToInts(): IntArray = IntArray(this.size / 4) { readIntBE(it * 4) }

/**
 * 0x11223344.extractByte(8) == 0x33.
 */
fun Int.extractByte(shift: Int): Int = (this ushr shift) and 0xFF

/**
 * Moves bits toward the low end: 0x80000001.rotateRight(1) == 0xC0000000. Shift 0 returns the
 * value unchanged, since shl 32 is taken mod 32.
 */
fun Int.rotateRight(shift: Int): Int = (this ushr shift) or (this shl (32 - shift))

/**
 * Moves bits toward the high end: 0x00000003.rotateLeft(1) == 0x00000006.
 */
fun Int.rotateLeft(shift: Int): Int = (this shl shift) or (this ushr (32 - shift))
