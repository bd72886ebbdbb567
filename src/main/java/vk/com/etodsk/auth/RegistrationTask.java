/*
 * Runs one pass over the players waiting in Registration.toregister. A player who has waited up to
 * the limit is disconnected with a message and removed from the map. A player whose name already
 * has an Account is skipped. Every other player gets a notice and a remind call. Most outside
 * calls go through small static helpers: each links a CallSite once through a bootstrap handle,
 * caches the result or the linkage error in a Linkage slot, and then invokes the site's target.
 * Fields are read and written by id through ReflectionBridge.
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

class RegistrationTask implements Runnable {
   /**
    * Start time of the current pass. It is written at the top of run and read again for each
    * player, so every player in one pass is measured against the same instant.
    */
   long now;

   /**
    * The constructor only reads the guard flag and returns. It sets no state, so now stays 0 until
    * run executes.
    */
   RegistrationTask() {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(265031691);
      if (!disabled && !disabled) {
         return;
      }
   }

   @Override
   public void run() {
      try {
         boolean disabled = (Boolean) ReflectionBridge.getStaticField(265031691);
         if (!disabled && !disabled) {
            // Id -818016240 maps to this class's now field, so this stores the pass start time on
            // this instance.
            ReflectionBridge.setField(this, -818016240, currentTime());
            if (!disabled && !disabled) {
               // Iterates the key set of Registration.toregister, a ConcurrentHashMap. Its
               // iterator is weakly consistent, so the mapRemove below does not throw
               // ConcurrentModificationException during iteration. Players added in the middle of
               // a pass may or may not be seen.
               Iterator iterator = iterator(keySet((ConcurrentHashMap) ReflectionBridge.getStaticField(-684191760)));
               if (!disabled) {
                  if (disabled) {
                     throw null;
                  }
                  while (!disabled) {
                     // An exhausted iterator ends the pass. This is the loop's only normal exit.
                     if (!hasNext(iterator) && !disabled) {
                        if (!disabled && !disabled) {
                           return;
                        }
                        return;
                     }
                     if (disabled) {
                        return;
                     }
                     // Each key of the map is a player, and its value is that player's queued time
                     // as a Long.
                     ProxiedPlayer player = (ProxiedPlayer) next(iterator);
                     if (disabled || disabled) {
                        return;
                     }
                     // seconds since the player was queued, compared with the allowed limit
                     if (((Long) ReflectionBridge.getField(this, -818016240)
                           - longValue((Long) mapGet((ConcurrentHashMap) ReflectionBridge.getStaticField(-684191760), player)))
                           / (0x7e214475e78abe60L ^ 0x7e214475e78abd88L)
                           >= (0xefc677462d05e3a2L ^ 0xefc677462d05e3daL) && !disabled) {
                        // Reached once the waited time meets the limit. The division is integer
                        // division, so a partial unit is dropped and the player is disconnected
                        // only when the whole limit has elapsed.
                        if (!disabled && !disabled) {
                           // Manager instance from its own call site, used only to resolve the
                           // disconnect text.
                           Manager manager = getManager();
                           // The text comes from a char array altered at one index, unmasked by
                           // TextMask with a fixed key, then passed through withKey and
                           // getMessage.
                           char[] chars = ""
                                 .toCharArray();
                           chars[20] ^= 0xe03;
                           // Disconnect runs before removal. A failure here leaves run through the
                           // catch below, so the player stays queued and is checked again on the
                           // next pass.
                           disconnect(player,
                                 getMessage(manager, withKey(TextMask.unmask(chars, 19491 << 16 | 0x42a5), -1512549569)));
                           if (!disabled && !disabled) {
                              // Removing the entry keeps the same player from being disconnected
                              // again on a later pass.
                              mapRemove((ConcurrentHashMap) ReflectionBridge.getStaticField(-684191760), player);
                              if (!disabled && !disabled) {
                                 if (disabled) {
                                    throw null;
                                 }
                                 continue;
                              }
                              return;
                           }
                        }
                        return;
                     }
                     if (disabled) {
                        return;
                     }
                     // A player whose name has an Account stays in the map and is skipped. Nothing
                     // here removes that entry, so the player is checked again on each pass.
                     if (findAccount(getName(player)) != null) {
                        if (!disabled && !disabled) {
                           if (disabled) {
                              throw null;
                           }
                           continue;
                        }
                        return;
                     }
                     if (disabled) {
                        return;
                     }
                     // The notice path uses its own call sites, so its lookups are linked and
                     // cached apart from those on the disconnect path.
                     Manager manager = getNoticeManager();
                     char[] chars = ""
                           .toCharArray();
                     chars[7] ^= 0x7de4;
                     sendMessage(player, getNoticeMessage(manager, withNoticeKey(TextMask.unmask(chars, 28674 << 16 | 0x7fd2), 625004715)));
                     if (disabled || disabled) {
                        return;
                     }
                     // Reached only for a player who is within the limit and has no Account, right
                     // after the notice is sent.
                     remind(player);
                     if (disabled) {
                        return;
                     }
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked ones included, leaves run with its original type, because
         // rethrow does not wrap it.
         throw rethrow(thrown);
      }
   }

   /**
    * Three-argument bootstrap. The id string is parsed in base 32, so "10" gives 32.
    * ReflectionBridge.findMethod turns that number into a Method, which is unreflected through the
    * caller's lookup, adapted with asType to the requested type and fixed in a ConstantCallSite.
    * Only the two checked exceptions are wrapped in BootstrapMethodError. Errors such as
    * NoSuchMethodError from findMethod pass through unchanged.
    */
   private static Object bootstrap(Object lookup, Object id, Object type) {
      try {
         if (false) {
            throw (ClassNotFoundException) null;
         }
         return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) id, 32)))
               .asType((MethodType) type));
      } catch (ClassNotFoundException | IllegalAccessException e) {
         throw new BootstrapMethodError(e);
      }
   }

   /**
    * Throws the given throwable as it is, while the compiler sees only an unchecked type. A
    * checked exception therefore escapes run without being declared or wrapped. The
    * RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links slot 0 on first use. The shared bootstrap handle gets seven arguments, matching
    * bootstrapType: the lookup, a name, the ()long type, a 0 flag and three strings. A
    * LinkageError is stored in the slot, so later calls throw that same error instead of linking
    * again.
    */
   private static long currentTime() {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getTimeType(), 0,
                  "",
                  "",
                  ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the cast to primitive long to match the ()long type exactly. A boxed
         // cast would fail with WrongMethodTypeException.
         return (long) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches a static method of TimeUtils with seven Object parameters. A reflective lookup
    * failure becomes the matching LinkageError through Linkage.failure and is cached like any
    * other linkage error.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(TimeUtils.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Seven Object parameters returning Object, matching the arguments each site passes to this
      // handle: lookup, name, type, flag and three strings.
      Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
            Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType getTimeType() {
      Class<?>[] parameters = {};
      // Type of the time call site: no parameters and a primitive long result.
      return MethodType.methodType(long.class, parameters);
   }

   /**
    * Slot 2. The receiver is passed as Object and the result is cast to Iterator, so the call has
    * the exact type that iteratorType declares.
    */
   private static Iterator iterator(Object target) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", iteratorType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType iteratorType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Iterator.class, parameters);
   }

   /**
    * Slot 3. Returns the key set view of the map passed in, typed as KeySetView to match
    * keySetType.
    */
   private static ConcurrentHashMap.KeySetView keySet(Object target) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", keySetType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (ConcurrentHashMap.KeySetView) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType keySetType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(ConcurrentHashMap.KeySetView.class, parameters);
   }

   /**
    * Slot 4. The result is a primitive boolean, so the boolean cast is what makes invokeExact
    * accept the call.
    */
   private static boolean hasNext(Object target) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", hasNextType(), 1,
                  "",
                  "", ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType hasNextType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   /**
    * Slot 5. Returns the next key as a plain Object, which run then casts to ProxiedPlayer.
    */
   private static Object next(Object target) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", nextType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType nextType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Slot 6. Turns the boxed queued time into a primitive long for the subtraction in run.
    */
   private static long longValue(Object target) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", longValueType(), 1,
                  "",
                  "", ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType longValueType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(long.class, parameters);
   }

   /**
    * Slot 7. Looks up the player in the map using the (Object,Object)Object shape. mapRemove
    * reuses that shape, but it has its own slot and its own linked site.
    */
   private static Object mapGet(Object map, Object key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", mapAccessType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (Object) ((CallSite) linked.get()).getTarget().invokeExact(map, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType mapAccessType() {
      Class<?>[] parameters = {Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Slot 8. Takes no arguments and returns the Manager used for the disconnect text.
    */
   private static Manager getManager() {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getManagerType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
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

   /**
    * Slot 9. The target returns void, so invokeExact is called as a plain statement. Using its
    * result would change the call's type and fail the exact match.
    */
   private static void disconnect(Object target, String text) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", disconnectType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(target, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType disconnectType() {
      Class<?>[] parameters = {Object.class, String.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Slot 10. Resolves text through the given manager.
    */
   private static String getMessage(Object manager, String text) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getMessageType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType getMessageType() {
      Class<?>[] parameters = {Object.class, String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 11. Unlike most helpers, this site links through localBootstrapHandle and passes only
    * the lookup, a name and the type, the three arguments that handle expects.
    */
   private static String withKey(Object encoded, int key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", withKeyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 12 caches a static method of this class with the same three-Object shape as bootstrap.
    * Failures are turned into cached LinkageErrors, as in slot 1.
    */
   private static MethodHandle localBootstrapHandle() {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, MethodHandles.lookup().findStatic(RegistrationTask.class, "", localBootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(12, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType localBootstrapType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType withKeyType() {
      Class<?>[] parameters = {Object.class, int.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 13. Reuses mapAccessType and returns the removed value, which run ignores.
    */
   private static Object mapRemove(Object map, Object key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", mapAccessType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (Object) ((CallSite) linked.get()).getTarget().invokeExact(map, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 14. A null result means no Account exists for that name, which sends run down the notice
    * path.
    */
   private static Account findAccount(String name) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", findAccountType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (Account) ((CallSite) linked.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType findAccountType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(Account.class, parameters);
   }

   /**
    * Slot 15. The player's name, used as the key for the account lookup.
    */
   private static String getName(Object target) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getNameType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType getNameType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 16. Same type as getManager but a separate site, used on the notice path.
    */
   private static Manager getNoticeManager() {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getManagerType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 17. Shares the (Object,String)void shape of disconnectType.
    */
   private static void sendMessage(Object target, String text) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", disconnectType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(target, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 18. Resolves the notice text through the manager, like getMessage but on its own site.
    */
   private static String getNoticeMessage(Object manager, String text) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", getMessageType(), 1,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 19. Like withKey, this site is linked through the local bootstrap.
    */
   private static String withNoticeKey(Object encoded, int key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", withKeyType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 20, the last of the 21 slots. The parameter is typed ProxiedPlayer, matching remindType
    * exactly.
    */
   private static void remind(ProxiedPlayer player) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", remindType(), 0,
                  "",
                  "",
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType remindType() {
      Class<?>[] parameters = {ProxiedPlayer.class};
      return MethodType.methodType(void.class, parameters);
   }

   // Caches resolved call sites and handles, one slot per call site
   private static final class Linkage {
      /**
       * Indexes 0 to 20. A helper that uses a new index needs this length raised, or get and
       * compareAndSet throw IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      /**
       * Holds either a linked value or the error that linking raised, and get decides which one to
       * hand back.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet fills only an empty slot. When two threads link at once, the first stored
         // result wins, both return it, and the other result is dropped.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached error is thrown on every call, so a site that failed to link is never tried
         // again.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap, where arguments[2] is the expected MethodType. A result that is not
       * a CallSite, or whose target type differs, raises an exception that the Throwable clause
       * wraps in BootstrapMethodError. Errors pass through unchanged.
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

      /**
       * Form for bootstraps that produce a value rather than a CallSite. The handle must take at
       * least two parameters with a Lookup first. Its result passes through an identity handle for
       * the class in arguments[2], which converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as it is. Otherwise IllegalAccessException
         // becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         // NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         // IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         // The new error's cause is the original cause, or the exception itself when it has none.
         // For example, a NoSuchMethodException with no cause yields a NoSuchMethodError caused by
         // that exception.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same rethrow as above, used by the helpers so that the Throwable declared by invokeExact
       * leaves them without a throws clause.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
