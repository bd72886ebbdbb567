package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import net.md_5.bungee.api.plugin.Command;
import vk.com.etodsk.auth.Manager;

/**
 * Registration command; each static helper below sends its call through its own call site, which
 * is linked on first use and then cached.
 */
public class RegisterCommand extends Command {

    private static Manager manager() {
        // Index 89 belongs to this method alone, and the same index must appear in all three keep
        // calls below.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        // Checked without a lock, so two threads may both bootstrap; keep makes them share
        // whichever result was stored first.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2004\u2000\u2003\u2009\u2006\u200c\u200f\u200f\u200b\u200d", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                // Storing the failure means later calls rethrow it from get without linking again.
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }

        try {
            // invokeExact needs the static types here to match the site exactly: no arguments and
            // a Manager result. Changing or dropping the cast throws WrongMethodTypeException.
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows t unchanged, checked throwables included, and never returns; the throw
            // keyword only satisfies the compiler.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object call(final Object target, final Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2008\u200e\u2001\u200a\u2007\u2000\u200c\u2007\u2008\u2005", objectObjectToObjectType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b38\u0b39\u0b24\u0b21\u0b63\u0b2e\u0b22\u0b23\u0b2e\u0b38\u0b3f\u0b3f\u0b28\u0b23\u0b39\u0b63\u0b0e\u0b22\u0b23\u0b2e\u0b38\u0b3f\u0b3f\u0b28\u0b23\u0b39\u0b05\u0b2c\u0b3e\u0b25\u0b00\u0b2c\u0b3d",
                        "\u0bc3\u0bd4\u0bdc\u0bde\u0bc7\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fb\u20d6\u20de\u20d1\u20d7\u20c0\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fb\u20d6\u20de\u20d1\u20d7\u20c0\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }

        try {
            // Both arguments are declared Object and the result is cast to Object to match
            // objectObjectToObjectType exactly; a narrower static type would break invokeExact.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectObjectToObjectType() {
        // Must stay in step with the argument and cast types used at the invokeExact in call.
        return MethodType.methodType(java.lang.Object.class, new Class[]{java.lang.Object.class, java.lang.Object.class});
    }

    private static Manager managerAgain() {
        // Linked the same way as manager, but kept in cell 91, so it is bootstrapped and cached
        // separately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2009\u200b\u200d\u200a\u2007\u200e\u200a\u2002\u2006\u200d", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void sendTo(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2008\u2005\u200d\u2002\u2001\u2008\u2007\u2007\u2002\u200f", objectStringToVoidType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }

        // The invocation has no cast, which gives it a void return type; that must match the void
        // result of the site's type.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String format(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2002\u2007\u2006\u2001\u200a\u2009\u2005\u2005\u2009\u200f", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lookup(final Object target, final int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                // Linked through textBootstrap with only a name and a type, unlike the member
                // sites.
                linked = CallSiteLinkage.keep(94, CallSiteLinkage.site(textBootstrap(), MethodHandles.lookup(), "-vleffl", objectIntToStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }

        try {
            // The index goes in as a primitive int and the result is cast to String, and both must
            // match objectIntToStringType exactly; an Integer argument would not match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean isValid(final Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2009\u2008\u2006\u200a\u2008\u2005\u2003\u2007\u2009\u2004", objectToBooleanType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd8\u0bc2\u0be7\u0bfa\u0bf4\u0bdf\u0bd0\u0bd3\u0bdd\u0bd4", "\u209c\u209d\u20ee"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }

        try {
            // The cast must stay primitive boolean to match Boolean.TYPE; casting to Boolean would
            // not match the site's type.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectToBooleanType() {
        // Boolean.TYPE is the primitive boolean class, not the Boolean wrapper.
        return MethodType.methodType(Boolean.TYPE, new Class[]{java.lang.Object.class});
    }

    private static Manager managerThird() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u200f\u2008\u2003\u200e\u2006\u2001\u2006\u2008\u2005\u2008", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Manager managerFourth() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2004\u2003\u200d\u2004\u2005\u200a\u2009\u200a\u2009\u2002", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void sendToOther(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u200b\u2006\u2003\u2001\u2002\u200c\u2006\u2008\u2006\u2005", objectStringToVoidType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String formatOther(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                        CallSiteLinkage.site(memberBootstrap(), MethodHandles.lookup(),
                        "\u2007\u200e\u2005\u2004\u2002\u2007\u2004\u200b\u2002\u200e", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lookupOther(final Object target, final int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                // Same arguments as lookup, but cell 100 caches its own site. It is the last index
                // the array can hold.
                linked = CallSiteLinkage.keep(100, CallSiteLinkage.site(textBootstrap(), MethodHandles.lookup(), "-vleffl", objectIntToStringType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily bootstrapped call sites, cached per cell index together with any linkage failure.
    private static final class CallSiteLinkage {
        /**
         * Each slot stays null until its first use, then holds either a linked call site or the
         * error from linking it.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            // Length 101 covers indices 0 to 100, and this class uses 89 to 100, so adding a cell
            // means growing the array.
            cells = new AtomicReferenceArray<CallSiteLinkage>(101);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object value, final LinkageError linkageError) {
            // compareAndSet fills only an empty cell, so when threads race to link the same index
            // the first entry wins and every caller reads it back through the get below; a later
            // result, including a later failure, is dropped.
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(i);
        }

        /**
         * A cell that holds a failure rethrows that same LinkageError on every call, so a site
         * that failed to link never runs bootstrap again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the expected method type, passed after the lookup and name. Checking
                // it here makes a mismatch show up once, at link time, as a cached
                // WrongMethodTypeException instead of failing at every invokeExact.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                // Errors pass through unwrapped so a LinkageError reaches the caller's catch and
                // gets cached. Any other Error leaves the caller without being stored, so the next
                // call tries bootstrap again.
                throw error;
            } catch (Throwable t) {
                // BootstrapMethodError is a LinkageError, so wrapping lets the caller store the
                // failure in its cell.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The cast is unchecked, and T is inferred as RuntimeException at each call, so
            // checked throwables escape without a throws clause.
            throw (T) t;
        }
    }
}
