/*
 * Handles a chat command that confirms a pending entry for a chat. On each execute call it reads
 * an enable flag from ReflectionBridge and looks at the arguments only while that flag is false.
 * With no arguments, or when the shared table has no cell for the chat id and first argument, it
 * stores a manager text at an index derived from the chat id. When hasAccountFor matches the chat
 * it stores a text built with the first argument; otherwise it takes the account from the table,
 * calls removeKey and putAccount, and stores a text built from that account. Most operations go
 * through private helpers that link a CallSite on first use and cache it, or its linkage error, in
 * one slot of CallSiteLinkage.cells.
 */
package vk.com.etodsk.bot;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;
import vk.com.etodsk.bot.perf.MessageHandler;

/**
 * Implements MessageHandler, so execute is the entry point; the class has no instance fields, and
 * all shared data lives in the static call-site cells and in ReflectionBridge.
 */
public class ConfirmMessage implements MessageHandler {
    public static Table confirms;
    public static boolean assertionsDisabled;

    static {
        // Guard flag kept in the registry; the pending confirmations table goes into confirms
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(990592923);
        // Only while the flag is false is a new table created through the cell-0 call site and
        // written under the second key, the same key execute reads the table back from on every
        // call.
        if (!disabled && !disabled) {
            ReflectionBridge.setStaticField(871841698, confirmsTable());
        }
    }

    public ConfirmMessage() {
        // The constructor only reads the flag and returns on both outcomes, so construction leaves
        // no state behind, though a non-Boolean registry value would still make it throw.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(990592923);
        if (!disabled) {
            return;
        }
    }

    /**
     * Dispatches on args into four outcomes: empty args, no table cell for this chat and first
     * argument, a chat matched by hasAccountFor, and otherwise the confirmation itself. Each
     * outcome ends by storing one text at an index derived from chatId, and since every helper
     * links lazily, the first run of each path also pays for linking its sites.
     */
    @Override
    public void execute(Integer chatId, String[] args) {
        // The flag is read on every call rather than cached, so changing it in the registry turns
        // the handler on or off without recreating it; the body runs only while it is false.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(990592923);
        if (!disabled && !disabled) {
            // With no arguments there is no key to look up, so this branch only replies; args must
            // be non-null, because args.length is read before anything else.
            if (args.length == 0 && !disabled) {
                if (disabled || disabled) {
                    return;
                }
                // The index comes from chatId through its own call site and becomes the first
                // argument of store, paired with a text looked up on the current manager.
                int i = indexOf(chatId);
                Manager manager = currentManager();
                char[] encoded = ""
                        .toCharArray();
                encoded[0] ^= 0x541d;
                // Read inside out: the char array is unmasked with an int key, textOf turns it and
                // a seed into the key for managerText, managerText resolves that key on the
                // manager, and store writes the result at index i. Each branch pairs its own
                // array, mask key and seed, so they have to change together.
                store(i, managerText(manager, textOf(TextMask.unmask(encoded, 31803 << 16 | 0x77e8), 1836813736)));
                if (disabled || disabled) {
                    return;
                }
                if (disabled) {
                    throw null;
                }
            } else {
                if (disabled) {
                    return;
                }
                // The subscript is args[0], since 49118161 ^ 49118161 is 0; the same x ^ x pattern
                // selects args[0] in every later branch. The table is fetched from the registry on
                // each call, with chatId as row and args[0] as column.
                if (!containsKey((Table) ReflectionBridge.getStaticField(871841698), chatId, args[(int) ((long) 49118161 ^ 49118161)]) && !disabled) {
                    if (disabled || disabled) {
                        return;
                    }
                    // When containsKey returns false the handler replies through its own set of
                    // call sites, cells 9 to 13, in the same shape as the empty-args reply.
                    int i = indexOf2(chatId);
                    Manager manager = currentManager2();
                    char[] encoded = ""
                            .toCharArray();
                    encoded[3] ^= 0x266d;
                    store2(i, managerText2(manager, textOf2(TextMask.unmask(encoded, 16072 << 16 | 0x3e49), 2034615361)));
                    if (disabled || disabled) {
                        return;
                    }
                    if (disabled) {
                        throw null;
                    }
                } else {
                    if (disabled) {
                        return;
                    }
                    // Reached only when containsKey returned true; the current manager's list is
                    // passed to hasAccountFor with chatId, and a true result builds the reply from
                    // args[0] instead of confirming.
                    if (hasAccountFor(listOf(currentManager3()), chatId) && !disabled) {
                        if (disabled || disabled) {
                            return;
                        }
                        int i = indexOf3(chatId);
                        Manager manager = currentManager4();
                        char[] encoded = ""
                                .toCharArray();
                        encoded[2] ^= 0x74af;
                        // The template is a manager text resolved the same way as in the other
                        // branches; concat then receives it together with a second unmasked text
                        // and args[0].
                        String template = managerText3(manager, textOf3(TextMask.unmask(encoded, 1910 << 16 | 0x7ea), -93446575));
                        char[] encodedPart = "".toCharArray();
                        encodedPart[1] ^= 0x4c07;
                        store3(i,
                                concat(template, textOf4(TextMask.unmask(encodedPart, 27669 << 16 | 0xc82), -1285446106),
                                args[(int) ((long) 1972251287 ^ 1972251287)]));
                        if (disabled || disabled) {
                            return;
                        }
                        if (disabled) {
                            throw null;
                        }
                    } else {
                        if (disabled) {
                            return;
                        }
                        // Last branch: containsKey was true and hasAccountFor was false. The value
                        // at (chatId, args[0]) is read and cast to Account before removeKey runs
                        // on the same table, row and column, so the account is already held when
                        // removeKey acts on that cell; swapping the two calls would read the cell
                        // afterwards.
                        Account account = (Account) accountFor((Table) ReflectionBridge.getStaticField(871841698), chatId,
                                args[(int) ((long) -1817164453 ^ -1817164453)]);
                        if (disabled || disabled) {
                            return;
                        }
                        removeKey((Table) ReflectionBridge.getStaticField(871841698), chatId, args[(int) ((long) 1376601436 ^ 1376601436)]);
                        if (disabled || disabled) {
                            return;
                        }
                        // putAccount receives the account read from the table together with
                        // chatId; no check on the account comes first, so whatever accountFor
                        // returned is passed on as is.
                        putAccount(account, chatId);
                        if (disabled || disabled) {
                            return;
                        }
                        containsAccount(listOf2(currentManager5()), chatId);
                        if (disabled || disabled) {
                            return;
                        }
                        // The final reply uses cells 30 to 37: a template from the manager, a
                        // second unmasked text, and accountText(account) as the third argument of
                        // concat2, all stored with store4 at the chat's index.
                        int i = indexOf4(chatId);
                        Manager manager = currentManager6();
                        char[] encoded = ""
                                .toCharArray();
                        encoded[16] ^= 0x641;
                        String template = managerText4(manager, textOf5(TextMask.unmask(encoded, 28085 << 16 | 0x56a), -913308615));
                        char[] encodedPart = "".toCharArray();
                        encodedPart[4] ^= 0x526f;
                        store4(i, concat2(template, textOf6(TextMask.unmask(encodedPart, 17234 << 16 | 0x797c), -586143565), accountText(account)));
                        if (disabled) {
                            return;
                        }
                    }
                }
            }
            // Every branch falls through to this return; execute returns nothing, so results leave
            // only through the store helpers.
            if (!disabled) {
                return;
            }
        }
    }

