package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import vk.com.etodsk.auth.Manager;

/**
 * A BungeeCord command whose every outside call goes through one of the static helpers below. Each
 * helper owns one fixed index into CallSiteLinkage.cells, from 39 to 56.
 */
public class RegisterCommand extends Command {

    // Each helper below links its invokedynamic call site once, caches it in its
    // CallSiteLinkage cell, and then invokes the cached target.

    private static String resolveTextAt39(Object target, int index) {
        // The index must stay unique to this helper. If two helpers shared an index, the second
        // would reuse a call site linked for the first helper's type, and its invokeExact would
        // then fail on the type mismatch.
        CallSiteLinkage slot = CallSiteLinkage.cells.get(39);
        // A null cell means this index has not been linked yet. The check and the keep call are
        // not done under any lock here, so two threads that both read null will each link the site
        // and each call keep.
        if (null == slot) {
            try {
                // These linkage arguments are the same as in the other resolveTextAt helpers, but
                // the result is cached under this index alone. Each helper therefore links on its
                // own first call and never reuses another helper's site.
                slot = CallSiteLinkage.keep(39, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                // A LinkageError is handed to keep together with a null site instead of being
                // thrown here. Whatever a caller then sees comes from slot.get() on the stored
                // cell, not from this catch.
                slot = CallSiteLinkage.keep(39, null, err);
            }
        }
        try {
            // invokeExact needs the call to match the site's type exactly: a String return and
            // (Object, int) arguments. Dropping the String cast or widening the int would throw
            // WrongMethodTypeException, even if the values would convert.
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught and routed through pass.
            // Writing "throw" in front of it lets the compiler see that the method never falls off
            // the end without a return.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt40(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(40);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(40, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(40, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int resolveCodeAt(Object obj) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(41);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(41, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2000\u200e\u200c\u2007\u200d\u200b\u2009\u200f\u200c\u200a", typeNinth(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bdd\u0bd4\u0bdf\u0bd6\u0bc5\u0bd9", "\u209c\u209d\u20fd"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(41, null, err);
            }
        }
        try {
            // The primitive (int) cast fixes the exact return type as int. Casting to Integer here
            // would ask for a different type and fail at invokeExact.
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The CharSequence parameter types become part of the exact call type. Callers may pass
     * Strings, but changing these declared types would change the type that invokeExact asks for.
     */
    private static String resolveReplacementAt42(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(42);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(42, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2006\u200e\u2000\u2004\u200c\u2002\u2000\u200c\u200b\u2001", typeEighth(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(42, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt43(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(43);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(43, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(43, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt44(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(44);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(44, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(44, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The argument is typed Object and the result is cast to Configuration; both are part of the
     * exact type this site is invoked with.
     */
    private static Configuration resolveConfigurationAt45(Object target) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(45);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(45, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2007\u2009\u2001\u2000\u2003\u200e\u2003\u2000\u200d\u2001", typeTenth(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6", "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(45, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) slot.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Unlike the helpers that take a target, this one passes 0 where they pass 1, and it invokes
     * the site with no arguments at all.
     */
    private static Manager resolveManagerAt46() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(46);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(46, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2008\u2003\u2003\u200c\u2002\u200d\u200d\u2009\u2002\u200d", typeSixth(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(46, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The int return and (Object, String) arguments must stay as declared for the exact call below
     * to match.
     */
    private static int resolveIntAt47(Object target, String key) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(47);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(47, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2001\u2002\u2002\u2003\u200e\u200b\u200c\u2008\u2003\u2007", typeEleventh(), 1, "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b63\u0b0e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b38\u0b3f\u0b2c\u0b39\u0b24\u0b22\u0b23", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc5", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20fd"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(47, null, err);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(target, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt48(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(48);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(48, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(48, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Manager resolveManagerAt49() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(49);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(49, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2007\u2006\u2001\u2005\u2009\u2007\u200d\u200a\u2001\u200a", typeSixth(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(49, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This has the same shape as resolveIntAt47, but it returns String; the two are linked under
     * separate indices and are not interchangeable.
     */
    private static String resolveKeyedTextAt50(Object target, String key) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(50);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(50, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u200a\u200c\u2008\u200d\u200b\u2009\u2008\u2008\u2004\u2002", typeSeventh(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(50, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt51(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(51);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(51, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(51, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveTextAt52(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(52);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(52, CallSiteLinkage.site(lookupHandleFirst(), MethodHandles.lookup(), "-vleffl", typeFirst()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(52, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Configuration resolveConfigurationAt53(Object target) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(53);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(53, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2001\u2009\u200b\u200d\u200f\u2008\u2009\u2005\u2001\u200c", typeTenth(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6", "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(53, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) slot.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Manager resolveManagerAt54() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(54);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(54, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u200c\u2009\u2008\u2004\u2003\u2005\u200b\u2004\u2000\u2008", typeSixth(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(54, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This helper has no return value; its call site is invoked without any cast, so the exact
     * call type ends in void.
     */
    private static void dispatchTextAt55(Object target, String text) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(55);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(55, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2002\u2005\u2008\u2005\u2006\u2009\u200b\u2004\u2009\u200e", typeThird(), 1, "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f", "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(55, null, err);
            }
        }
        // No cast and no assignment here, so the call type returns void. Adding either would
        // change the requested type and break the exact match.
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This has the same signature and return as resolveReplacementAt42, but it is cached under
     * index 56, so each helper keeps its own site.
     */
    private static String resolveReplacementAt56(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(56);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(56, CallSiteLinkage.site(lookupHandleSecond(), MethodHandles.lookup(), "\u2007\u2003\u2004\u2000\u2003\u200f\u2003\u2000\u2006\u2001", typeEighth(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(56, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
