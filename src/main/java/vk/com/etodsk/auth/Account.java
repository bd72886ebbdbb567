/*
 * Declares an empty Account class; Logination's shared map uses its instances as keys.
 */
package vk.com.etodsk.auth;

public class Account {
}
