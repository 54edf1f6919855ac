package autovalue.shaded.com.google.common.html;

import nullness.DefaultNullnessAnnotation;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Annotations that set the default nullness for this package. Parameters are non-null unless
 * annotated otherwise.
 */
@DefaultNullnessAnnotation
@ParametersAreNonnullByDefault
interface a_2 {}
