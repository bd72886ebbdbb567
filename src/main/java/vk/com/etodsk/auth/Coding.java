/*
 * Holds a shared map from Account to Long and, on start, schedules a CodingTask on the proxy
 * scheduler with a zero initial delay and a fixed period. The proxy, scheduler, manager and
 * scheduling calls each go through a private wrapper. Each wrapper links a CallSite once through a
 * bootstrap handle resolved from TimeUtils, stores the outcome in a slot of CallSiteCache, and
 * then invokes the target with exact types. Slot 1 holds the bootstrap handle used by slots 0, 2,
 * 3 and 4, so it must resolve before any of them can link. A failed link is stored as well, so
 * later calls rethrow the same error instead of retrying.
 */
package vk.com.etodsk.auth;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.scheduler.BungeeScheduler;

public class Coding {
    /**
     * Public static map that other classes read and write; this file never assigns it by name.
     */
    public static ConcurrentHashMap<Account, Long> tocode;

    static {
        // The Boolean read through ReflectionBridge acts as a switch: when it is true, class
        // initialization skips creating the map.
        if (!(Boolean) ReflectionBridge.getStaticField(-1552150183)) {
            ReflectionBridge.setStaticField(532091236, new ConcurrentHashMap());
        }
    }

    public Coding() {
        if ((Boolean) ReflectionBridge.getStaticField(-1552150183)) return;
    }

    public static void start() {
        // Read once into a local, so both checks below see the same value even if the flag changes
        // while scheduling.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1552150183);
        if (!disabled) {
            // getProxy and getManager are evaluated before getScheduler receives the proxy. The
            // delay is a constant XORed with itself, which is zero, so the first run starts at
            // once. The period comes from the second constant and the TimeUnit from a static
            // field.
            scheduleTask(
                getScheduler(getProxy()), getManager(), new CodingTask(), 0x5cbd18660b10f167L ^ 0x5cbd18660b10f167L,
                0x8b80c97d1649e746L ^ 0x8b80c97d1649e740L, (TimeUnit)ReflectionBridge.getStaticField(-1702489754)
            );
            if (!disabled) return;
        }
    }

    /**
     * Links slot 0 on first use with link type 1 and scheduleTaskType, then invokes the target.
     * invokeExact needs the static argument types to equal that MethodType exactly, which is why
     * the parameters keep the declared types Object, Plugin, Runnable, long, long and TimeUnit.
     */
    private static ScheduledTask scheduleTask(Object scheduler, Plugin plugin, Runnable task, long delay, long period, TimeUnit timeUnit) {
        // A null cell means no attempt has been stored yet. Concurrent first callers may each
        // link, but keep lets only the first stored result win.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(Coding.bootstrapHandle(), MethodHandles.lookup(),
                        "", Coding.scheduleTaskType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                // The failure itself is cached, so every later call rethrows this LinkageError
                // from get without linking again.
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // cache.get rethrows a stored linking error before any target is reached.
            return (ScheduledTask)((CallSite)cache.get()).getTarget().invokeExact(scheduler, plugin, task, delay, period, timeUnit);
        }
        catch (Throwable throwable) {
            // passThrough rethrows any Throwable, checked ones included, without wrapping, so
            // callers see the target's own exception.
            throw CallSiteCache.passThrough(throwable);
        }
    }

    /**
     * Resolves a static method on TimeUtils with bootstrapType and caches the handle in slot 1,
     * where every other wrapper in this class fetches it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(TimeUtils.class, "", Coding.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failureOf turns the checked reflective exception into a matching LinkageError,
                // so it can be stored and rethrown like any other linking failure.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failureOf(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Seven Object parameters match the seven arguments each link call passes: a lookup, a name, a
     * MethodType, an int and three more values.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class,
                Object.class, Object.class, Object.class});
    }

    private static MethodType scheduleTaskType() {
        return MethodType.methodType(ScheduledTask.class, new Class[]{Object.class, Plugin.class, Runnable.class, Long.TYPE, Long.TYPE,
                TimeUnit.class});
    }

    /**
     * Slot 2 is linked with type 1 and a signature from one Object to BungeeScheduler; start
     * passes it the proxy returned by getProxy.
     */
    private static BungeeScheduler getScheduler(Object object) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(Coding.bootstrapHandle(), MethodHandles.lookup(),
                        "", Coding.schedulerType(), 1, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (BungeeScheduler)((CallSite)cache.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType schedulerType() {
        return MethodType.methodType(BungeeScheduler.class, new Class[]{Object.class});
    }

    /**
     * Slot 3 is linked with type 0 and no parameters, so its target takes nothing and yields a
     * BungeeCord.
     */
    private static BungeeCord getProxy() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(Coding.bootstrapHandle(), MethodHandles.lookup(),
                        "", Coding.proxyType(), 0, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (BungeeCord)((CallSite)cache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType proxyType() {
        return MethodType.methodType(BungeeCord.class, new Class[0]);
    }

    /**
     * Slot 4 is linked like slot 3, with a no-argument signature that returns Manager.
     */
    private static Manager getManager() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(Coding.bootstrapHandle(), MethodHandles.lookup(),
                        "", Coding.managerType(), 0, "", "", ""), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (Manager)((CallSite)cache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType managerType() {
        return MethodType.methodType(Manager.class, new Class[0]);
    }

    /**
     * One cell per call site. Each entry holds either a linked value or the LinkageError from a
     * failed attempt, and it is never replaced once set.
     */
    private static final class CallSiteCache {
        /**
         * Five cells, indices 0 to 4, one for each wrapper above.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet installs only into an empty cell. Reading the cell afterwards hands
            // every racing thread the same winning entry, even a failed one.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with all arguments, then requires a CallSite whose target
         * type equals arguments[2], the MethodType the caller passed. A mismatch is caught here at
         * link time instead of at invokeExact.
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
                // Errors pass through unchanged; any other Throwable becomes a
                // BootstrapMethodError, so the failure stays a LinkageError that the wrappers
                // catch and cache.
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
         * Maps a reflective exception to the LinkageError with the same meaning, and returns a
         * LinkageError cause as it is. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError whose cause is that exception.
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
         * The type parameter T lets the compiler treat the throw as unchecked. The
         * RuntimeException return type lets callers write throw passThrough(...), so the compiler
         * sees the branch end.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
