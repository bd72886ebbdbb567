/*
 * Checks that the static initializers of Registration and BanManager have run, reading
 * BanManager's private bans field by reflection to compare it with what getBans returns.
 */
package vk.com.etodsk.auth;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import vk.com.etodsk.auth.ban.BanManager;

class ReflectionBridgeTest {

    @Test
    void registrationsStaticBlockFillsTheQueue() {
        assertNotNull(Registration.toregister);
    }

    @Test
    void getBansReturnsTheMapTheStaticBlockSet() throws Exception {
        Field bans = BanManager.class.getDeclaredField("bans");
        bans.setAccessible(true);
        // get(null) reads bans as a static field, so no BanManager instance is needed.
        assertSame(bans.get(null), BanManager.getBans());
        assertNotNull(BanManager.getBans());
    }
}
