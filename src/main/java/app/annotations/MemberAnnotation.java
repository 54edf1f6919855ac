package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 成员注解
 */
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MemberAnnotation {
}
