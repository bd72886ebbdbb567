/*
 * Serves as both a repeating task and a chat listener on a BungeeCord proxy. Chat uses the
 * sender's account and a chain of text checks to decide whether to call setCancelled on the event.
 * run scans the keys of a shared Account-to-Long map and drops entries whose time lags the current
 * time by 120 seconds or more; for unmuted younger entries it calls sendMessageTo and
 * removePlayer. Every call beyond plain Java goes through a private static helper that links a
 * CallSite on first use, caches it or its linking error in a Linkage cell, then calls it with
 * invokeExact.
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

import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Logination.start passes a single instance both to the scheduler, which calls run, and to the
 * plugin manager, which delivers ChatEvent to Chat.
 */
public class LoginationTask implements Runnable, Listener {
   long now;

   /**
    * Package-private, so instances are created inside this package, as Logination.start does.
    */
   LoginationTask() {
      // The flag is fetched by a numeric key through ReflectionBridge and unboxed, so a null there
      // would throw NullPointerException. Chat and run read the same flag and return at once when
      // it is true.
      boolean disabled = (Boolean)ReflectionBridge.getStaticField(-1639116446);
      if(disabled) {
         return;
      }
   }

   /**
    * Runs for each ChatEvent once the listener is registered. Returning leaves the event
    * untouched; only the last line cancels it.
    */
   @EventHandler
   public void Chat(ChatEvent e) {
      boolean disabled = (Boolean)ReflectionBridge.getStaticField(-1639116446);
      if(disabled) {
         return;
      }
      // isIgnored receives the whole event, and a true result lets it through before any account
      // lookup.
      if(isIgnored(e)) {
         return;
      }

      // The cast requires the event's connection to be a ProxiedPlayer; any other Connection type
      // throws ClassCastException here.
      ProxiedPlayer player = (ProxiedPlayer)getConnection(e);
      // The account is looked up by the player's name. A null result, like an inactive account,
      // falls through to the text checks instead of returning.
      Account acc = findAccount(getPlayerName(player));
      if(acc != null && isActive(acc)) {
         return;
      }

      // Five checks follow. Each normalizes one piece of the event and compares it with a tag
      // built by TextMask.unmask and a decodeTag helper. The first, second and fifth return on a
      // match; the third and fourth return on a mismatch. Cancellation therefore needs no match on
      // checks one, two and five and a match on checks three and four.
      String text = normalizeText(getMessageText(e));
      char[] cs = "".toCharArray();
      cs[0] ^= 0x3fe6;
      if(textMatches(text, decodeTag(TextMask.unmask(cs, 29939 << 16 | 0x931), -1376077876))) {
         return;
      }

      String altText = normalizeAltText(getMessageAlt(e));
      char[] cs1 = "".toCharArray();
      cs1[0] ^= 0x6abf;
      if(altTextMatches(altText, decodeTagAlt(TextMask.unmask(cs1, 9464 << 16 | 0xb42), 2085125264))) {
         return;
      }

      String secondText = normalizeSecond(getMessageSecond(e));
      char[] cs2 = "".toCharArray();
      cs2[1] ^= 0x41a6;
      if(!secondTextMatches(secondText, decodeTagSecond(TextMask.unmask(cs2, 24046 << 16 | 0x4ca6), -2138259907))) {
         return;
      }

      String thirdText = normalizeThird(getMessageThird(e));
      char[] cs3 = "".toCharArray();
      cs3[2] ^= 0x390b;
      if(!thirdTextMatches(thirdText, decodeTagThird(TextMask.unmask(cs3, 20501 << 16 | 0x33a2), -1331657282))) {
         return;
      }

      String fourthText = normalizeFourth(getMessageFourth(e));
      char[] cs4 = "".toCharArray();
      cs4[1] ^= 0x17b6;
      if(fourthTextMatches(fourthText, decodeTagFourth(TextMask.unmask(cs4, 1726 << 16 | 0x2c8f), 1771843030))) {
         return;
      }

      // Reached only for a sender without an active account whose text met every condition above;
      // this is the one call with a side effect on the event.
      setCancelled(e, true);
   }

