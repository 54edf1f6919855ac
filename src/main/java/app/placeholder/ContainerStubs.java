/*
 * Holds two empty static nested classes with no members.
 */
package app.placeholder;

public class ContainerStubs {

    public static class StubOne {
    }

    public static class StubTwo {
    }
}
