/*
 * Wraps the StringBuilder constructor, starting the builder with the given text.
 */
package com.kaziland.tahiti;

public class StringBuilderFactory {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
