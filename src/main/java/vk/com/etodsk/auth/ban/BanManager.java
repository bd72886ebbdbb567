/*
 * Keeps a table of bans keyed by address text and lets callers query it, add entries and remove
 * them, all behind a boolean guard flag read through ReflectionBridge. The static initializer
 * creates the table and stores it through ReflectionBridge, and the methods read it back the same
 * way. Each public method reads the flag first and fetches the table only when the flag is false.
 * Most work on the table, players, the manager and strings goes through a private helper. Each
 * helper links a call site once, caches it (or its linkage failure) in its own slot of
 * CallSiteLinkage.cells, and invokes the cached target on every call. Banning a player sends a
 * message before storing the entry; unbanning removes the entry and then hands a string built
 * around the address to saveData.
 */
package vk.com.etodsk.auth.ban;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import vk.com.etodsk.auth.DataBase;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;

/**
 * The guard flag is fetched on every call and never cached in this class, so a new value returned
 * by getStaticField takes effect on the next call; the table itself is only created in the static
 * initializer.
 */
public class BanManager {
   private static ConcurrentHashMap<String, Ban> bans;

   public BanManager() {
      // The value is cast to Boolean and unboxed, so a null from getStaticField throws
      // NullPointerException here, as it does in every method that reads the flag.
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled) {
         return;
      }
   }

   /**
    * Returns whatever getStaticField yields under the key the static initializer wrote to; null
    * when the guard flag is true.
    */
   public static ConcurrentHashMap<String, Ban> getBans() {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         return (ConcurrentHashMap) ReflectionBridge.getStaticField(740625690);
      }
      return null;
   }

   /**
    * Looks the address up through the cell-0 call site and casts the result to Ban, so a target
    * returning any other type throws ClassCastException; with the guard flag set it returns null
    * without touching the table.
    */
   public static Ban getBan(String ip) {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         return (Ban) lookupBan((ConcurrentHashMap) ReflectionBridge.getStaticField(740625690), ip);
      }
      return null;
   }

   /**
    * The default is the opposite of getBan's: with the guard flag true this reports every address
    * as banned, while getBan returns null for the same address, so callers mixing the two get
    * different answers.
    */
   public static boolean isBanned(String ip) {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         return hasBan((ConcurrentHashMap) ReflectionBridge.getStaticField(740625690), ip);
      }
      return true;
   }

   /**
    * Builds the entry, messages the player, and only then stores the entry, so if building or
    * sending the message throws, nothing is stored; the key comes from banName(ban), not from the
    * address string directly.
    */
   public static void ban(ProxiedPlayer player) {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         // playerAddress yields an InetSocketAddress and hostOf turns it into the String used as
         // the Ban's first argument; managerTimestamp applied to the current Manager supplies the
         // long second argument.
         Ban ban = new Ban(hostOf(playerAddress(player)), managerTimestamp(currentManager()));
         if (!disabled && !disabled) {
            // This Manager comes from a separate call site (cell 7) from the one used just above
            // (cell 6), though both are linked with the same no-argument type.
            Manager manager = managerInstance();
            // Encoded text, decoded at runtime
            char[] chars = "".toCharArray();
            chars[2] ^= 0x55bf;
            String text = managerText(manager, firstCodeText(TextMask.unmask(chars, 9219 << 16 | 0x5416), 59311291));
            char[] moreChars = "".toCharArray();
            moreChars[2] ^= 0xe5b;
            // The message is combineText(text, second piece, formatDuration(banValue(ban))), so
            // the duration shown is read back from the constructed Ban rather than taken from the
            // inputs.
            sendMessage(player, combineText(text, secondCodeText(TextMask.unmask(moreChars, 19787 << 16 | 0xfaa), -254674503), formatDuration(banValue(ban))));
            if (!disabled && !disabled) {
               // Storing comes last, so getBan and isBanned see the entry only after the player
               // has been messaged.
               putBan((ConcurrentHashMap) ReflectionBridge.getStaticField(740625690), banName(ban), ban);
               if (!disabled && !disabled) {
                  return;
               }
            }
         }
      }
   }

   /**
    * Stores an entry with no player and no message; ip is both the table key and the Ban's first
    * argument, and until is passed through unchanged, so the caller chooses its meaning and units.
    */
   public static void ban(String ip, long until) {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         putBanByName((ConcurrentHashMap) ReflectionBridge.getStaticField(740625690), ip, new Ban(ip, until));
         if (!disabled && !disabled) {
            return;
         }
      }
   }

   /**
    * Removes the entry from the table first and saves afterwards, so if building the text or
    * saveData throws, the in-memory entry is already gone.
    */
   public static void unban(String ip) {
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      if (!disabled && !disabled) {
         removeBan((ConcurrentHashMap) ReflectionBridge.getStaticField(740625690), ip);
         if (!disabled && !disabled) {
            DataBase db = database(unbanManager());
            char[] chars = ""
                  .toCharArray();
            chars[19] ^= 0xe38;
            // The saved string is the unbanCodeText piece, then ip, then the unbanCodeText2 piece,
            // all built in one StringBuilder that is passed from helper to helper.
            StringBuilder builder = appendText(new StringBuilder(unbanCodeText(TextMask.unmask(chars, 27198 << 16 | 0x5c47), 584546086)), ip);
            char[] moreChars = "".toCharArray();
            moreChars[0] ^= 0xe56;
            // toText turns the finished builder into a String before saveData, which gets the
            // DataBase from database(unbanManager()) as its first argument.
            saveData(db, toText(appendMore(builder, unbanCodeText2(TextMask.unmask(moreChars, 7313 << 16 | 0x184d), -1423093520))));
            if (!disabled && !disabled) {
               return;
            }
         }
      }
   }

   /**
    * Links a call site by number. name is parsed as a base-32 integer (for example "1k" is 1*32+20
    * = 52), ReflectionBridge.findMethod maps that number to a Method, and the unreflected handle
    * is adapted with asType to the requested type. A ConstantCallSite's target never changes after
    * linking. Access and class-loading failures become BootstrapMethodError, a name that is not
    * valid base 32 throws NumberFormatException, and asType throws WrongMethodTypeException when
    * the types cannot be converted.
    */
   private static Object bootstrap(Object lookup, Object name, Object type) {
      try {
         if (false) {
            throw (ClassNotFoundException) null;
         }
         return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String)name, 32))).asType((MethodType)type));
      } catch (ClassNotFoundException | IllegalAccessException e) {
         throw new BootstrapMethodError(e);
      }
   }

   /**
    * This pattern is shared by every helper below. On first use a helper reads its own cell (0
    * here), links a call site through timeHandle() and stores it with keep. If linking fails it
    * stores the LinkageError instead, so a broken link throws that same error on every later call.
    * The cached site is then invoked with invokeExact, so the call's types must equal
    * twoObjectsType, (Object, Object) returning Object.
    */
   private static Object lookupBan(Object map, Object key) {
      // Two threads may both see null here and both link; keep's compareAndSet makes the first
      // stored result win, and both threads then use it.
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(0, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", twoObjectsType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         // With invokeExact the (Object) cast fixes the symbolic return type; without it the
         // call's type would not equal the site's type and the call would throw
         // WrongMethodTypeException.
         return (Object)((CallSite)linkage.get()).getTarget().invokeExact(map, key);
      } catch (Throwable t) {
         // pass rethrows t unchanged, checked or not; the throw keyword only satisfies the
         // compiler, since pass never returns.
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Resolves, once, a static method of TimeUtils that takes seven Objects and returns Object;
    * most helpers use it as their linker. Reflective failures are turned into LinkageError by
    * failure() and cached in cell 1, so every helper that needs this handle then fails with that
    * error.
    */
   private static MethodHandle timeHandle() {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TimeUtils.class, "", sevenArgsType()), null);
         } catch (ReflectiveOperationException e) {
            linkage = BanManager.CallSiteLinkage.keep(1, null, BanManager.CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * The parameter count must equal the number of arguments the helpers pass to site() with
    * timeHandle: lookup, name, type, an int and three strings, seven in all; invokeWithArguments
    * boxes the int.
    */
   private static MethodType sevenArgsType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Serves as the call-site type of lookupBan and removeBan, and site() checks the linked
    * target's type against it with equals.
    */
   private static MethodType twoObjectsType() {
      Class[] parameters = new Class[]{Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Works like lookupBan in cell 2, but the site type returns primitive boolean, so the (boolean)
    * cast is needed for the exact invocation to match.
    */
   private static boolean hasBan(Object map, Object key) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(2, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", containsType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(2, null, e);
         }
      }

      try {
         return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(map, key);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Boolean.TYPE is primitive boolean; Boolean.class here would make the exact invocation in
    * hasBan throw WrongMethodTypeException.
    */
   private static MethodType containsType() {
      Class[] parameters = new Class[]{Object.class, Object.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Cell 3; the site is linked as (Object)String, so the InetSocketAddress from playerAddress is
    * passed as a plain Object.
    */
   private static String hostOf(Object address) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(3, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToStringType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(3, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(address);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectToStringType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 4; the ProxiedPlayer is passed as Object, and the target's return type must be
    * InetSocketAddress for site() to accept it.
    */
   private static InetSocketAddress playerAddress(Object player) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(4, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToAddressType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(4, null, e);
         }
      }

      try {
         return (InetSocketAddress)((CallSite)linkage.get()).getTarget().invokeExact(player);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectToAddressType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(InetSocketAddress.class, parameters);
   }

   /**
    * Cell 5; the site returns primitive long, so the (long) cast is what makes the exact
    * invocation match.
    */
   private static long managerTimestamp(Object manager) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(5, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToLongType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(5, null, e);
         }
      }

      try {
         return (long)((CallSite)linkage.get()).getTarget().invokeExact(manager);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Shared by managerTimestamp and banValue, though each links its own site in its own cell.
    */
   private static MethodType objectToLongType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Long.TYPE, parameters);
   }

   /**
    * Cell 6; passes 0 as the int linker argument, as do the other no-argument helpers and
    * formatDuration, while the remaining timeHandle helpers pass 1.
    */
   private static Manager currentManager() {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(6, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", noArgsManagerType(), 0, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(6, null, e);
         }
      }

      try {
         return (Manager)((CallSite)linkage.get()).getTarget().invokeExact();
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType noArgsManagerType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Manager.class, parameters);
   }

   /**
    * Cell 7; same type and linker arguments as currentManager but a separately cached site.
    */
   private static Manager managerInstance() {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(7, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", noArgsManagerType(), 0, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(7, null, e);
         }
      }

      try {
         return (Manager)((CallSite)linkage.get()).getTarget().invokeExact();
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 8; the second parameter is declared String, so the site type is (Object, String)String
    * and the text is matched as a String, not an Object.
    */
   private static String managerText(Object manager, String text) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(8, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectStringToStringType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(8, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(manager, text);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectStringToStringType() {
      Class[] parameters = new Class[]{Object.class, String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 9; unlike the timeHandle helpers it links through bootstrapHandle with only lookup, name
    * and type, and the site takes a primitive int, so code is passed unboxed.
    */
   private static String firstCodeText(Object target, int code) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(9, BanManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType()), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(9, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(target, code);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Resolves a static method of this class with three Object parameters returning Object and
    * caches it, or its failure, in cell 10; the four text helpers in cells 9, 13, 23 and 27 share
    * it.
    */
   private static MethodHandle bootstrapHandle() {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(BanManager.class, "", threeObjectsType()), null);
         } catch (ReflectiveOperationException e) {
            linkage = BanManager.CallSiteLinkage.keep(10, null, BanManager.CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(10, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * Used both as the linker type in bootstrapHandle and as the call-site type of putBan and
    * putBanByName.
    */
   private static MethodType threeObjectsType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType objectIntToStringType() {
      Class[] parameters = new Class[]{Object.class, Integer.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 11; the site returns void, and calling invokeExact as a bare statement is what matches a
    * void return, since assigning the result would change the expected type.
    */
   private static void sendMessage(Object player, String message) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(11, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectStringToVoidType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(11, null, e);
         }
      }

      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(player, message);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectStringToVoidType() {
      Class[] parameters = new Class[]{Object.class, String.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * The parameters are declared as CharSequence because invokeExact matches the declared types of
    * this call, not the runtime ones, against the site type (Object, CharSequence,
    * CharSequence)String.
    */
   private static String combineText(Object first, CharSequence second, CharSequence third) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(12, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectCharSeqsToStringType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(12, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(first, second, third);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectCharSeqsToStringType() {
      Class[] parameters = new Class[]{Object.class, CharSequence.class, CharSequence.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 13; same type and linker as firstCodeText but its own cached site.
    */
   private static String secondCodeText(Object target, int code) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(13, BanManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType()), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(13, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(target, code);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 14; takes the primitive long from banValue and links with the type (long)String.
    */
   private static String formatDuration(long value) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(14, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", longToStringType(), 0, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(14, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(value);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType longToStringType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 15; its result feeds formatDuration in ban(ProxiedPlayer).
    */
   private static long banValue(Object ban) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(15, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToLongType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(15, null, e);
         }
      }

      try {
         return (long)((CallSite)linkage.get()).getTarget().invokeExact(ban);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 16; returns the site's Object result, which ban(ProxiedPlayer) discards.
    */
   private static Object putBan(Object map, Object key, Object ban) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(16, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", threeObjectsType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(16, null, e);
         }
      }

      try {
         return (Object)((CallSite)linkage.get()).getTarget().invokeExact(map, key, ban);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 17; supplies the key that ban(ProxiedPlayer) stores the entry under.
    */
   private static String banName(Object ban) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(17, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToStringType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(17, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(ban);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 18; same type as putBan but a separate cell, so the two sites are linked and cached
    * independently.
    */
   private static Object putBanByName(Object map, Object name, Object ban) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(18, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", threeObjectsType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(18, null, e);
         }
      }

      try {
         return (Object)((CallSite)linkage.get()).getTarget().invokeExact(map, name, ban);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 19; unban discards the result, and a linking failure here makes unban throw before
    * anything is saved.
    */
   private static Object removeBan(Object map, Object key) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(19, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", twoObjectsType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(19, null, e);
         }
      }

      try {
         return (Object)((CallSite)linkage.get()).getTarget().invokeExact(map, key);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 20; the Manager is passed as Object, and the target must return DataBase for the exact
    * type to match.
    */
   private static DataBase database(Object manager) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(20, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToDataBaseType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(20, null, e);
         }
      }

      try {
         return (DataBase)((CallSite)linkage.get()).getTarget().invokeExact(manager);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectToDataBaseType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(DataBase.class, parameters);
   }

   /**
    * Cell 21; a third independent no-argument Manager site, used only by unban.
    */
   private static Manager unbanManager() {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(21, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", noArgsManagerType(), 0, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(21, null, e);
         }
      }

      try {
         return (Manager)((CallSite)linkage.get()).getTarget().invokeExact();
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 22; the site is typed (Object, String)StringBuilder, with the builder passed as Object.
    */
   private static StringBuilder appendText(Object builder, String text) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(22, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectStringToBuilderType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(22, null, e);
         }
      }

      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   private static MethodType objectStringToBuilderType() {
      Class[] parameters = new Class[]{Object.class, String.class};
      return MethodType.methodType(StringBuilder.class, parameters);
   }

   /**
    * Cell 23; supplies the piece placed before the address in the saved string.
    */
   private static String unbanCodeText(Object target, int code) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(23, BanManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType()), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(23, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(target, code);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 24; a void site like sendMessage, so it is invoked as a statement.
    */
   private static void saveData(Object base, String data) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(24, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectStringToVoidType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(24, null, e);
         }
      }

      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(base, data);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 25; the builder is passed as Object and the result must be a String.
    */
   private static String toText(Object builder) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(25, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectToStringType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(25, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(builder);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 26; same type as appendText but a separate cell; it supplies the text after the address.
    */
   private static StringBuilder appendMore(Object builder, String text) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(26, BanManager.CallSiteLinkage.site(timeHandle(), MethodHandles.lookup(), "", objectStringToBuilderType(), 1, "", "", ""), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(26, null, e);
         }
      }

      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 27 is the highest index in use; cells holds 28 slots (0 to 27), so a new helper needs
    * both a fresh index and a larger array.
    */
   private static String unbanCodeText2(Object target, int code) {
      BanManager.CallSiteLinkage linkage = BanManager.CallSiteLinkage.cells.get(27);
      if (linkage == null) {
         try {
            linkage = BanManager.CallSiteLinkage.keep(27, BanManager.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType()), null);
         } catch (LinkageError e) {
            linkage = BanManager.CallSiteLinkage.keep(27, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(target, code);
      } catch (Throwable t) {
         throw BanManager.CallSiteLinkage.pass(t);
      }
   }

   static {
      // Creates the ban map unless the guard flag is set
      boolean disabled = (Boolean) ReflectionBridge.getStaticField(-840037099);
      // The flag is sampled once, at class initialization; the table is created only if the flag
      // was false at that moment.
      if (!disabled && !disabled) {
         ReflectionBridge.setStaticField(740625690, new ConcurrentHashMap<>());
      }

   }

   /**
    * Immutable holder for one linked value or the LinkageError raised while linking it; each
    * helper fills its slot in cells once.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<BanManager.CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null makes the first result stored for a cell permanent; a losing
       * caller gets the winner's holder back rather than its own, so even a later success cannot
       * replace a cached failure.
       */
      static BanManager.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BanManager.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * For a failed cell this throws the same LinkageError instance on every call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * By the callers' convention arguments start with lookup, name and type, so index 2 is the
       * MethodType the new target is compared to with equals. A target that differs in any
       * parameter or in the return type is rejected with WrongMethodTypeException. A result that
       * is not a CallSite throws ClassCastException. Because neither is an Error, the catch below
       * wraps both in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error e) {
            // Errors, including LinkageError, pass through unwrapped, so the helpers' catch of
            // LinkageError can cache them.
            throw e;
         } catch (Throwable t) {
            // BootstrapMethodError extends LinkageError, so wrapped failures are also caught and
            // cached by the calling helper.
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Accepts only a linker with at least two parameters whose first is Lookup. arguments[2] is
       * taken as a Class, and the identity handle converts the linker's result to it. A result of
       * another type throws ClassCastException, which arrives wrapped in BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflection exception to its linkage counterpart. A LinkageError cause is returned
       * as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
       * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
       * NoSuchFieldError, and any other becomes IncompatibleClassChangeError. The new error
       * carries e's cause, or e itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(e.getMessage());
            }

            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
         }
      }

      /**
       * Generic erasure makes the (T) cast unchecked, so t is thrown as it is, even a checked
       * exception. T is inferred as RuntimeException at each call site, so callers need no throws
       * clause.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }

      static {
         // 28 slots, one for each helper cell index from 0 to 27.
         cells = new AtomicReferenceArray<>(28);
      }
   }
}