    // Bootstrap for the text call sites: the name is a base-32 key of a method kept in the registry
    private static Object bootstrap(Object lookup, Object name, Object type) {
        try {
            // This never runs; it guarantees the try block can throw ClassNotFoundException, which
            // Java requires before the catch below may name it.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // For example a name of "1v" parses in base 32 to 1 * 32 + 31 = 63, the key passed to
            // findMethod; the method is unreflected through the caller's lookup and asType adapts
            // it to the requested type, and ConstantCallSite fixes that target for good.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Both checked failures become BootstrapMethodError, the error type expected from
            // call-site linkage; a mismatch in asType throws WrongMethodTypeException, which is
            // unchecked and passes through unwrapped.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Creates the shared table through cell 0: the first call links a site with bootstrapHandle
     * and tableType and caches it, later calls reuse the cached site, and the target is invoked
     * with no arguments.
     */
    private static HashBasedTable confirmsTable() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // A null cell means nothing has been linked yet; two threads can both link here, but keep
        // stores only the first result and both go on with that one.
        if (linked == null) {
            try {
                // The seven arguments after the handle match bootstrapType: lookup, name, method
                // type, an int and three strings; site then checks that the target's type equals
                // tableType.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", tableType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached just like a success, so every later call rethrows
                // the same error from get instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to equal tableType, ()HashBasedTable, which
            // is why the result is cast to HashBasedTable right at the call; a different cast
            // would fail with WrongMethodTypeException.
            return (HashBasedTable) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping, so checked exceptions
            // reach execute's caller unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves once the static method on TimeUtils whose type is bootstrapType and caches it in
     * cell 1; confirmsTable and every helper except the textOf ones link through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TimeUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are checked exceptions, so failure converts them to
                // the matching LinkageError before caching; a missing method becomes
                // NoSuchMethodError, for example.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If the cell holds an error, get throws it here, so every helper that needs this handle
        // fails with that same error.
        return (MethodHandle) linked.get();
    }

    /**
     * Seven Object parameters and an Object result; invokeWithArguments in site adapts each
     * argument to Object, so the lookup, the MethodType, the boxed int and the strings all fit.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
                Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the table factory site: no parameters, HashBasedTable result.
     */
    private static MethodType tableType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(HashBasedTable.class, parameters);
    }

    /**
     * Maps a chat id to an int through cell 2; value is declared Object so the invokeExact call
     * matches indexType's (Object)int exactly, and the (int) cast fixes the primitive result type.
     */
    private static int indexOf(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", indexType(), 1,
                        "",
                        "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)int, shared by indexOf through indexOf4.
     */
    private static MethodType indexType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Returns the Manager from the cell-3 site; the target is invoked afresh on each call, and
     * nothing here keeps the manager between calls.
     */
    private static Manager currentManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * ()Manager, used by all six currentManager helpers.
     */
    private static MethodType managerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Manager.class, parameters);
    }

    /**
     * Writes a text at an index through cell 4; the invokeExact call is a bare statement, so its
     * static return type is void, matching storeType.
     */
    private static void store(int index, String value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", storeType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (int,String)void, shared by store through store4; the index stays a primitive int, since a
     * boxed Integer would not match under exact invocation.
     */
    private static MethodType storeType() {
        Class<?>[] parameters = {int.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves a text on the given manager using key, through cell 5; manager is declared Object
     * to match stringType's first parameter.
     */
    private static String managerText(Object manager, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,String)String, used by the four managerText helpers.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Turns an unmasked text and an int seed into a String through cell 6; unlike most helpers it
     * links through localBootstrapHandle with only lookup, name and type, so that bootstrap
     * receives three arguments.
     */
    private static String textOf(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds once a static method of this class typed (Object,Object,Object)Object, the same shape
     * as bootstrap, and caches the handle in cell 7; all six textOf helpers link through it.
     */
    private static MethodHandle localBootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ConfirmMessage.class, "", threeObjectsType()), null);
            } catch (ReflectiveOperationException error) {
                // Same conversion as in bootstrapHandle: checked reflective failures are stored as
                // a LinkageError.
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Three Object parameters and an Object result; it types the local bootstrap lookup and also
     * the accountFor and removeKey sites.
     */
    private static MethodType threeObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object,int)String; the seed stays a primitive int, matching the int values execute passes.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Tests the table at row and column through cell 8; execute passes chatId as row and args[0]
     * as column, and the (boolean) cast matches boolType.
     */
    private static boolean containsKey(Object table, Object row, Object column) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", boolType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(table, row, column);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,Object,Object)boolean, for the table membership check.
     */
    private static MethodType boolType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Same role as indexOf but in its own cell 9, so it is linked independently, for the reply
     * when containsKey is false.
     */
    private static int indexOf2(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", indexType(), 1,
                        "",
                        "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Manager for the reply when containsKey is false, linked in cell 10.
     */
    private static Manager currentManager2() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Store for the reply when containsKey is false, linked in cell 11 with storeType.
     */
    private static void store2(int index, String value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", storeType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Manager text for the reply when containsKey is false, cell 12.
     */
    private static String managerText2(Object manager, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * textOf for the reply when containsKey is false, cell 13, linked through the local bootstrap.
     */
    private static String textOf2(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Checks chatId against the manager's list through cell 14; execute uses the result to choose
     * between the args[0] reply and the confirmation.
     */
    private static boolean hasAccountFor(Object list, Object chat) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", pairType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, chat);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,Object)boolean, shared by hasAccountFor and containsAccount.
     */
    private static MethodType pairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Gets a List from the manager through cell 15; the raw List cast matches listType's result.
     */
    private static List listOf(Object manager) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", listType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)List, for listOf and listOf2.
     */
    private static MethodType listType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Manager for the list check, cell 16; it is fetched by a separate call from the manager used
     * in the reply that follows.
     */
    private static Manager currentManager3() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index for the args[0] reply, cell 17.
     */
    private static int indexOf3(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", indexType(), 1,
                        "",
                        "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Manager for the args[0] reply, cell 18.
     */
    private static Manager currentManager4() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Template lookup for the args[0] reply, cell 19.
     */
    private static String managerText3(Object manager, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Unmasks the template key for the args[0] reply, cell 20.
     */
    private static String textOf3(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Stores the args[0] reply, cell 21.
     */
    private static void store3(int index, String value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", storeType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Combines a template with a target text and a replacement through cell 22; target and
     * replacement are declared CharSequence, so the String values from execute still meet
     * concatType exactly at invokeExact.
     */
    private static String concat(Object template, CharSequence target, CharSequence replacement) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", concatType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(template, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,CharSequence,CharSequence)String; changing it without changing concat's parameter
     * types would make the invokeExact call fail its type check.
     */
    private static MethodType concatType() {
        Class<?>[] parameters = {Object.class, CharSequence.class, CharSequence.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Second unmasked text for the args[0] reply, cell 23.
     */
    private static String textOf4(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Reads the value at row and column of the table through cell 24; the (Object) cast states the
     * Object return type that threeObjectsType declares.
     */
    private static Object accountFor(Object table, Object row, Object column) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", threeObjectsType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(table, row, column);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Called with the same table, row and column as accountFor, through cell 25; execute ignores
     * the returned Object.
     */
    private static Object removeKey(Object table, Object row, Object column) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", threeObjectsType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(table, row, column);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Passes the account and chat id to the cell-26 target; chat stays typed Integer because
     * addType declares Integer there rather than Object.
     */
    private static void putAccount(Object account, Integer chat) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", addType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(account, chat);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,Integer)void; the second parameter is Integer, not int, so no unboxing happens on
     * the way in.
     */
    private static MethodType addType() {
        Class<?>[] parameters = {Object.class, Integer.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Checks chatId against the list through cell 27, with the same type as hasAccountFor but
     * linked separately.
     */
    private static boolean containsAccount(Object list, Object chat) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", pairType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, chat);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * List for the check on the confirmation path, cell 28.
     */
    private static List listOf2(Object manager) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", listType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Manager whose list is checked after putAccount, cell 29.
     */
    private static Manager currentManager5() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index for the confirmation reply, cell 30.
     */
    private static int indexOf4(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", indexType(), 1,
                        "",
                        "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Manager for the confirmation reply, cell 31.
     */
    private static Manager currentManager6() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", managerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Template for the confirmation reply, cell 32.
     */
    private static String managerText4(Object manager, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Unmasks the template key for the confirmation reply, cell 33.
     */
    private static String textOf5(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Stores the confirmation reply, cell 34.
     */
    private static void store4(int index, String value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", storeType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Combines the confirmation template with a second text and the account's text, cell 35; same
     * type as concat.
     */
    private static String concat2(Object template, CharSequence target, CharSequence replacement) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", concatType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(template, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Second unmasked text for the confirmation reply, cell 36.
     */
    private static String textOf6(Object text, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(localBootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Turns the account into the String used in the confirmation reply, through cell 37, the last
     * slot of the 38-slot array.
     */
    private static String accountText(Object account) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", accountTextType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(account);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)String for accountText.
     */
    private static MethodType accountTextType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    // One lazily linked cell per call site; the first linked value or error wins
    private static final class CallSiteLinkage {
        /**
         * 38 slots, indices 0 to 37, and each helper above owns exactly one; a new helper needs a
         * fresh index and a larger array, because reusing an index would hand it another helper's
         * linked site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(38);
        /**
         * The linked object, a CallSite or a MethodHandle, or null when linkage failed.
         */
        final Object value;
        /**
         * Non-null only for a failed linkage; get rethrows it on each use.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot and the slot is read back afterwards, so a
         * thread that loses a race drops its own result; two threads linking cell 4 at once both
         * end up with the same CallSite.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached LinkageError every time it is asked, so a failed site stays failed for
         * the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap the way an invokedynamic site would: arguments[0] is the lookup, [1]
         * the name and [2] the expected MethodType, and any further entries are passed on as extra
         * bootstrap arguments.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // invokeWithArguments can return any Object, so a result that is not a CallSite is
                // rejected before its target is inspected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly; for indexOf that is
                // (Object)int, so a target typed (Integer)int would be rejected here.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Non-Error throwables, checked or not, are wrapped in BootstrapMethodError, a
                // LinkageError subtype, so the LinkageError catches in the helpers store them as
                // failed links.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a constant instead of a call site: the bootstrap must take at least two parameters
         * with a Lookup first, and its result passes through identity on the class in
         * arguments[2], so a value of the wrong class fails with ClassCastException.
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

        /**
         * Maps a checked reflective failure to a LinkageError: a LinkageError cause is returned as
         * is; otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause is the original cause when there is one, else the exception itself; a
            // NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call, so the compiler sees no checked
            // exception while the original throwable is thrown unchanged at run time; the method
            // never returns, and its return type only lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
