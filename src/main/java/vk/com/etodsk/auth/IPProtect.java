/*
 * Keeps a static map whose entries come from configuration list items split in two, and answers
 * whether a key is present or whether its mapped value matches a given name. A Boolean flag read
 * through ReflectionBridge short-circuits everything: when it is true the static initializer
 * creates no map, load returns at once, and both queries return true. Otherwise load must run
 * before the queries, because they read the map that load fills. Each outside call goes through a
 * private helper that links a CallSite once, with either the TimeUtils bootstrap or
 * createConstantCallSite, and caches it in CallSiteLinkage under a fixed index.
 */
package vk.com.etodsk.auth;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.config.Configuration;

public class IPProtect {

    private static HashMap<String, String> ips;

    static {
        // The map is created only when the flag is false. That is safe because every later method
        // that touches the map first checks the same flag.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(10359143);
        if (!disabled) {
            // fills the ip-to-player map in the field above
            ReflectionBridge.setStaticField(1190465516, new HashMap<>());
        }
    }

    public IPProtect() {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(10359143);
    }

    /**
     * Fills the map from the configuration: it gets a manager, turns it into a Configuration,
     * reads a list by a resolved key, then splits each element on a resolved separator. Nothing is
     * cleared first, so calling it again adds to or replaces the entries from earlier runs.
     */
    public static void load() {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(10359143);
        if (disabled) {
            return;
        }
        Configuration c = toConfiguration(getManager());
        char[] listKeyChars = "".toCharArray();
        listKeyChars[0] ^= 0xa46;
        // The list key is not a literal. It is built at run time by TextMask.unmask and then
        // passed through resolveName, whose call site is bound by createConstantCallSite rather
        // than the TimeUtils bootstrap.
        List<String> ipProtect = getList(c, resolveName(TextMask.unmask(listKeyChars, 3800 << 16 | 0x777c),
                -1283896690));

        // The list is walked through the iterate, hasNext and next helpers, each linked on first
        // use, instead of a for-each loop.
        Iterator iterator = iterate(ipProtect);
        while (hasNext(iterator)) {
            String ipsProtect = (String) next(iterator);
            char[] separatorChars = "".toCharArray();
            separatorChars[0] ^= 0x1c31;
            // The separator is resolved the same way as the list key, but through its own cached
            // call site (index 10).
            String[] ip = split(ipsProtect, resolveRegex(TextMask.unmask(separatorChars, 18604 << 16 | 0x1893),
                    588036671));
            // Items that produce fewer than two parts are skipped instead of failing the load.
            // Parts after the second are ignored, so a split giving "a", "b", "c" stores only a to
            // b.
            if (ip.length < 2) {
                continue;
            }
            // The map is fetched by id again on each pass instead of through the ips field. The
            // first part becomes the key and the second the value.
            putEntry((HashMap) ReflectionBridge.getStaticField(1190465516), ip[0], ip[1]);
        }
    }

    /**
     * When the flag is false, returns whether the map holds the given key. When the flag is true,
     * every input is reported as present.
     */
    public static boolean isProtected(String ip) {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(10359143);
        if (!disabled) {
            return containsKey((HashMap) ReflectionBridge.getStaticField(1190465516), ip);
        }
        return true;
    }

    /**
     * When the flag is false, looks up the value stored for the key and passes it and playerName
     * to matches. A key with no entry gives mapGet's result for a missing key. When the flag is
     * true, every pair is accepted.
     */
    public static boolean isSuitable(String ip, String playerName) {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(10359143);
        if (!disabled) {
            return matches((String) mapGet((HashMap) ReflectionBridge.getStaticField(1190465516), ip), playerName);
        }
        return true;
    }

