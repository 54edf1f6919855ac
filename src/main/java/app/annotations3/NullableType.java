/*
 * Declares a runtime-retained Checker Framework qualifier for type uses and type parameters. It is
 * the default qualifier for Void, and the null literal is given it. Because its SubtypeOf list is
 * empty, it has no supertype in its qualifier hierarchy.
 */
package app.annotations3;

import autovalue.shaded.org.checkerframework.framework.qual.LiteralKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import autovalue.shaded.org.checkerframework.framework.qual.DefaultFor;
import autovalue.shaded.org.checkerframework.framework.qual.QualifierForLiterals;
import autovalue.shaded.org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(
    value = {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER}
)
@DefaultFor(
    types = {Void.class}
)
@QualifierForLiterals(
    value = LiteralKind.NULL
)
@SubtypeOf({})
public @interface NullableType {
}
