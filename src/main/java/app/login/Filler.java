/*
 * Declares an empty public class with no fields or methods.
 */
package app.login;

public class Filler {
}
