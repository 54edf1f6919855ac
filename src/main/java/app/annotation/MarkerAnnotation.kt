package app.annotation

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS

/**
 * Marker annotation for annotations.
 */
@Retention(RUNTIME)
@Target(ANNOTATION_CLASS)
@TargetAnnotation(allowedTargets = [ANNOTATION_CLASS])
annotation class MarkerAnnotation
