/*
 * Declares an empty package-private class with no members.
 */
package n6;

class q_2 {
}
