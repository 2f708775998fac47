/*
 * Declares an empty public class in the code package with no members.
 */
package code;

public class Functions {

}
