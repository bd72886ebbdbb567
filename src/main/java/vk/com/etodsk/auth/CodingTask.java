/*
 * Runnable scheduled by Coding that scans the map Coding's static initializer creates under the
 * same ReflectionBridge id. It removes each entry whose stored Long lies far enough behind the
 * current time, first sending a formatted message to the account's player unless isBypassed
 * returns true. As in Coding, each library and plugin call goes through a wrapper that links a
 * CallSite once into a CallSiteCache slot and then invokes it exactly. Slot 1 holds the shared
 * TimeUtils bootstrap handle, while slot 13 links through the handle kept in slot 14. Any
 * throwable from a run is rethrown unchanged.
 */
package vk.com.etodsk.auth;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.connection.ProxiedPlayer;

class CodingTask
implements Runnable {
    long now;

    CodingTask() {
        if ((Boolean) ReflectionBridge.getStaticField(755306846)) return;
    }

    @Override
    public void run() {
        try {
            // When the Boolean switch is set, the pass does nothing and the map is left untouched.
            boolean disabled = (Boolean) ReflectionBridge.getStaticField(755306846);
            if (disabled) {
                return;
            }
            // The time is taken once per run and stored on this task through ReflectionBridge. It
            // is read back under the same id for each entry, so every entry in the pass is
            // measured against one instant.
            ReflectionBridge.setField(this, 1473843551, currentTime());
            // Walks the key set view of the shared map. ConcurrentHashMap iterators are weakly
            // consistent, so removing entries inside the loop does not throw
            // ConcurrentModificationException and needs no Iterator.remove.
            Iterator iterator = iteratorOf(keySetOf((ConcurrentHashMap) ReflectionBridge.getStaticField(532091236)));
            while (hasNext(iterator)) {
                // next returns a plain Object through its call site, so the cast to Account
                // happens here.
                Account account = (Account) next(iterator);
                // entries whose elapsed time reached the limit are dropped
                if (((Long) ReflectionBridge.getField(this, 1473843551)
                        - longValueOf((Long) mapGet((ConcurrentHashMap) ReflectionBridge.getStaticField(532091236), account)))
                        / (0x1d64ad66ce2bd08eL ^ 0x1d64ad66ce2bd366L)
                        >= (0x58e7a40307d35b90L ^ 0x58e7a40307d35be8L)) {
                    // Only the message depends on this check; the entry is removed below whether
                    // or not it passes.
                    if (!isBypassed(account)) {
                        // The player and manager are fetched only when a message will be sent.
                        ProxiedPlayer player = toPlayer(account);
                        Manager manager = getManager();
                        // The char array is edited in place and passed to TextMask.unmask with an
                        // int key. resolveText then takes the result with a second key before
                        // formatting.
                        char[] cs = ""
                                .toCharArray();
                        cs[16] ^= 0x2e33;
                        // The resolved text is formatted against the manager before sendMessage
                        // delivers it to the player.
                        sendMessage(player,
                                formatMessage(manager, resolveText(TextMask.unmask(cs, 959 << 16 | 0x6ea8), 452229583)));
                    }
                    // Removal follows the message, so an exception while sending ends the run with
                    // this entry still in the map, and a later run meets it again.
                    mapRemove((ConcurrentHashMap) ReflectionBridge.getStaticField(532091236), account);
                }
            }
        }
        catch (Throwable throwable) {
            // The original throwable leaves run unwrapped, so the scheduler sees the exception the
            // failing call raised.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Bootstrap with the three-Object shape of bootstrapCallType. It parses the name as a base-32
     * integer, asks ReflectionBridge for the Method with that id, unreflects it with the given
     * lookup and adapts it to the requested type. The result is a ConstantCallSite whose target
     * never changes.
     */
    private static Object bootstrapCallSite(Object lookup, Object name, Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String)name, 32))).asType((MethodType)type));
        }
        catch (ClassNotFoundException | IllegalAccessException e) {
            // Both checked failures become a BootstrapMethodError, a LinkageError, which reaches
            // the calling wrapper and is stored in its cell.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Same generic trick as CallSiteCache.passThrough: T lets a checked throwable leave run, whose
     * Runnable signature declares none.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Slot 0 is a no-argument call site returning a primitive long, linked with type 0.
     */
    private static long currentTime() {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.currentTimeType(), 0, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // The (long) cast makes invokeExact expect a primitive long, matching currentTimeType.
            // A Long cast would not match and would throw WrongMethodTypeException.
            return (long)((CallSite)cache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    /**
     * Slot 1 caches the TimeUtils bootstrap handle that every slot except 13 and 14 links through.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(TimeUtils.class, "", CodingTask.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failureOf(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Seven Object parameters, one for each argument the link calls pass: lookup, name,
     * MethodType, int and three more values.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class,
                Object.class, Object.class, Object.class});
    }

    private static MethodType currentTimeType() {
        return MethodType.methodType(Long.TYPE, new Class[0]);
    }

    /**
     * Slot 2 takes one Object and returns an Iterator; run hands it the key set view from
     * keySetOf.
     */
    private static Iterator iteratorOf(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.iteratorType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (Iterator)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType iteratorType() {
        return MethodType.methodType(Iterator.class, new Class[]{Object.class});
    }

    /**
     * Slot 3 returns the KeySetView type itself, so the cast after invokeExact must name exactly
     * that type.
     */
    private static ConcurrentHashMap.KeySetView keySetOf(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.keySetType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (ConcurrentHashMap.KeySetView)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType keySetType() {
        return MethodType.methodType(ConcurrentHashMap.KeySetView.class, new Class[]{Object.class});
    }

    /**
     * Slots 4 and 8 share booleanType but have separate cells, so each links and caches its own
     * call site.
     */
    private static boolean hasNext(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.booleanType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            // The (boolean) cast supplies the primitive return type that invokeExact requires.
            return (boolean)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType booleanType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 5 returns Object, so invokeExact here needs no cast and run casts the key to Account.
     */
    private static Object next(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.nextType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return ((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType nextType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class});
    }

    /**
     * Slot 6 takes the map value as an Object and returns a primitive long; run casts the value to
     * Long before passing it.
     */
    private static long longValueOf(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.longValueType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (long)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType longValueType() {
        return MethodType.methodType(Long.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 7 takes the map and a key as Objects and returns an Object that run casts to Long.
     */
    private static Object mapGet(Object map, Object key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.mapGetType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return ((CallSite)cache.get()).getTarget().invokeExact(map, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType mapGetType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 8 decides whether the message is skipped; the entry is removed either way.
     */
    private static boolean isBypassed(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.booleanType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    /**
     * Slot 9 turns the account into the ProxiedPlayer that receives the message.
     */
    private static ProxiedPlayer toPlayer(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.toPlayerType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (ProxiedPlayer)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType toPlayerType() {
        return MethodType.methodType(ProxiedPlayer.class, new Class[]{Object.class});
    }

    /**
     * Slot 10 is linked with type 0 like the other no-argument sites, while the sites that take
     * arguments use 1.
     */
    private static Manager getManager() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.getManagerType(), 0, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (Manager)((CallSite)cache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType getManagerType() {
        return MethodType.methodType(Manager.class, new Class[0]);
    }

    /**
     * Slot 11 has a void target, and invokeExact used as a statement with no cast matches the void
     * return of sendMessageType.
     */
    private static void sendMessage(Object object, String string) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.sendMessageType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            ((CallSite)cache.get()).getTarget().invokeExact(object, string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType sendMessageType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, String.class});
    }

    /**
     * Slot 12 formats the resolved text against the manager and returns the String that is sent.
     */
    private static String formatMessage(Object object, String string) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.formatMessageType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(object, string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType formatMessageType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, String.class});
    }

    /**
     * Slot 13 links through resolveTextHandle and passes only a lookup, a name and
     * resolveTextType, the three arguments bootstrapCallType takes. link still checks that the
     * target type equals resolveTextType.
     */
    private static String resolveText(Object object, int key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(CodingTask.resolveTextHandle(), MethodHandles.lookup(),
                        "", CodingTask.resolveTextType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            // The key stays a primitive int, so the call matches resolveTextType exactly.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(object, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    /**
     * Slot 14 caches a handle to a static method of this class with the three-Object
     * bootstrapCallType shape, and only slot 13 links through it.
     */
    private static MethodHandle resolveTextHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, MethodHandles.lookup()
                        .findStatic(CodingTask.class, "", CodingTask.bootstrapCallType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(14, null, CallSiteCache.failureOf(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapCallType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class});
    }

    private static MethodType resolveTextType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Integer.TYPE});
    }

    /**
     * Slot 15 reuses mapGetType, so its call site has the same shape as slot 7 but its own cell.
     * run ignores the returned Object.
     */
    private static Object mapRemove(Object map, Object key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(CodingTask.bootstrapHandle(), MethodHandles.lookup(),
                        "", CodingTask.mapGetType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return ((CallSite)cache.get()).getTarget().invokeExact(map, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * Sixteen cells, indices 0 to 15, one per cached value in this class, separate from the
         * five cells in Coding.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // Only an empty cell is filled. Reading it back gives every racing caller the same
            // first stored entry, success or failure.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is rethrown on every call, so a failed link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Requires the bootstrap to return a CallSite whose target type equals arguments[2], the
         * caller's MethodType, catching a mismatch before invokeExact runs.
         */
        static Object link(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Non-Error failures are wrapped as BootstrapMethodError, so the wrapper's
                // LinkageError catch stores them.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object ... arguments) {
            try {
                boolean unusable = methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class;
                if (unusable) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * For example, an IllegalAccessException without a cause becomes an IllegalAccessError
         * whose cause is that exception. A LinkageError cause is returned as it is.
         */
        static LinkageError failureOf(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping; the RuntimeException return type lets callers write throw
         * passThrough(...).
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
