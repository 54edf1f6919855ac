package app.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS

/**
 * Target annotation for annotations.
 */
@MustBeDocumented
@Retention(RUNTIME)
@Target(ANNOTATION_CLASS)
@MarkerAnnotation
@TargetAnnotation(allowedTargets = [ANNOTATION_CLASS])
annotation class TargetAnnotation(val allowedTargets: Array<AnnotationTarget>)
