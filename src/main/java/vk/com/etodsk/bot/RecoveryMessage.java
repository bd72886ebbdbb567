/*
 * Handles a bot command that takes an account name. With no arguments it sends the sender one
 * reply. With an argument it looks up the account and answers with a different message when the
 * account is not found or its id differs from the sender's. Otherwise it builds a text, stores it
 * on the account, sends it back and may push an empty component array to the account's player.
 * Every outside operation goes through a private static wrapper that links a call site on first
 * use and caches the result, or the linkage error, in one slot of a shared 41-slot atomic array.
 * Most wrappers link through a static TimeUtils method taking seven arguments; the text lookups
 * link through this class's own three-argument bootstrap, which resolves its method through
 * ReflectionBridge.
 */
package vk.com.etodsk.bot;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;
import vk.com.etodsk.bot.perf.MessageHandler;

/**
 * Keeps no instance fields. All linked handles live in the static CallSiteCache array, so every
 * instance of this handler reuses the same call sites once any instance has linked them.
 */
public class RecoveryMessage implements MessageHandler {

    public RecoveryMessage() {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(-386449507);
        if (!disabled) {
            return;
        }
    }

    @Override
    public void execute(Integer senderId, String[] args) {
        // The handler returns before reading args when the Boolean from ReflectionBridge is true.
        // Unboxing it means a null field value would throw NullPointerException here, before any
        // branch runs.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(-386449507);
        if (disabled) {
            return;
        }
        // With an empty argument array nothing is looked up: one message is formatted from the
        // manager and a looked-up text, then sent to the id derived from senderId.
        if (args.length == 0) {
            int id = senderId(senderId);
            Manager manager = currentManager();
            char[] cs = "".toCharArray();
            cs[19] ^= 0x33a;
            // Order of evaluation: TextMask.unmask runs first, its result and an int key go to
            // lookupText, that text and the manager go to formatMessage, and only then is
            // sendMessage called. An exception at any step skips the send.
            sendMessage(id, formatMessage(manager, lookupText(TextMask.unmask(cs, 18911 << 16 | 0x5415), 760806641)));
            return;
        }
        // Only args[0] is read; any further arguments are ignored. A null result from the lookup
        // selects the not-found branch below.
        Account account = findAccount(args[0]);
        if (account == null) {
            // The not-found branch mirrors the no-argument branch but uses its own wrapper slots
            // (8 to 14), so its call sites link separately even where their method types match the
            // earlier ones.
            int id = missingSenderId(senderId);
            Manager manager = defaultManager();
            char[] cs = "".toCharArray();
            cs[14] ^= 0x51e8;
            String message = formatMissing(manager,
                    lookupMissingText(TextMask.unmask(cs, 30935 << 16 | 0x547f), -380075309));
            char[] cs1 = "".toCharArray();
            cs1[4] ^= 0x4786;
            // joinText receives the formatted message as its first argument, a second looked-up
            // text as the middle one and the raw args[0] as the last, so the reply carries the
            // name exactly as the sender typed it.
            sendMissing(id, joinText(message,
                    lookupJoinText(TextMask.unmask(cs1, 15402 << 16 | 0x45e8), 864422286), args[0]));
            return;
        }
        // Both sides are primitive ints returned by call sites of type (Object)int, so the test
        // compares values, not boxed objects. Any difference, for example 42 against 43, sends the
        // mismatch reply and leaves the account untouched.
        if (accountId(account) != senderIdOf(senderId)) {
            // The mismatch reply is built the same way as the not-found one, through slots 17 to
            // 23, and also ends with args[0].
            int id = mismatchSenderId(senderId);
            Manager manager = mismatchManager();
            char[] cs = "".toCharArray();
            cs[21] ^= 0x8f9;
            String message = formatMismatch(manager,
                    lookupMismatchText(TextMask.unmask(cs, 4498 << 16 | 0x3b81), 344003406));
            char[] cs1 = "".toCharArray();
            cs1[3] ^= 0x51c3;
            sendMismatch(id, joinMismatch(message,
                    lookupJoinMismatch(TextMask.unmask(cs1, 20218 << 16 | 0x23be), 1583561324), args[0]));
            return;
        }
        // The int 8 is passed through unchanged as the second argument of the slot 24 call site,
        // together with a manager fetched through slot 25; the returned String is kept for both
        // storing and sending.
        String text = buildReplyText(replyManager(), 8);
        // The text is stored on the account before any reply is sent. If building or sending the
        // reply throws, the account already holds the new text.
        setLastReply(account, text);
        int id = replySenderId(senderId);
        Manager manager = replyManagerAlt();
        char[] cs = "".toCharArray();
        cs[6] ^= 0x5c62;
        String message = formatReply(manager,
                lookupReplyText(TextMask.unmask(cs, 10336 << 16 | 0x3574), 345710026));
        char[] cs1 = "".toCharArray();
        cs1[2] ^= 0x7285;
        // The reply is assembled in two joins: the first appends a looked-up text and args[0] to
        // the formatted message, the second appends another looked-up text and the same String
        // that was stored on the account.
        String joined = joinReply(message,
                lookupJoinReply(TextMask.unmask(cs1, 21849 << 16 | 0xe46), 1993344947), args[0]);
        char[] cs2 = "".toCharArray();
        cs2[3] ^= 0x1006;
        sendReply(id, joinReplyTail(joined,
                lookupJoinReplyTail(TextMask.unmask(cs2, 14554 << 16 | 0x111a), 1630598719), text));
        // The && short-circuits, so isBlocked is never called when isMuted returns false. Both
        // must be true before the flag is set and the components are sent.
        if (isMuted(account) && isBlocked(account)) {
            // setFlag runs before the components are sent, so the account's flag is already true
            // by the time its player receives them.
            setFlag(account, true);
            // The account is first converted to a ProxiedPlayer through slot 40, then handed an
            // empty BaseComponent array through slot 39.
            sendComponents(toPlayer(account), new BaseComponent[0]);
        }
    }

