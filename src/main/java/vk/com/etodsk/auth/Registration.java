/*
 * Creates a shared player-to-Long map when the class loads and, from start(), schedules a
 * RegistrationTask to run repeatedly on the proxy's scheduler. Every step of that start path goes
 * through a lazily built call site rather than a direct call: the proxy, the scheduler taken from
 * it, the Manager plugin, and the scheduling call itself. A bootstrap handle creates each site on
 * first use, and Linkage stores it in one of five fixed slots. Later calls reuse the stored site,
 * or rethrow the error stored when linking failed. Static fields are read and written through
 * ReflectionBridge using integer keys.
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
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.scheduler.BungeeScheduler;

public class Registration {
   /**
    * Public, mutable and shared across threads; it is filled only by the static initializer below
    * when the flag reads false.
    */
   public static ConcurrentHashMap<ProxiedPlayer, Long> toregister;

   static {
      // The flag is read through ReflectionBridge rather than as a field, and unboxing throws
      // NullPointerException if the bridge returns null.
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1222373375);
      if (!disabled && !disabled) {
         ReflectionBridge.setStaticField(-684191760, new ConcurrentHashMap<>());
      }
   }

   public Registration() {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1222373375);
      if (!disabled) {
         return;
      }
   }

   /**
    * Gated by the same flag as the static initializer, so the task is scheduled only when that
    * flag is false.
    */
   public static void start() {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1222373375);
      if (!disabled && !disabled) {
         BungeeCord bungeecord = getProxy();
         // The XOR pairs evaluate to a delay of 0 and a period of 6, in the TimeUnit read from the
         // bridge, so the first run is immediate.
         scheduleTask(
            getScheduler(bungeecord),
            getManager(),
            new RegistrationTask(),
            0x1bb8291e20fac777L ^ 0x1bb8291e20fac777L,
            0x50bacdefc43daa1aL ^ 0x50bacdefc43daa1cL,
            (TimeUnit) ReflectionBridge.getStaticField(-1702489754)
         );
         if (!disabled && !disabled) {
            return;
         }
      }
   }

   /**
    * Slot 0 holds the call site; its target must match scheduleTaskType exactly, because
    * invokeExact checks the static argument and return types.
    */
   private static ScheduledTask scheduleTask(Object scheduler, Plugin plugin, Runnable task, long delay, long period, TimeUnit unit) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Concurrent first callers may each run the bootstrap, but keep() stores only the
            // first result and every caller then uses that one.
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", scheduleTaskType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so later calls rethrow the same error without
            // trying to link again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (ScheduledTask) ((CallSite) linked.get()).getTarget().invokeExact(scheduler, plugin, task, delay, period, unit);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, checked exceptions included, without wrapping it.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Looks up the static bootstrap method on TimeUtils once, in slot 1, and shares the handle
    * among all four call sites.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(TimeUtils.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are first turned into the matching LinkageError, so the
            // cached entry always holds an Error type.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Seven Object parameters: the lookup, name, type, int flag and three strings passed to
    * Linkage.site.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
            Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType scheduleTaskType() {
      Class<?>[] parameters = {Object.class, Plugin.class, Runnable.class, long.class, long.class, TimeUnit.class};
      return MethodType.methodType(ScheduledTask.class, parameters);
   }

   /**
    * Same lazy-link pattern, using slot 2 and a one-argument target that takes the proxy instance.
    */
   private static BungeeScheduler getScheduler(Object target) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getSchedulerType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (BungeeScheduler) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType getSchedulerType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(BungeeScheduler.class, parameters);
   }

   /**
    * Slots 3 and 4 take no arguments and pass 0 as the int flag, unlike the instance-taking sites,
    * which pass 1.
    */
   private static BungeeCord getProxy() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getProxyType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (BungeeCord) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType getProxyType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(BungeeCord.class, parameters);
   }

   private static Manager getManager() {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getManagerType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType getManagerType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(Manager.class, parameters);
   }

   // Caches resolved call sites and handles, one slot per call site
   private static final class Linkage {
      /**
       * Five slots, indexed 0 to 4 by the methods above; each is written at most once.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      /**
       * Exactly one of value and error is meaningful; get() gives the error priority.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty slot, so the first stored result wins and the
         // winner's entry is returned.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The arguments are passed to the bootstrap unchanged; index 2 must be the expected
       * MethodType, which the returned site's target must equal.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two bootstrap parameters with a Lookup first, and rejects the
            // handle with BootstrapMethodError otherwise.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through identity on the class at index 2 casts it to that type; a
            // mismatch surfaces as a wrapped ClassCastException.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflection exception to the matching LinkageError. For example, a
       * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned directly and not wrapped again.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the default for any other ReflectiveOperationException
         // subtype.
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The unchecked cast to T lets a checked exception leave without a throws clause; the
       * RuntimeException return type only lets callers write "throw".
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
