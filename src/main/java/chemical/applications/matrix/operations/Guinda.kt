/*
 * Declares an empty class with no members in this package.
 */
package chemical.applications.matrix.operations

class Guinda
