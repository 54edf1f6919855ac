package autovalue.shaded.kotlin.experimental

import autovalue.shaded.kotlin.RequiresOptIn
import autovalue.shaded.kotlin.SinceKotlin
import autovalue.shaded.kotlin.annotation.AnnotationRetention
import autovalue.shaded.kotlin.annotation.AnnotationTarget
import java.lang.annotation.Documented
import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target
import l1.a_2
import l1.b_2
import l1.c_2

/**
 * Usable only on annotation classes; RequiresOptIn at ERROR level makes use without opt-in a
 * compile error.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@a_2
@b_2(AnnotationRetention.BINARY)
@c_2(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@SinceKotlin("1.3")
annotation class ExperimentalTypeInference
