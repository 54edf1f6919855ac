/*
 * Positional accessors and factory functions for small value types: the f-, i- and s-prefixed
 * read-only properties map index-style names onto each type's own component properties, and each
 * xxxOf function builds an instance by passing its arguments straight to the constructor.
 * Everything is inline, so each call compiles down to the underlying property read or constructor
 * call.
 */
package app.geom

/**
 * FloatQuad's accessors are split: f6 and f7 here, f0 through f5 at the end of the file.
 */
inline val FloatQuad.f6: Float get() = this.v6

inline val FloatQuad.f7: Float get() = this.v7

inline val FloatSeptet.f3: Float get() = this.v3

inline val FloatSeptet.f4: Float get() = this.v4

inline val FloatSeptet.f5: Float get() = this.v5

inline val FloatSeptet.f6: Float get() = this.v6

/**
 * IntPair and IntQuad both number their x, y, z, w components from 0.
 */
inline val IntPair.i0: Int get() = this.x

inline val IntQuad.i0: Int get() = this.x

inline val IntPair.i1: Int get() = this.y

inline val IntQuad.i1: Int get() = this.y

inline val IntQuad.i2: Int get() = this.z

inline val IntQuad.i3: Int get() = this.w

inline val Short4Pack.s0: Short get() = this.x

inline val Short4Pack.s1: Short get() = this.y

inline val Short4Pack.s2: Short get() = this.z

inline val Short4Pack.s3: Short get() = this.w

/**
 * The Int component v6 gets its own numbering as i0, apart from the float accessors f0 to f5.
 */
inline val FloatSextetInt.i0: Int get() = this.v6


inline fun floatQuadOf(f0: Float, f1: Float, f2: Float, f3: Float, f4: Float, f5: Float, f6: Float, f7: Float) = FloatQuad(f0, f1, f2, f3, f4, f5, f6, f7)

inline fun intPairOf(x: Int, y: Int) = IntPair(x, y)

inline fun intQuadOf(x: Int, y: Int, z: Int, w: Int) = IntQuad(x, y, z, w)

inline fun short4PackOf(x: Short, y: Short, z: Short, w: Short) = Short4Pack(x, y, z, w)

inline fun floatSeptetOf(f0: Float, f1: Float, f2: Float, f3: Float, f4: Float, f5: Float, f6: Float) = FloatSeptet(f0, f1, f2, f3, f4, f5, f6)

/**
 * g defaults to 0, so callers supplying only six floats get an Int component of 0.
 */
inline fun floatSextetIntOf(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float, g: Int = 0) = FloatSextetInt(a, b, c, d, e, f, g)

inline fun floatPairOf(x: Float, y: Float) = FloatPair(x, y)

inline fun floatQuad4Of(x: Float, y: Float, z: Float, w: Float) = FloatQuad4(x, y, z, w)

/**
 * FloatSeptet's f0 to f2 sit here; f3 to f6 are near the top of the file.
 */
inline val FloatSeptet.f0: Float get() = this.v0

inline val FloatSeptet.f1: Float get() = this.v1

inline val FloatSeptet.f2: Float get() = this.v2

inline val FloatSextetInt.f0: Float get() = this.v0

inline val FloatSextetInt.f1: Float get() = this.v1

inline val FloatSextetInt.f2: Float get() = this.v2

inline val FloatSextetInt.f3: Float get() = this.v3

inline val FloatSextetInt.f4: Float get() = this.v4

inline val FloatSextetInt.f5: Float get() = this.v5

inline val FloatPair.f0: Float get() = this.x

inline val FloatQuad4.f0: Float get() = this.x

inline val FloatPair.f1: Float get() = this.y

inline val FloatQuad4.f1: Float get() = this.y

inline val FloatQuad4.f2: Float get() = this.z

inline val FloatQuad4.f3: Float get() = this.w

inline val FloatQuad.f0: Float get() = this.v0

inline val FloatQuad.f1: Float get() = this.v1

inline val FloatQuad.f2: Float get() = this.v2

inline val FloatQuad.f3: Float get() = this.v3

inline val FloatQuad.f4: Float get() = this.v4

inline val FloatQuad.f5: Float get() = this.v5
