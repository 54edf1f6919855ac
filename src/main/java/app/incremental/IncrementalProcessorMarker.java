package app.incremental;

import autovalue.shaded.net.ltgt.gradle.incap.IncrementalAnnotationProcessorType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares which kind of incremental annotation processing the annotated processor supports.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface IncrementalProcessorMarker {
    /**
     * Return the type of incremental annotation processor.
     */
    IncrementalAnnotationProcessorType value();
}
