package app.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS

/**
 * Retention value for annotation classes.
 */
@Retention(RUNTIME)
@Target(ANNOTATION_CLASS)
@TargetAnnotation(allowedTargets = [ANNOTATION_CLASS])
annotation class RetainedPolicy(
    val value: AnnotationRetention = AnnotationRetention.RUNTIME
)
