package app.rx;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes the existence and type of scheduler within the operator
 * or method.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE })
public @interface SchedulerName {
    /** No scheduler is used. */
    String NONE = "none";
    /** Custom scheduler is passed in as an argument to the operator (most). */
    String CUSTOM = "custom";
    /** The io.reactivex.rxjava3.schedulers.Schedulers.computation() is used. */
    String COMPUTATION = "io.reactivex:computation";
    /** The io.reactivex.rxjava3.schedulers.Schedulers.io() is used. */
    String IO = "io.reactivex:io";
    /** The io.reactivex.rxjava3.schedulers.Schedulers.newThread() is used. */
    String NEW_THREAD = "io.reactivex:new-thread";
    /** The io.reactivex.rxjava3.schedulers.Schedulers.trampoline() is used. */
    String TRAMPOLINE = "io.reactivex:trampoline";
    /** The io.reactivex.rxjava3.schedulers.Schedulers.single() is used. */
    String SINGLE = "io.reactivex:single";

    /**
     * The scheduler type's canonical name.
     */
    String value();
}
