/*
 * Declares an empty class Brown with no members or behavior.
 */
package chemical.applications.matrix.operations

class Brown