   @Override
   public void run() {
      try {
         boolean disabled = (Boolean)ReflectionBridge.getStaticField(-1639116446);
         if(disabled) {
            return;
         }
         // The time is stored through ReflectionBridge under one key and read back under the same
         // key for each entry. Every entry in one pass is therefore compared against a single
         // instant.
         ReflectionBridge.setField(this, -575794845, currentTime());
         // Walks the key set of a static ConcurrentHashMap fetched by key. Its iterator is weakly
         // consistent: removing entries during the loop throws no ConcurrentModificationException,
         // and entries added meanwhile may or may not be seen.
         Iterator i = iteratorOf(keySetOf((ConcurrentHashMap)ReflectionBridge.getStaticField(-679014040)));

         while(hasNext(i)) {
            // Age is the stored time minus the entry's getLastSeen value, divided by 1000 with
            // integer division. A gap of 119999 gives 119 and the entry stays; a gap of 120000
            // gives 120 and it is removed.
            Account acc = (Account)next(i);
            // entries older than 120 seconds are dropped
            if(((Long)ReflectionBridge.getField(this, -575794845) - getLastSeen((Long)mapGet((ConcurrentHashMap)ReflectionBridge.getStaticField(-679014040), acc))) / 1000L >= 120L) {
               // Expired entries with hasBypass true are removed silently; the others first get a
               // formatted message sent to their player through getPlayer and sendMessage.
               if(!hasBypass(acc)) {
                  ProxiedPlayer p = getPlayer(acc);
                  Manager manager = getManager();
                  char[] cs = "".toCharArray();
                  cs[24] ^= 0x7a48;
                  sendMessage(p, formatMessage(manager, decodeTagFinal(TextMask.unmask(cs, 27762 << 16 | 0x4f90), -1271397341)));
               }

               // Removal happens whether or not a message went out, and continue skips the mute
               // check and the second message for this entry.
               mapRemove((ConcurrentHashMap)ReflectionBridge.getStaticField(-679014040), acc);
               continue;
            }

            // An entry younger than 120 seconds stays in the map; isMuted decides only whether
            // this pass sends it anything.
            if(isMuted(acc)) {
               continue;
            }

            // An unexpired, unmuted entry gets a message on each pass, about every six seconds,
            // and its player is then passed to removePlayer.
            ProxiedPlayer p = getPlayerOf(acc);
            Manager manager = getManagerInstance();
            char[] cs = "".toCharArray();
            cs[1] ^= 0x3ffc;
            sendMessageTo(p, formatMessageAlt(manager, decodeTagLast(TextMask.unmask(cs, 28165 << 16 | 0x64de), 1865974953)));
            removePlayer(getPlayerFromAccount(acc));
         }
      } catch (Throwable thrown) {
         // rethrow throws the original Throwable itself, so the throw in front of it is never
         // reached and is there only for the compiler.
         throw rethrow(thrown);
      }
   }