    // Bootstrap binding a call site to a method found by its base-32 id
    private static Object createConstantCallSite(Object lookup,
                                                 Object name,
                                                 Object methodType) {
        // The unreachable throw lets the catch clause name ClassNotFoundException, which
        // findMethod may raise.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The call-site name is read as a base-32 integer, so "1v" gives 1*32+31 = 63. That id
            // picks the Method through ReflectionBridge. It is unreflected with the caller's
            // lookup and adapted with asType to the requested type, so the result fits invokeExact
            // in the helper.
            MethodHandle mh = ((MethodHandles.Lookup) lookup)
                    .unreflect(ReflectionBridge
                            .findMethod(Integer
                                    .valueOf((String) name, 32)))
                    .asType((MethodType) methodType);
            // A ConstantCallSite never changes target, which is why the helpers can cache it for
            // good.
            return new ConstantCallSite(mh);
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Reflective failures become BootstrapMethodError, the error the JVM itself uses when
            // linking a call site fails.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Index 0 holds this call site. Its type is (Object)Configuration, so manager is declared
     * Object and the result is cast to Configuration. Both are needed for invokeExact to match
     * exactly; otherwise it throws WrongMethodTypeException.
     */
    private static Configuration toConfiguration(Object manager) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The argument list must fit bootstrapType: lookup, name, call-site type, an int,
                // then three strings, seven values in all.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                configurationType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached like a success, so every later call rethrows the
                // same error instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (Configuration) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            // pass rethrows checked exceptions from the target unchanged. Its RuntimeException
            // return type lets the compiler treat the throw as ending the method.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches at index 1 the bootstrap used by most helpers, a static TimeUtils method found by
     * lookup. It is shared, so only the first helper to link pays for the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TimeUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed reflective lookup is turned into the matching LinkageError by failure,
                // so the cached error looks like a JVM linkage error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Seven Object parameters, one for each value the helpers pass to site. invokeWithArguments
     * adapts the concrete lookup, MethodType and int to Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class,
                Object.class, Object.class, Object.class);
    }

    private static MethodType configurationType() {
        return MethodType.methodType(Configuration.class, Object.class);
    }

    /**
     * Links at index 2 a call site of type ()Manager with no arguments, so invokeExact is called
     * with none.
     */
    private static Manager getManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                managerType(),
                                0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType managerType() {
        return MethodType.methodType(Manager.class);
    }

    /**
     * The static types Object and String of the arguments and the List cast must stay as in
     * listType for invokeExact to match.
     */
    private static List getList(Object config, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(config, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType listType() {
        return MethodType.methodType(List.class, Object.class, String.class);
    }

    /**
     * Linked through createConstantCallSite with only three bootstrap arguments: lookup, name and
     * type. The returned site's target is checked against stringIntType.
     */
    private static String resolveName(Object encoded, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(createConstantCallSiteHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index 5 caches IPProtect's own bootstrap, whose (Object,Object,Object)Object shape matches
     * createConstantCallSite. resolveName and resolveRegex both use it.
     */
    private static MethodHandle createConstantCallSiteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(IPProtect.class, "",
                        threeObjectType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType threeObjectType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, Object.class, int.class);
    }

    /**
     * Index 6. The argument is declared Object to fit iteratorType, so any object the linked
     * target accepts can be passed.
     */
    private static Iterator iterate(Object iterable) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                iteratorType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(iterable);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType iteratorType() {
        return MethodType.methodType(Iterator.class, Object.class);
    }

    /**
     * The target returns a primitive boolean, so the cast must be (boolean); casting to Boolean
     * would change the call type and break invokeExact.
     */
    private static boolean hasNext(Object iterator) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanObjectType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType booleanObjectType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * The (Object) cast on the result looks redundant but fixes the call's return type to Object,
     * as invokeExact requires.
     */
    private static Object next(Object iterator) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectType() {
        return MethodType.methodType(Object.class, Object.class);
    }

    /**
     * Index 9. The string is declared Object while the regex is String, mirroring stringArrayType.
     */
    private static String[] split(Object string, String regex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringArrayType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(string, regex);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType stringArrayType() {
        return MethodType.methodType(String[].class, Object.class, String.class);
    }

    /**
     * Same linking path as resolveName but cached under index 10, so the two resolvers keep
     * separate sites even though they share a type.
     */
    private static String resolveRegex(Object encoded, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(createConstantCallSiteHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index 11 shares threeObjectType with the createConstantCallSite bootstrap's type, but here
     * it is the call-site type linked through the TimeUtils bootstrap.
     */
    private static Object putEntry(Object map, Object key, Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                threeObjectType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Indexes 12 and 13 share the (Object,Object)boolean type but keep separate cells, because
     * each cell holds a site linked for its own call.
     */
    private static boolean containsKey(Object map, Object key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectPairBooleanType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(map, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectPairBooleanType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    /**
     * Both operands are declared Object, so a null from mapGet reaches the linked target without a
     * cast failing here.
     */
    private static boolean matches(Object a, Object b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectPairBooleanType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index 14 is the last cell, so the array of 15 cells in CallSiteLinkage is full. A new helper
     * would need a new index and a larger array.
     */
    private static Object mapGet(Object map, Object key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectPairType(),
                                1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(map, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectPairType() {
        return MethodType.methodType(Object.class, Object.class, Object.class);
    }

    // Caches each linked call site, or the linkage error it failed with, by index
    private static final class CallSiteLinkage {
        /**
         * One slot per helper, indexes 0 to 14. A slot stays null until its helper first links,
         * and each index must belong to exactly one helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value,
                        LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result stored in a slot win when threads race.
         * Returning the slot's contents instead of the new object makes every caller use that
         * winner.
         */
        static CallSiteLinkage keep(int index, Object value,
                                    LinkageError error) {
            cells.compareAndSet(index, null,
                    new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type first. It then checks what the JVM checks:
         * the result must be a CallSite and its target type must equal args[2], the requested
         * type. Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It then converts the bootstrap's result to the class in args[2]: invoke on
         * an identity handle applies the usual casting and unboxing.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error, with IncompatibleClassChangeError as the default. For example,
         * NoSuchMethodException "m" with no cause becomes NoSuchMethodError "m" whose cause is
         * that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(
                    thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // initCause works here because each new error was built with only a message, so its
            // cause is still unset.
            error.initCause(
                    thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, leaves unchanged,
         * and callers need not declare it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
