/*
 * Declares no members, so it adds no behaviour to the package.
 */
package collections;

class MapOperations {
}