   /**
    * Turns a base-32 method number into a constant call site. The name is parsed with radix 32 (so
    * "1v" becomes 1*32+31 = 63), ReflectionBridge.findMethod resolves that number, the lookup
    * unreflects the Method, and asType adapts the handle to the requested type. A name that is not
    * valid base 32 throws NumberFormatException, which this method does not catch.
    */
   private static Object bootstrap(Object lookup, Object name, Object type) {
      try {
         // keeps the ClassNotFoundException catch legal
         if(false) {
            throw (ClassNotFoundException)null;
         }
         // asType throws WrongMethodTypeException when the Method's signature cannot be converted
         // to the requested type; that also escapes uncaught, and only the two checked exceptions
         // below are wrapped.
         return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String)name, 32))).asType((MethodType)type));
      } catch (ClassNotFoundException | IllegalAccessException error) {
         throw new BootstrapMethodError(error);
      }
   }

   /**
    * Throws any Throwable without declaring it. The cast to T is erased at run time, and T is
    * inferred as RuntimeException at the call, so checked exceptions pass through unwrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0. Like every helper down to getPlayerFromAccount, it reads its cell, links and caches
    * on a miss, then calls invokeExact on the cached site's target. Chat returns without
    * cancelling when this yields true for the event.
    */
   private static boolean isIgnored(Object target) {
      // A null cell means no thread has linked this helper yet. Once filled the slot never
      // changes, because keep only sets empty slots.
      Linkage cell = Linkage.cells.get(0);
      if(cell == null) {
         try {
            // Linkage.site calls the TimeUtils bootstrap with the lookup, a name, the expected
            // type and four further values, then checks that it returned a CallSite of exactly
            // that type.
            cell = Linkage.keep(0, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in place of a site, so every later call rethrows that same
            // error without trying to link again.
            cell = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static argument and return types here to equal the site's type.
         // That is why the result is cast to primitive boolean rather than Boolean.
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         // Linkage.pass rethrows whatever the target threw, checked or not, without wrapping it.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves, once, a static TimeUtils method that takes seven Objects and returns Object. It is
    * the bootstrap for every helper except the seven decodeTag ones, and cell 1 holds it or the
    * failure.
    */
   private static MethodHandle timeUtilsHandle() {
      Linkage cell = Linkage.cells.get(1);
      if(cell == null) {
         try {
            cell = Linkage.keep(1, MethodHandles.lookup().findStatic(TimeUtils.class, "", typeSevenObjects()), null);
         } catch (ReflectiveOperationException error) {
            // Linkage.failure converts a failed lookup into the matching LinkageError, for example
            // NoSuchMethodException into NoSuchMethodError, and every later call throws it.
            cell = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            cell = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Matches the seven arguments that site passes through timeUtilsHandle: lookup, name, type, an
    * int and three strings.
    */
   private static MethodType typeSevenObjects() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (Object)boolean, used by isIgnored, isActive, hasNext, hasBypass and isMuted. Each of them
    * casts its invokeExact result to boolean to match this shape exactly.
    */
   private static MethodType typeObjectToBoolean() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Cell 2. Returns the event's Connection, which Chat then casts to ProxiedPlayer.
    */
   private static Connection getConnection(Object target) {
      Linkage cell = Linkage.cells.get(2);
      if(cell == null) {
         try {
            cell = Linkage.keep(2, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToConnection(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(2, null, error);
         }
      }

      try {
         return (Connection)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToConnection() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Connection.class, parameters);
   }

   /**
    * Cell 3. It takes the player name as a String, so its type is (String)Account, and Chat treats
    * a null result as having no account.
    */
   private static Account findAccount(String name) {
      Linkage cell = Linkage.cells.get(3);
      if(cell == null) {
         try {
            cell = Linkage.keep(3, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeStringToAccount(), 0, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(3, null, error);
         }
      }

      try {
         return (Account)((CallSite)cell.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeStringToAccount() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(Account.class, parameters);
   }

   /**
    * Cell 4. Yields the name that findAccount looks up.
    */
   private static String getPlayerName(Object target) {
      Linkage cell = Linkage.cells.get(4);
      if(cell == null) {
         try {
            cell = Linkage.keep(4, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * (Object)String, the shape shared by the name, message and normalize helpers. All eleven of
    * their invokeExact calls cast the result to String to match it.
    */
   private static MethodType typeObjectToString() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 5. A true result lets the chat event through at once.
    */
   private static boolean isActive(Object target) {
      Linkage cell = Linkage.cells.get(5);
      if(cell == null) {
         try {
            cell = Linkage.keep(5, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(5, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6. Applied to getMessageText's result before the first comparison.
    */
   private static String normalizeText(Object target) {
      Linkage cell = Linkage.cells.get(6);
      if(cell == null) {
         try {
            cell = Linkage.keep(6, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7. Its result is the input to normalizeText.
    */
   private static String getMessageText(Object target) {
      Linkage cell = Linkage.cells.get(7);
      if(cell == null) {
         try {
            cell = Linkage.keep(7, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8. A true result makes Chat return without cancelling.
    */
   private static boolean textMatches(Object target, String value) {
      Linkage cell = Linkage.cells.get(8);
      if(cell == null) {
         try {
            cell = Linkage.keep(8, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(8, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * The shape of the five matching helpers: the normalized text as Object plus the decoded tag as
    * String.
    */
   private static MethodType typeObjectStringToBoolean() {
      Class<?>[] parameters = new Class<?>[]{Object.class, String.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Cell 9. It links through selfHandle with only lookup, name and type, three arguments that
    * match that handle's three-Object signature, and passes the unmasked text with the int key.
    */
   private static String decodeTag(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(9);
      if(cell == null) {
         try {
            cell = Linkage.keep(9, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves, once, a static method of this class that takes three Objects and returns Object,
    * the same shape as bootstrap; cell 10 holds it or the failure.
    */
   private static MethodHandle selfHandle() {
      Linkage cell = Linkage.cells.get(10);
      if(cell == null) {
         try {
            cell = Linkage.keep(10, MethodHandles.lookup().findStatic(LoginationTask.class, "", typeThreeObjects()), null);
         } catch (ReflectiveOperationException error) {
            cell = Linkage.keep(10, null, Linkage.failure(error));
         } catch (LinkageError error) {
            cell = Linkage.keep(10, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType typeThreeObjects() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The key stays a primitive int so that the decodeTag calls, which pass int literals, match
    * under invokeExact.
    */
   private static MethodType typeObjectIntToString() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Integer.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 11. Normalizes getMessageAlt's result for the second check.
    */
   private static String normalizeAltText(Object target) {
      Linkage cell = Linkage.cells.get(11);
      if(cell == null) {
         try {
            cell = Linkage.keep(11, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12. Its result feeds normalizeAltText.
    */
   private static String getMessageAlt(Object target) {
      Linkage cell = Linkage.cells.get(12);
      if(cell == null) {
         try {
            cell = Linkage.keep(12, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13. Like textMatches, a true result lets the message through.
    */
   private static boolean altTextMatches(Object target, String value) {
      Linkage cell = Linkage.cells.get(13);
      if(cell == null) {
         try {
            cell = Linkage.keep(13, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(13, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14. Builds the tag for the second check the same way decodeTag does for the first, with
    * its own key.
    */
   private static String decodeTagAlt(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(14);
      if(cell == null) {
         try {
            cell = Linkage.keep(14, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15. Its input is getMessageSecond's result.
    */
   private static String normalizeSecond(Object target) {
      Linkage cell = Linkage.cells.get(15);
      if(cell == null) {
         try {
            cell = Linkage.keep(15, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16. Its result feeds normalizeSecond.
    */
   private static String getMessageSecond(Object target) {
      Linkage cell = Linkage.cells.get(16);
      if(cell == null) {
         try {
            cell = Linkage.keep(16, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17. Unlike the first two checks, a false result here is what lets the message through.
    */
   private static boolean secondTextMatches(Object target, String value) {
      Linkage cell = Linkage.cells.get(17);
      if(cell == null) {
         try {
            cell = Linkage.keep(17, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(17, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18. Supplies the tag that secondTextMatches compares against.
    */
   private static String decodeTagSecond(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(18);
      if(cell == null) {
         try {
            cell = Linkage.keep(18, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19. Its input is getMessageThird's result.
    */
   private static String normalizeThird(Object target) {
      Linkage cell = Linkage.cells.get(19);
      if(cell == null) {
         try {
            cell = Linkage.keep(19, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20. Its result feeds normalizeThird.
    */
   private static String getMessageThird(Object target) {
      Linkage cell = Linkage.cells.get(20);
      if(cell == null) {
         try {
            cell = Linkage.keep(20, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21. As with the second check, a false result returns from Chat and a true one moves on.
    */
   private static boolean thirdTextMatches(Object target, String value) {
      Linkage cell = Linkage.cells.get(21);
      if(cell == null) {
         try {
            cell = Linkage.keep(21, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(21, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22. Supplies the tag for thirdTextMatches.
    */
   private static String decodeTagThird(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(22);
      if(cell == null) {
         try {
            cell = Linkage.keep(22, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23. Its input is getMessageFourth's result.
    */
   private static String normalizeFourth(Object target) {
      Linkage cell = Linkage.cells.get(23);
      if(cell == null) {
         try {
            cell = Linkage.keep(23, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24. Its result feeds normalizeFourth.
    */
   private static String getMessageFourth(Object target) {
      Linkage cell = Linkage.cells.get(24);
      if(cell == null) {
         try {
            cell = Linkage.keep(24, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25. The last check: a true result lets the message through, and a false one leads to
    * setCancelled.
    */
   private static boolean fourthTextMatches(Object target, String value) {
      Linkage cell = Linkage.cells.get(25);
      if(cell == null) {
         try {
            cell = Linkage.keep(25, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(25, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26. Supplies the tag for fourthTextMatches.
    */
   private static String decodeTagFourth(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(26);
      if(cell == null) {
         try {
            cell = Linkage.keep(26, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 27. Chat calls it once, with true.
    */
   private static void setCancelled(Object target, boolean value) {
      Linkage cell = Linkage.cells.get(27);
      if(cell == null) {
         try {
            cell = Linkage.keep(27, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectBooleanToVoid(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(27, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * A void return type means invokeExact is used as a statement, with no cast on its result.
    */
   private static MethodType typeObjectBooleanToVoid() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Boolean.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 28. It takes no arguments, and run divides differences of this value by 1000 to compare
    * them with 120 seconds.
    */
   private static long currentTime() {
      Linkage cell = Linkage.cells.get(28);
      if(cell == null) {
         try {
            cell = Linkage.keep(28, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeNoArgsToLong(), 0, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(28, null, error);
         }
      }

      try {
         return (long)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeNoArgsToLong() {
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Long.TYPE, parameters);
   }

   /**
    * Cell 29. Returns a raw Iterator over the key view that keySetOf produced.
    */
   private static Iterator iteratorOf(Object target) {
      Linkage cell = Linkage.cells.get(29);
      if(cell == null) {
         try {
            cell = Linkage.keep(29, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToIterator(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(29, null, error);
         }
      }

      try {
         return (Iterator)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToIterator() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Iterator.class, parameters);
   }

   /**
    * Cell 30. Yields the key view of the map that run walks.
    */
   private static ConcurrentHashMap.KeySetView keySetOf(Object target) {
      Linkage cell = Linkage.cells.get(30);
      if(cell == null) {
         try {
            cell = Linkage.keep(30, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToKeySetView(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(30, null, error);
         }
      }

      try {
         return (ConcurrentHashMap.KeySetView)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToKeySetView() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(ConcurrentHashMap.KeySetView.class, parameters);
   }

   /**
    * Cell 31. Controls run's loop; a false result ends the pass.
    */
   private static boolean hasNext(Object target) {
      Linkage cell = Linkage.cells.get(31);
      if(cell == null) {
         try {
            cell = Linkage.keep(31, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(31, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 32. run casts the returned Object to Account.
    */
   private static Object next(Object target) {
      Linkage cell = Linkage.cells.get(32);
      if(cell == null) {
         try {
            cell = Linkage.keep(32, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToObject(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(32, null, error);
         }
      }

      try {
         return (Object)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToObject() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 33. Receives the map's Long value for an account and returns the long that run subtracts
    * from the stored time.
    */
   private static long getLastSeen(Object target) {
      Linkage cell = Linkage.cells.get(33);
      if(cell == null) {
         try {
            cell = Linkage.keep(33, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToLong(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(33, null, error);
         }
      }

      try {
         return (long)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToLong() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(Long.TYPE, parameters);
   }

   /**
    * Cell 34. Reads the value for an account; the Long cast in run accepts null, which would then
    * reach getLastSeen.
    */
   private static Object mapGet(Object target, Object key) {
      Linkage cell = Linkage.cells.get(34);
      if(cell == null) {
         try {
            cell = Linkage.keep(34, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeTwoObjectsToObject(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(34, null, error);
         }
      }

      try {
         return (Object)((CallSite)cell.get()).getTarget().invokeExact(target, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Shared by mapGet and mapRemove: a map and a key in, an Object out.
    */
   private static MethodType typeTwoObjectsToObject() {
      Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 35. Decides whether an expired entry is removed without a message.
    */
   private static boolean hasBypass(Object target) {
      Linkage cell = Linkage.cells.get(35);
      if(cell == null) {
         try {
            cell = Linkage.keep(35, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(35, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 36. Gives the player that receives the expiry message.
    */
   private static ProxiedPlayer getPlayer(Object target) {
      Linkage cell = Linkage.cells.get(36);
      if(cell == null) {
         try {
            cell = Linkage.keep(36, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToProxiedPlayer(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(36, null, error);
         }
      }

      try {
         return (ProxiedPlayer)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectToProxiedPlayer() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(ProxiedPlayer.class, parameters);
   }

   /**
    * Cell 37. Takes no arguments; its Manager is the first argument to formatMessage.
    */
   private static Manager getManager() {
      Linkage cell = Linkage.cells.get(37);
      if(cell == null) {
         try {
            cell = Linkage.keep(37, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeNoArgsToManager(), 0, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(37, null, error);
         }
      }

      try {
         return (Manager)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeNoArgsToManager() {
      Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Manager.class, parameters);
   }

   /**
    * Cell 38. Used only on the expiry path, after formatMessage.
    */
   private static void sendMessage(Object target, String message) {
      Linkage cell = Linkage.cells.get(38);
      if(cell == null) {
         try {
            cell = Linkage.keep(38, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToVoid(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(38, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(target, message);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectStringToVoid() {
      Class<?>[] parameters = new Class<?>[]{Object.class, String.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 39. Combines the Manager with the decoded expiry text into the string that sendMessage
    * sends.
    */
   private static String formatMessage(Object target, String message) {
      Linkage cell = Linkage.cells.get(39);
      if(cell == null) {
         try {
            cell = Linkage.keep(39, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target, message);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeObjectStringToString() {
      Class<?>[] parameters = new Class<?>[]{Object.class, String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 40. Decodes the expiry text, with its own cell and key.
    */
   private static String decodeTagFinal(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(40);
      if(cell == null) {
         try {
            cell = Linkage.keep(40, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 41. run calls it with the map and the account and ignores the returned Object.
    */
   private static Object mapRemove(Object target, Object key) {
      Linkage cell = Linkage.cells.get(41);
      if(cell == null) {
         try {
            cell = Linkage.keep(41, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeTwoObjectsToObject(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(41, null, error);
         }
      }

      try {
         return (Object)((CallSite)cell.get()).getTarget().invokeExact(target, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 42. A true result makes run skip the message and removePlayer for an unexpired entry.
    */
   private static boolean isMuted(Object target) {
      Linkage cell = Linkage.cells.get(42);
      if(cell == null) {
         try {
            cell = Linkage.keep(42, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(42, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 43. A separate cell from getPlayer with the same type, so it links its own call site.
    */
   private static ProxiedPlayer getPlayerOf(Object target) {
      Linkage cell = Linkage.cells.get(43);
      if(cell == null) {
         try {
            cell = Linkage.keep(43, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToProxiedPlayer(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(43, null, error);
         }
      }

      try {
         return (ProxiedPlayer)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 44. The same type as getManager but its own cell; it feeds formatMessageAlt.
    */
   private static Manager getManagerInstance() {
      Linkage cell = Linkage.cells.get(44);
      if(cell == null) {
         try {
            cell = Linkage.keep(44, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeNoArgsToManager(), 0, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(44, null, error);
         }
      }

      try {
         return (Manager)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 45. Sends the text for unexpired, unmuted entries.
    */
   private static void sendMessageTo(Object target, String message) {
      Linkage cell = Linkage.cells.get(45);
      if(cell == null) {
         try {
            cell = Linkage.keep(45, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToVoid(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(45, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(target, message);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 46. Builds that text from the Manager and the string decodeTagLast returns.
    */
   private static String formatMessageAlt(Object target, String message) {
      Linkage cell = Linkage.cells.get(46);
      if(cell == null) {
         try {
            cell = Linkage.keep(46, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectStringToString(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(target, message);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 47. Decodes the text for the unexpired path.
    */
   private static String decodeTagLast(Object encoded, int key) {
      Linkage cell = Linkage.cells.get(47);
      if(cell == null) {
         try {
            cell = Linkage.keep(47, Linkage.site(selfHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(encoded, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 48. Typed on ProxiedPlayer rather than Object, so the argument from getPlayerFromAccount
    * is passed as it is.
    */
   private static void removePlayer(ProxiedPlayer player) {
      Linkage cell = Linkage.cells.get(48);
      if(cell == null) {
         try {
            cell = Linkage.keep(48, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeProxiedPlayerToVoid(), 0, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(48, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * The only type here with a ProxiedPlayer parameter; removePlayer's invokeExact call depends on
    * it.
    */
   private static MethodType typeProxiedPlayerToVoid() {
      Class<?>[] parameters = new Class<?>[]{ProxiedPlayer.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 49, the last of the fifty; its result goes straight to removePlayer.
    */
   private static ProxiedPlayer getPlayerFromAccount(Object target) {
      Linkage cell = Linkage.cells.get(49);
      if(cell == null) {
         try {
            cell = Linkage.keep(49, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", typeObjectToProxiedPlayer(), 1, "", "", ""), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(49, null, error);
         }
      }

      try {
         return (ProxiedPlayer)((CallSite)cell.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per helper; a linking failure is cached and rethrown on each use.
   private static final class Linkage {
      /**
       * Fifty slots, one for each helper index 0 to 49; AtomicReferenceArray lets threads fill
       * slots without locks.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(50);
      final Object value;
      /**
       * Every keep call passes either a value with a null error or a null value with an error, and
       * get returns the value only when the error is null.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * First writer wins. When two threads link the same index at once, compareAndSet keeps the
       * earlier cell and both get that one back, so a later success never replaces a cached error.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      /**
       * Throws the cached error on every call rather than relinking, so a failure at first use
       * holds for as long as the class stays loaded.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Mirrors the JVM's checks for an invokedynamic bootstrap: the result must be a CallSite,
       * and its target type must equal arguments[2], the MethodType each helper passes third.
       * Errors pass through as they are. Any other Throwable, including the ClassCastException or
       * WrongMethodTypeException raised here, becomes a BootstrapMethodError, which the helpers
       * then cache as the LinkageError for that cell.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It runs the
       * bootstrap and passes the result through an identity handle for the class in arguments[2],
       * which casts the result to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure onto a LinkageError. A LinkageError cause is returned as it is.
       * Otherwise the class follows the exception type, with IncompatibleClassChangeError as the
       * default: a NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if(thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself, so the trace of the original failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      /**
       * The same unchecked rethrow as rethrow; helpers put throw before the call only so the
       * compiler sees their catch blocks end.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
