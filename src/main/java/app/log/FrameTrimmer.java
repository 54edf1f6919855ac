package app.log;

/**
 * Shortens a stack trace before it is reported.
 */
public interface FrameTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stacktrace);
}
