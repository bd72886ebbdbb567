/*
 * Declares an empty HashManager class, with no fields, constructors or methods.
 */
package vk.com.etodsk.auth;

public class HashManager {
}
