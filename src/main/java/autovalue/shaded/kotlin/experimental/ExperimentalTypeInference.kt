/*
 * Declares a marker annotation under a shaded kotlin package that other annotations can carry.
 * Using anything marked with it fails compilation unless the use opts in.
 */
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
import autovalue.shaded.kotlin.annotation.MustBeDocumented
import autovalue.shaded.kotlin.annotation.Retention as ShadedRetention
import autovalue.shaded.kotlin.annotation.Target as ShadedTarget

/**
 * Both the Java and the shaded annotations limit it to annotation classes and keep it in class
 * files but not at runtime.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@MustBeDocumented
@ShadedRetention(AnnotationRetention.BINARY)
@ShadedTarget(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@SinceKotlin(version = "1.3")
annotation class ExperimentalTypeInference
