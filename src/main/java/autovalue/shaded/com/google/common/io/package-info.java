/**
 * Annotations that set the default nullness for this package. Parameters are non-null unless
 * annotated otherwise.
 */
@CheckReturnValue
@ParametersAreNonnullByDefault
package autovalue.shaded.com.google.common.io;

import autovalue.shaded.com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;