    // Bootstrap that resolves its target method from a base-32 id passed as the call site name.
    private static Object bootstrap(Object lookup, Object name, Object type) {
        // The name argument is cast to String and parsed in base 32, so a name of "10" selects
        // method id 32. The found Method becomes a handle via unreflect, asType adapts it to the
        // exact call-site type, and a ConstantCallSite fixes that target for good. A name that is
        // not valid base 32 throws NumberFormatException, which is not caught here.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // asType is what lets createCallSite's type check pass: the call site's target must
            // have exactly the MethodType passed as args[2], or the wrapper rejects it.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup)
                    .unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Checked reflective failures become BootstrapMethodError, an Error, which
            // createCallSite rethrows unchanged and the wrapper then caches as a LinkageError.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Slot 0. Turns the Integer sender into an int through a call site of type (Object)int. On the
     * first call the site is linked through the TimeUtils bootstrap and stored; a LinkageError
     * during linking is stored instead, so every later call rethrows that same error without
     * retrying.
     */
    private static int senderId(Object sender) {
        CallSiteCache cache = CallSiteCache.CACHE.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(0,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(0, null, e);
            }
        }
        try {
            // invokeExact demands the exact static types: the argument is typed Object and the
            // result is cast to int, matching (Object)int. Changing the parameter's declared type
            // or the cast would raise WrongMethodTypeException at run time.
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(sender);
        } catch (Throwable t) {
            // sneakyThrow lets any Throwable from the target, checked or not, leave this method
            // unwrapped although it declares no checked exceptions.
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 1. Finds and caches a static TimeUtils method of type (Object x7)Object that every
     * createCallSite call passes in as the bootstrap. Reflective lookup failures are converted to
     * matching LinkageErrors by bootstrapFailure before being cached, so callers only ever see
     * Errors.
     */
    private static MethodHandle timeUtilsBootstrap() {
        CallSiteCache cache = CallSiteCache.CACHE.get(1);
        if (cache == null) {
            try {
                MethodHandle invoker = MethodHandles.lookup()
                        .findStatic(TimeUtils.class, "", sevenObjectsType());
                cache = CallSiteCache.storeCache(1, invoker, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.storeCache(1, null, CallSiteCache.bootstrapFailure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(1, null, e);
            }
        }
        // get() rethrows a cached error, so a failed lookup surfaces inside whichever wrapper
        // asked for the bootstrap; that wrapper's LinkageError catch then caches the same error in
        // its own slot.
        return (MethodHandle) cache.get();
    }

    /**
     * Seven Object parameters match the seven values every TimeUtils-linked wrapper hands to
     * createCallSite: lookup, name, method type, an int, and three further strings.
     */
    private static MethodType sevenObjectsType() {
        Class<?>[] types = new Class[7];
        for (int i = 0; i < types.length; i++) {
            types[i] = Object.class;
        }
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Despite its name this builds (Object)int, the type shared by the five sender-id and
     * account-id wrappers.
     */
    private static MethodType double2Type() {
        Class<?>[] types = new Class[1];
        types[0] = Object.class;
        return MethodType.methodType(int.class, types);
    }

    /**
     * Slot 2. Returns a Manager through a no-argument call site; the no-argument branch of execute
     * formats its message with this value.
     */
    private static Manager currentManager() {
        CallSiteCache cache = CallSiteCache.CACHE.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(2,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", noParamManagerType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(2, null, e);
            }
        }
        try {
            // The cast to Manager is part of the exact call type ()Manager that invokeExact
            // checks; casting to a supertype here would not match.
            return (Manager) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds ()Manager, shared by the four manager wrappers in slots 2, 9, 18 and 28.
     */
    private static MethodType noParamManagerType() {
        Class<?>[] types = new Class[0];
        return MethodType.methodType(Manager.class, types);
    }

    /**
     * Slot 3. Sends a message to an int id through a call site of type (int,String)void; it links
     * with 0 as its fourth bootstrap argument, where most other wrappers pass 1.
     */
    private static void sendMessage(int senderId, String message) {
        CallSiteCache cache = CallSiteCache.CACHE.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(3,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", serviceRunSendManagersVoidType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(3, null, e);
            }
        }
        // No result is cast, so invokeExact sees a void return, matching the linked type.
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(senderId, message);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (int,String)void, shared by the four send wrappers in slots 3, 12, 21 and 33.
     */
    private static MethodType serviceRunSendManagersVoidType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = int.class;
        paramTypes[1] = String.class;
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Slot 4. Combines the manager with the looked-up text into a String through a call site of
     * type (Object,String)String.
     */
    private static String formatMessage(Object manager, String key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(4,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", replyPairStringType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object,String)String for the three format wrappers in slots 4, 10, 19 and 29.
     */
    private static MethodType replyPairStringType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Object.class;
        paramTypes[1] = String.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Slot 5. Unlike the TimeUtils-linked wrappers, this one links through this class's own
     * bootstrap with only lookup, name and type as arguments, matching its three-parameter
     * signature. The resulting call site has type (Object,int)String.
     */
    private static String lookupText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(5,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 6. Finds and caches a static method of this class whose type is
     * (Object,Object,Object)Object, the shape of bootstrap above, for use by the seven lookup
     * wrappers in slots 5, 11, 14, 20, 23, 30, 32 and 35. Failures are cached the same way as in
     * slot 1.
     */
    private static MethodHandle recoveryBootstrap() {
        CallSiteCache cache = CallSiteCache.CACHE.get(6);
        if (cache == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup()
                        .findStatic(RecoveryMessage.class, "", threeObjectsType());
                cache = CallSiteCache.storeCache(6, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.storeCache(6, null, CallSiteCache.bootstrapFailure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(6, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Three Object parameters line up with the lookup, name and type that createCallSite passes
     * for the lookup wrappers; they are cast back inside bootstrap.
     */
    private static MethodType threeObjectsType() {
        Class<?>[] types = new Class[3];
        for (int i = 0; i < types.length; i++) {
            types[i] = Object.class;
        }
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Builds (Object,int)String, used by every lookup wrapper and by buildReplyText.
     */
    private static MethodType lookupStringIntType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Object.class;
        paramTypes[1] = int.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Slot 7. Resolves an Account from the name string through a call site of type
     * (String)Account. The declared String parameter must stay String for invokeExact to match; a
     * null result is the not-found case in execute.
     */
    private static Account findAccount(String account) {
        CallSiteCache cache = CallSiteCache.CACHE.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(7,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", stringToAccountType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(7, null, e);
            }
        }
        try {
            return (Account) ((CallSite) cache.get()).getTarget().invokeExact(account);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (String)Account for findAccount.
     */
    private static MethodType stringToAccountType() {
        Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        return MethodType.methodType(Account.class, paramTypes);
    }

    /**
     * Slot 8. Same (Object)int shape as slot 0, linked independently for the not-found branch.
     */
    private static int missingSenderId(Object sender) {
        CallSiteCache cache = CallSiteCache.CACHE.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(8,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(8, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(sender);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 9. Returns the Manager used by the not-found branch; it has the same type as slot 2 but
     * its own call site.
     */
    private static Manager defaultManager() {
        CallSiteCache cache = CallSiteCache.CACHE.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(9,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", noParamManagerType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(9, null, e);
            }
        }
        try {
            return (Manager) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 10. Formats the not-found message from the manager and looked-up text.
     */
    private static String formatMissing(Object manager, String key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(10,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", replyPairStringType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 11. Text lookup for the not-found branch, linked through this class's bootstrap.
     */
    private static String lookupMissingText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(11,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 12. Sends the not-found reply; same (int,String)void type as slot 3.
     */
    private static void sendMissing(int senderId, String message) {
        CallSiteCache cache = CallSiteCache.CACHE.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(12,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", serviceRunSendManagersVoidType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(12, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(senderId, message);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 13. Joins three values into a String through a call site of type
     * (Object,CharSequence,CharSequence)String. execute passes the formatted message as the first
     * argument, so the parameter named manager receives a String there.
     */
    private static String joinText(Object manager, CharSequence first, CharSequence second) {
        CallSiteCache cache = CallSiteCache.CACHE.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(13,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", stringPairToIntType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, first, second);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Despite its name this builds (Object,CharSequence,CharSequence)String, the type of all four
     * join wrappers in slots 13, 22, 31 and 34.
     */
    private static MethodType stringPairToIntType() {
        Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = Object.class;
        paramTypes[1] = CharSequence.class;
        paramTypes[2] = CharSequence.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Slot 14. Looks up the text placed between the not-found message and the typed name.
     */
    private static String lookupJoinText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(14,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 15. Reads an int from the account. The parameter is typed Object, so passing an Account
     * still presents Object to invokeExact as the (Object)int type requires.
     */
    private static int accountId(Object account) {
        CallSiteCache cache = CallSiteCache.CACHE.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(15,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(15, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(account);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 16. Reads an int from the sender value; execute compares it with slot 15's result to
     * decide ownership.
     */
    private static int senderIdOf(Object origin) {
        CallSiteCache cache = CallSiteCache.CACHE.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(16,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(origin);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 17. Sender id for the mismatch reply, linked separately from slots 0, 8 and 27.
     */
    private static int mismatchSenderId(Object sender) {
        CallSiteCache cache = CallSiteCache.CACHE.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(17,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(17, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(sender);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 18. Manager used to format the mismatch reply.
     */
    private static Manager mismatchManager() {
        CallSiteCache cache = CallSiteCache.CACHE.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(18,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", noParamManagerType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(18, null, e);
            }
        }
        try {
            return (Manager) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 19. Formats the mismatch message.
     */
    private static String formatMismatch(Object manager, String key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(19,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", replyPairStringType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 20. Text lookup for the mismatch message.
     */
    private static String lookupMismatchText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(20,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 21. Sends the mismatch reply.
     */
    private static void sendMismatch(int senderId, String message) {
        CallSiteCache cache = CallSiteCache.CACHE.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(21,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", serviceRunSendManagersVoidType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(21, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(senderId, message);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 22. Joins the mismatch message, a looked-up text and the typed name.
     */
    private static String joinMismatch(Object manager, CharSequence first, CharSequence second) {
        CallSiteCache cache = CallSiteCache.CACHE.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(22,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", stringPairToIntType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, first, second);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 23. Looks up the middle text of the mismatch join.
     */
    private static String lookupJoinMismatch(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(23,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 24. Produces the text that is both stored on the account and sent back. It has the
     * (Object,int)String type of the lookup wrappers but links through the TimeUtils bootstrap
     * with its seven arguments instead.
     */
    private static String buildReplyText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(24,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", lookupStringIntType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 25. Manager passed to buildReplyText; a separate call site from the one in slot 28 that
     * formats the reply.
     */
    private static Manager replyManager() {
        CallSiteCache cache = CallSiteCache.CACHE.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(25,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", noParamManagerType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(25, null, e);
            }
        }
        try {
            return (Manager) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 26. Stores the generated text on the account through a call site of type
     * (Object,String)void.
     */
    private static void setLastReply(Object account, String text) {
        CallSiteCache cache = CallSiteCache.CACHE.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(26,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", replyPairVoidType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(26, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(account, text);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object,String)void; it differs from replyPairStringType only in the void return, and
     * invokeExact tells the two apart.
     */
    private static MethodType replyPairVoidType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Object.class;
        paramTypes[1] = String.class;
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Slot 27. Sender id for the success reply.
     */
    private static int replySenderId(Object origin) {
        CallSiteCache cache = CallSiteCache.CACHE.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(27,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", double2Type(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(27, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(origin);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 28. Manager used to format the success reply.
     */
    private static Manager replyManagerAlt() {
        CallSiteCache cache = CallSiteCache.CACHE.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(28,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", noParamManagerType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(28, null, e);
            }
        }
        try {
            return (Manager) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 29. Formats the first part of the success reply.
     */
    private static String formatReply(Object manager, String key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(29,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", replyPairStringType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 30. Text lookup for the success reply's first part.
     */
    private static String lookupReplyText(Object manager, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(30,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 31. First join of the success reply: message, looked-up text and typed name.
     */
    private static String joinReply(Object manager, CharSequence first, CharSequence second) {
        CallSiteCache cache = CallSiteCache.CACHE.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(31,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", stringPairToIntType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(manager, first, second);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 32. Looks up the text for the first success join; the parameter name differs from the
     * other lookups but the call type is the same.
     */
    private static String lookupJoinReply(Object encoded, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(32,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 33. Sends the finished success reply.
     */
    private static void sendReply(int senderId, String message) {
        CallSiteCache cache = CallSiteCache.CACHE.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(33,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", serviceRunSendManagersVoidType(), 0,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(33, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(senderId, message);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 34. Second join of the success reply: appends a looked-up text and the generated text
     * to the first join's result.
     */
    private static String joinReplyTail(Object root, CharSequence first, CharSequence second) {
        CallSiteCache cache = CallSiteCache.CACHE.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(34,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", stringPairToIntType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(root, first, second);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 35. Looks up the text placed before the generated text in the second join.
     */
    private static String lookupJoinReplyTail(Object encoded, int key) {
        CallSiteCache cache = CallSiteCache.CACHE.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(35,
                        CallSiteCache.createCallSite(recoveryBootstrap(), MethodHandles.lookup(), "",
                                lookupStringIntType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 36. Reads a boolean from the account through a call site of type (Object)boolean; the
     * result is the first operand of the && in execute.
     */
    private static boolean isMuted(Object element) {
        CallSiteCache cache = CallSiteCache.CACHE.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(36,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", objectToBooleanType(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(36, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(element);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object)boolean for the two boolean readers in slots 36 and 37.
     */
    private static MethodType objectToBooleanType() {
        Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = Object.class;
        return MethodType.methodType(boolean.class, paramTypes);
    }

    /**
     * Slot 37. Second boolean read; execute calls it only when slot 36 returned true.
     */
    private static boolean isBlocked(Object element) {
        CallSiteCache cache = CallSiteCache.CACHE.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(37,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", objectToBooleanType(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(37, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(element);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Slot 38. Writes a boolean to the account through a call site of type (Object,boolean)void;
     * execute always passes true.
     */
    private static void setFlag(Object subject, boolean flag) {
        CallSiteCache cache = CallSiteCache.CACHE.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(38,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", objectBooleanToVoidType(), 1,
                                "",
                                "", ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(38, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(subject, flag);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object,boolean)void for setFlag.
     */
    private static MethodType objectBooleanToVoidType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Object.class;
        paramTypes[1] = boolean.class;
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Slot 39. Passes a BaseComponent array to the player through a call site of type
     * (Object,BaseComponent[])void. The ProxiedPlayer argument is widened to Object by the
     * parameter, matching the linked type.
     */
    private static void sendComponents(Object subject, BaseComponent[] components) {
        CallSiteCache cache = CallSiteCache.CACHE.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(39,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", objectBaseComponentsToVoidType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(39, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(subject, components);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object,BaseComponent[])void for sendComponents.
     */
    private static MethodType objectBaseComponentsToVoidType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Object.class;
        paramTypes[1] = BaseComponent[].class;
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Slot 40, the highest index the 41-slot array allows. Maps the account to a ProxiedPlayer
     * through a call site of type (Object)ProxiedPlayer.
     */
    private static ProxiedPlayer toPlayer(Object sender) {
        CallSiteCache cache = CallSiteCache.CACHE.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.storeCache(40,
                        CallSiteCache.createCallSite(timeUtilsBootstrap(), MethodHandles.lookup(),
                                "", objectToProxiedPlayerType(), 1,
                                "",
                                "",
                                ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.storeCache(40, null, e);
            }
        }
        try {
            return (ProxiedPlayer) ((CallSite) cache.get()).getTarget().invokeExact(sender);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Builds (Object)ProxiedPlayer for toPlayer.
     */
    private static MethodType objectToProxiedPlayerType() {
        Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = Object.class;
        return MethodType.methodType(ProxiedPlayer.class, paramTypes);
    }

    // Lazily linked call site or method handle, or the linkage error raised while linking it.
    private static final class CallSiteCache {

        /**
         * One slot per wrapper or bootstrap, indices 0 to 40. A slot holds null until first use;
         * AtomicReferenceArray gives threads racing on the same slot a consistent view of
         * whichever entry won.
         */
        static final AtomicReferenceArray<CallSiteCache> CACHE = new AtomicReferenceArray<>(41);

        /**
         * Holds a CallSite for the wrapper slots or a MethodHandle for slots 1 and 6; callers cast
         * according to which slot they read.
         */
        private final Object handle;
        /**
         * Non-null only when linking failed, in which case handle is null and get() always throws.
         */
        private final LinkageError error;

        private CallSiteCache(Object handle, LinkageError error) {
            this.handle = handle;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty slot, so when two threads link the same slot the
         * first stored entry wins and both return it; the loser's freshly linked call site is
         * dropped. A cached error is never replaced, so a failed slot stays failed for the life of
         * the class.
         */
        static CallSiteCache storeCache(int cacheId, Object handle, LinkageError error) {
            CACHE.compareAndSet(cacheId, null, new CallSiteCache(handle, error));
            return CACHE.get(cacheId);
        }

        /**
         * Rethrows the same LinkageError instance on every call for a failed slot rather than
         * retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return handle;
        }

        /**
         * args[0] is the lookup, args[1] the name and args[2] the expected MethodType. The
         * bootstrap's result must be a CallSite whose target type equals args[2] exactly;
         * otherwise ClassCastException or WrongMethodTypeException is thrown and then wrapped in
         * BootstrapMethodError by the catch below.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError according to the exception's type; a ClassNotFoundException, for
         * example, keeps the default.
         */
        static LinkageError bootstrapFailure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            // The new error is built with only a message, so initCause can still set its cause:
            // the original cause when there is one, otherwise the reflective exception itself.
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        /**
         * The cast to T is erased at run time, so any Throwable, checked or not, is rethrown
         * without being declared. The RuntimeException return type lets callers write throw before
         * the call so the compiler treats the catch block as ending there.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
