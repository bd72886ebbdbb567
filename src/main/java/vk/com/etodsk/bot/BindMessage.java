/*
 * Handles a bind request that arrives with a numeric sender and a string argument array, and
 * answers by sending text back to the sender's peer and, in one case, to a proxied player. execute
 * walks an ordered chain of checks on the account named by args[0]. The checks are: no argument,
 * unknown account, active account, sender already listed, paid but unverified, paid and verified,
 * and anything else. The paid and verified case makes a code, stores sender, code and account in a
 * shared Guava Table, and sends the code to the player. Every external call goes through a private
 * helper that links a CallSite once on first use. The helper caches that CallSite, or the linkage
 * error, in its own slot of CallSiteCache.cells, and invokes its target with invokeExact.
 */
package vk.com.etodsk.bot;

import com.google.common.collect.Table;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;
import vk.com.etodsk.bot.perf.MessageHandler;

/**
 * A MessageHandler whose instances carry no fields of their own. All linking state is static in
 * CallSiteCache, so every instance shares the same linked call sites and stored linkage errors.
 */
public class BindMessage implements MessageHandler {
    public static boolean assertionsDisabled;

    public BindMessage() {
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(576602017);
    }

    @Override
    public void execute(Integer sender, String[] args) {
        // when the shared flag is set, the command does nothing
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(576602017);
        // This check comes before the argument-count check, so while the flag is true, even a call
        // with no arguments gets no reply.
        if (disabled) {
            return;
        }
        // With no arguments there is no name to look up, so this branch replies with a single
        // looked-up text and no substitution step. It returns before args[0] is ever read, which
        // keeps the later args[0] accesses in bounds.
        if (args.length == 0) {
            // The boxed Integer sender is handed over as an Object and converted to the int peer
            // id by the call site in cell 0. The later branches use their own senderId variants,
            // each with a separate cell.
            int peerId = senderId(sender);
            Manager manager = getManager();
            char[] message = "".toCharArray();
            message[7] ^= 0x4d91;
            // The call runs from the inside out: TextMask.unmask produces the encoded argument,
            // lookupString turns it into a String key, managerText resolves that key through the
            // manager, and sendMessage delivers the result to peerId. The mask key packs two
            // 16-bit halves into one int; for example, 994 << 16 | 0x10 gives 65142784 + 16 =
            // 65142800.
            sendMessage(peerId, managerText(manager, lookupString(TextMask.unmask(message, 13847 << 16 | 0x62b), -85946146)));
            return;
        }
        // Only args[0] is used; any further arguments are ignored. The lookup result decides every
        // remaining branch, and a null result is handled just below.
        Account account = findAccount(args[0]);
        // An unknown name stops here, before any account method is called on the null reference.
        if (account == null) {
            int peerId = senderId1(sender);
            Manager manager = getManager1();
            char[] message = "".toCharArray();
            message[8] ^= 0x48de;
            String text = managerText1(manager, lookupString1(TextMask.unmask(message, 7458 << 16 | 0x30f3), 1312792432));
            char[] placeholder = "".toCharArray();
            placeholder[2] ^= 0x67f5;
            // args[0] is passed as the replacement argument, so the reply is built from the name
            // exactly as the sender typed it, not from any stored account name.
            sendMessage1(peerId, concatText(text, lookupString2(TextMask.unmask(placeholder, 28327 << 16 | 0x17ab), 285637983), args[0]));
            return;
        }
        // The account state checks run in a fixed order: active, then sender membership, then
        // paid, then verified. An active account is answered here even if the sender is also in
        // the list or the account is paid.
        if (isActive(account)) {
            int peerId = senderId2(sender);
            Manager manager = getManager2();
            char[] message = "".toCharArray();
            message[2] ^= 0x3c14;
            String text = managerText2(manager, lookupString3(TextMask.unmask(message, 12457 << 16 | 0x2ce0), 1029520670));
            char[] placeholder = "".toCharArray();
            placeholder[2] ^= 0x5370;
            sendMessage2(peerId, concatText1(text, lookupString4(TextMask.unmask(placeholder, 20008 << 16 | 0x1f2b), -2134651661), args[0]));
            return;
        }
        // A fresh manager is fetched only to read its list, and the boxed sender is tested against
        // that list. If the sender is found, this branch replies and stops before any code is
        // generated.
        if (listContains(accountList(getManager3()), sender)) {
            int peerId = senderId3(sender);
            Manager manager = getManager4();
            char[] message = "".toCharArray();
            message[16] ^= 0x7f38;
            String text = managerText3(manager, lookupString5(TextMask.unmask(message, 16456 << 16 | 0x6877), -1035148586));
            char[] placeholder = "".toCharArray();
            placeholder[5] ^= 0x5ffa;
            sendMessage3(peerId, concatText2(text, lookupString6(TextMask.unmask(placeholder, 994 << 16 | 0x10), 1812658457), args[0]));
            return;
        }
        // Only paid accounts can reach code generation. An unpaid account falls through to the
        // final reply after this block.
        if (isPaid(account)) {
            // A paid but unverified account gets its own reply with args[0] and never reaches the
            // table write.
            if (!isVerified(account)) {
                int peerId = senderId4(sender);
                Manager manager = getManager5();
                char[] message = "".toCharArray();
                message[24] ^= 0x3f85;
                String text = managerText4(manager, lookupString7(TextMask.unmask(message, 3750 << 16 | 0x3b91), -1669008597));
                char[] placeholder = "".toCharArray();
                placeholder[0] ^= 0x33f4;
                sendMessage4(peerId, concatText3(text, lookupString8(TextMask.unmask(placeholder, 31418 << 16 | 0x2383), 909186719), args[0]));
                return;
            }
            // Two separate manager lookups are made here. The one from getManager6 turns the
            // number into text, and the one from getManager7 only supplies the Configuration that
            // is read.
            Manager manager = getManager6();
            Configuration configuration = getConfiguration(getManager7());
            char[] setting = "".toCharArray();
            setting[0] ^= 0x357b;
            // configInt reads an int from the configuration at a looked-up path. managerText5 then
            // turns that int into the String code, and the same code goes into the table and into
            // the player message.
            String code = managerText5(manager, configInt(configuration, lookupString9(TextMask.unmask(setting, 31789 << 16 | 0x3b3a), 1277268408)));
            // The table comes from a shared static field and is keyed by row sender and column
            // code, with the account as the value. It is written before either message is sent, so
            // the entry already exists by the time the code is shown to anyone.
            tablePut((Table) ReflectionBridge.getStaticField(871841698), sender, code, account);

            // The player is looked up from the account, not from the sender, so the code goes to
            // the game side of the account while the sender gets a separate reply.
            ProxiedPlayer player = findPlayer(account);
            Manager manager1 = getManager8();
            char[] playerMessage = "".toCharArray();
            playerMessage[7] ^= 0x2d60;
            String codePlayer = managerText6(manager1, lookupString11(TextMask.unmask(playerMessage, 24294 << 16 | 0x4006), -1541397303));
            char[] codePlaceholder = "".toCharArray();
            codePlaceholder[3] ^= 0x4159;
            // Here the generated code, not args[0], is the replacement value, so only this message
            // carries the code itself.
            sendToPlayer(player, concatText4(codePlayer, lookupString12(TextMask.unmask(codePlaceholder, 12920 << 16 | 0x54fd), -1150410020), code));

            // After the player has been sent the code, the sender gets a confirmation built with
            // args[0], and then the method returns.
            int peerId = senderId5(sender);
            Manager manager2 = getManager9();
            char[] message = "".toCharArray();
            message[0] ^= 0x175;
            String text = managerText7(manager2, lookupString13(TextMask.unmask(message, 17826 << 16 | 0x1419), -1428873111));
            char[] placeholder = "".toCharArray();
            placeholder[5] ^= 0x56fc;
            sendMessage5(peerId, concatText5(text, lookupString14(TextMask.unmask(placeholder, 9589 << 16 | 0x1fa8), 1734079253), args[0]));
            return;
        }
        // Reached when the account exists, is not active, the sender is not in the list, and
        // isPaid returned false.
        int peerId = senderId6(sender);
        Manager manager = getManager10();
        char[] message = "".toCharArray();
        message[3] ^= 0x2099;
        String text = managerText8(manager, lookupString15(TextMask.unmask(message, 348 << 16 | 0x2040), 246678312));
        char[] placeholder = "".toCharArray();
        placeholder[1] ^= 0x2ed9;
        sendMessage6(peerId, concatText6(text, lookupString16(TextMask.unmask(placeholder, 7590 << 16 | 0x3c8d), -799556722), args[0]));
    }

    // Resolves the call site target from a base-32 method id.
    private static Object bootstrap(Object caller, Object name, Object type) {
        // ReflectionBridge.findMethod receives the parsed id. unreflect then uses the caller's
        // Lookup, so access checks are those of the class that owns the call site, not of this
        // class.
        try {
            // makes the ClassNotFoundException catch below legal
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The name is parsed as a base-32 integer, so "1v" gives 1 * 32 + 31 = 63. asType
            // adapts the reflected method to the call-site type, for example by widening a
            // parameter to Object, and ConstantCallSite fixes that target for good.
            return new ConstantCallSite(((MethodHandles.Lookup) caller).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // A checked failure is wrapped in BootstrapMethodError, a LinkageError, which the
            // helpers' LinkageError catch can store. A name that is not valid base 32 makes
            // Integer.valueOf throw NumberFormatException, which is not caught here and propagates
            // as is.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * The same lazy-link pattern is used by every call-site helper below. It reads its own cell,
     * links the site on the first call, stores the CallSite or the error, and then invokes the
     * target.
     */
    private static int senderId(Object sender) {
        // A null cell means no thread has stored a result yet. Once a result is stored, the cell
        // is never replaced, so later calls skip linking entirely.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Arguments after the bootstrap handle are laid out as Lookup, name, call-site
                // type, an int and three strings. keep returns whatever the cell holds after its
                // compare-and-set, so a thread that loses a race uses the winner's CallSite.
                linked = CallSiteCache.keep(0, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                // A linkage failure, including one raised inside callSiteHandle, is stored in this
                // cell. Every later call then rethrows the same error from get without trying to
                // link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target type exactly, here
            // (Object)int. site has already checked that the target type equals typeIntOfObject,
            // so the int cast and the Object argument line up.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable unchanged, including checked exceptions, so
            // callers see the target's own exception rather than a wrapper.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap handle shared by the non-string call sites, and links it once in cell
     * 1. Each helper that uses it stores its own result in its own cell, so one handle failure
     * shows up as a stored error in both cell 1 and the calling helper's cell.
     */
    private static MethodHandle callSiteHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // The lookup targets a static method of TimeUtils whose type is seven Objects
                // returning Object, which matches the seven values that site passes after the
                // handle.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TimeUtils.class, "", callSiteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports problems as ReflectiveOperationException. failure converts
                // that into the matching LinkageError so that it can be stored and rethrown like
                // any other linkage failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // If cell 1 holds an error, get throws it here, and the calling helper's LinkageError
        // catch records it in that helper's cell as well.
        return (MethodHandle) linked.get();
    }

    private static MethodType callSiteBootstrapType() {
        // invokeWithArguments boxes the int argument to fit one of these Object slots, so all
        // seven positions can be Object.
        Class[] parameters = new Class[] { Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for the senderId helpers: one Object argument, the boxed sender, and an int
     * result.
     */
    private static MethodType typeIntOfObject() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Zero-argument call site in cell 2 that returns the Manager used for the empty-argument
     * reply. The other getManager helpers link the same type into separate cells, so each use site
     * is linked on its own.
     */
    private static Manager getManager() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Shared by every getManager helper. The empty parameter array gives the type ()Manager.
     */
    private static MethodType typeManager() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Manager.class, parameters);
    }

    /**
     * Sends text to a numeric peer through cell 3. The target type is (int, String)void, so the
     * call returns nothing and is not cast.
     */
    private static void sendMessage(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Void.TYPE is the same Class object as void.class, so this type is (int, String)void.
     */
    private static MethodType typeSendMessage() {
        Class[] parameters = new Class[] { int.class, String.class };
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Resolves a String key through the manager via cell 4. The manager is passed as Object to
     * match typeStringOfObjectString exactly, as invokeExact requires.
     */
    private static String managerText(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, String)String, shared by managerText through managerText8 except managerText5,
     * which takes an int.
     */
    private static MethodType typeStringOfObjectString() {
        Class[] parameters = new Class[] { Object.class, String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses stringHandle rather than callSiteHandle and passes only Lookup, name and type. The type
     * is still the third argument, which is the index site checks against the target type.
     */
    private static String lookupString(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links in cell 6 a static method of this class with the same three-Object shape as bootstrap.
     * It is used by every lookupString helper.
     */
    private static MethodHandle stringHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                // The lookup runs against BindMessage.class, so only a static method declared here
                // with type (Object, Object, Object)Object can satisfy it.
                linked = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(BindMessage.class, "", stringBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Same conversion as in callSiteHandle: the reflective exception becomes a
                // LinkageError before it is stored.
                linked = CallSiteCache.keep(6, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Three Object parameters, matching the Lookup, name and type that lookupString helpers pass
     * to site.
     */
    private static MethodType stringBootstrapType() {
        Class[] parameters = new Class[] { Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (Object, int)String, used both by the lookupString helpers, which take the unmask
     * result and an int key, and by managerText5.
     */
    private static MethodType typeStringOfObjectInt() {
        Class[] parameters = new Class[] { Object.class, int.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Call site in cell 7 of type (String)Account. Its result is the only account reference in
     * execute, and every later branch depends on whether it is null.
     */
    private static Account findAccount(String name) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeAccount(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (Account) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The String parameter lets args[0] be passed without widening, which keeps invokeExact's
     * static type equal to the target's.
     */
    private static MethodType typeAccount() {
        Class[] parameters = new Class[] { String.class };
        return MethodType.methodType(Account.class, parameters);
    }

    /**
     * Same conversion as senderId but linked in cell 8. It serves the unknown-account reply.
     */
    private static int senderId1(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. Supplies the manager for the unknown-account text.
     */
    private static Manager getManager1() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. Resolves the unknown-account text before the name is combined into it.
     */
    private static String managerText1(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11. Decodes the key for the unknown-account text.
     */
    private static String lookupString1(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. Delivers the unknown-account reply.
     */
    private static void sendMessage1(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 13 of type (Object, CharSequence, CharSequence)String. The text, a
     * looked-up placeholder and args[0] go in, and its String result is what gets sent.
     */
    private static String concatText(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Shared by all concatText helpers. CharSequence parameters accept both the looked-up String
     * and args[0] with no conversion.
     */
    private static MethodType typeConcat() {
        Class[] parameters = new Class[] { Object.class, CharSequence.class, CharSequence.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 14. Decodes the placeholder passed as the second concatText argument in the
     * unknown-account branch.
     */
    private static String lookupString2(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 15 of type (Object)boolean, tested on the non-null account before any
     * other account check.
     */
    private static boolean isActive(Object account) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeBooleanOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(account);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)boolean, shared by isActive, isPaid and isVerified, though each links its own
     * cell.
     */
    private static MethodType typeBooleanOfObject() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 16. Peer id for the active-account reply.
     */
    private static int senderId2(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. Manager for the active-account text.
     */
    private static Manager getManager2() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. Text lookup for the active-account reply.
     */
    private static String managerText2(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. Key for the active-account text.
     */
    private static String lookupString3(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. Delivers the active-account reply.
     */
    private static void sendMessage2(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. Combines the active-account text with its placeholder and args[0].
     */
    private static String concatText1(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. Placeholder for the active-account reply.
     */
    private static String lookupString4(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 23 of type (Object, Object)boolean. It receives the list from accountList
     * and the boxed sender, and its result decides whether the membership branch replies.
     */
    private static boolean listContains(Object list, Object element) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeBooleanOfTwo(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, element);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object parameters, so both the List and the Integer sender are passed without a cast.
     */
    private static MethodType typeBooleanOfTwo() {
        Class[] parameters = new Class[] { Object.class, Object.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 24. Reads a List from the manager; the result is cast to the raw List type that
     * typeList declares.
     */
    private static List accountList(Object manager) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeList(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)List, used only by accountList.
     */
    private static MethodType typeList() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 25. Manager used only to read the list for the membership test.
     */
    private static Manager getManager3() {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26. Peer id for the membership reply.
     */
    private static int senderId3(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. Manager for the membership text, separate from the one that supplied the list.
     */
    private static Manager getManager4() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28. Text lookup for the membership reply.
     */
    private static String managerText3(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29. Key for the membership text.
     */
    private static String lookupString5(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30. Delivers the membership reply.
     */
    private static void sendMessage3(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31. Combines the membership text with args[0].
     */
    private static String concatText2(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32. Placeholder for the membership reply.
     */
    private static String lookupString6(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33. Its result gates entry into the code-generation block.
     */
    private static boolean isPaid(Object account) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeBooleanOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(account);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. Checked only for paid accounts; false sends the unverified reply.
     */
    private static boolean isVerified(Object account) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeBooleanOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(account);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35. Peer id for the unverified reply.
     */
    private static int senderId4(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36. Manager for the unverified text.
     */
    private static Manager getManager5() {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37. Text lookup for the unverified reply.
     */
    private static String managerText4(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38. Key for the unverified text.
     */
    private static String lookupString7(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39. Delivers the unverified reply.
     */
    private static void sendMessage4(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 40. Combines the unverified text with args[0].
     */
    private static String concatText3(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 41. Placeholder for the unverified reply.
     */
    private static String lookupString8(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 42. Manager that turns the configured int into the code string.
     */
    private static Manager getManager6() {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 43 of type (Object)Configuration. It reads the BungeeCord Configuration
     * from a manager for the configInt lookup.
     */
    private static Configuration getConfiguration(Object manager) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConfiguration(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (Configuration) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Configuration, used only by getConfiguration.
     */
    private static MethodType typeConfiguration() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(Configuration.class, parameters);
    }

    /**
     * Cell 44. Manager passed to getConfiguration.
     */
    private static Manager getManager7() {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 45. Unlike the other managerText helpers, it takes an int and reuses
     * typeStringOfObjectInt, giving type (Object, int)String.
     */
    private static String managerText5(Object manager, int value) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 46 of type (Object, String)int. It reads an int from the configuration at
     * the decoded path.
     */
    private static int configInt(Object configuration, String path) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(configuration, path);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, String)int, used only by configInt.
     */
    private static MethodType typeIntOfObjectString() {
        Class[] parameters = new Class[] { Object.class, String.class };
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 47. Decodes the configuration path read by configInt.
     */
    private static String lookupString9(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 48 with four Object arguments: table, row, column and value. Its Object
     * result is discarded in execute.
     */
    private static Object tablePut(Object table, Object row, Object column, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeObjectOfFour(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(table, row, column, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Four Object parameters and an Object result, so the Table, the boxed sender, the code and
     * the Account all pass without casts.
     */
    private static MethodType typeObjectOfFour() {
        Class[] parameters = new Class[] { Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call site in cell 49 of type (Object)ProxiedPlayer. It maps the account to the player who
     * receives the code.
     */
    private static ProxiedPlayer findPlayer(Object account) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeProxiedPlayer(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (ProxiedPlayer) ((CallSite) linked.get()).getTarget().invokeExact(account);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)ProxiedPlayer, used only by findPlayer.
     */
    private static MethodType typeProxiedPlayer() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(ProxiedPlayer.class, parameters);
    }

    /**
     * Cell 50. Manager for the message that carries the code to the player.
     */
    private static Manager getManager8() {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 51. Text lookup for the player message.
     */
    private static String managerText6(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 52. Key for the player message text.
     */
    private static String lookupString11(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site in cell 53 of type (Object, String)void. It delivers the code message to the
     * player, not to a numeric peer.
     */
    private static void sendToPlayer(Object player, String message) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeVoidOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player, message);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, String)void, built with void.class where typeSendMessage uses Void.TYPE; the
     * two denote the same class.
     */
    private static MethodType typeVoidOfObjectString() {
        Class[] parameters = new Class[] { Object.class, String.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 54. Combines the player text with its placeholder and the generated code.
     */
    private static String concatText4(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 55. Placeholder that marks where the code goes in the player message.
     */
    private static String lookupString12(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 56. Peer id for the confirmation sent after the code reaches the player.
     */
    private static int senderId5(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 57. Manager for the confirmation text.
     */
    private static Manager getManager9() {
        CallSiteCache linked = CallSiteCache.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 58. Text lookup for the confirmation.
     */
    private static String managerText7(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 59. Key for the confirmation text.
     */
    private static String lookupString13(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 60. Delivers the confirmation to the sender.
     */
    private static void sendMessage5(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(60, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 61. Combines the confirmation text with args[0].
     */
    private static String concatText5(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(61, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 62. Placeholder for the confirmation.
     */
    private static String lookupString14(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(62, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 63. Peer id for the final reply to an account that is not paid.
     */
    private static int senderId6(Object sender) {
        CallSiteCache linked = CallSiteCache.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(63, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeIntOfObject(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sender);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 64. Manager for the final reply.
     */
    private static Manager getManager10() {
        CallSiteCache linked = CallSiteCache.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(64, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeManager(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 65. Text lookup for the final reply.
     */
    private static String managerText8(Object manager, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(65, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeStringOfObjectString(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 66. Key for the final reply text.
     */
    private static String lookupString15(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(66, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 67. Delivers the final reply.
     */
    private static void sendMessage6(int peerId, String text) {
        CallSiteCache linked = CallSiteCache.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(67, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeSendMessage(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(peerId, text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 68. Combines the final text with args[0].
     */
    private static String concatText6(Object text, CharSequence target, CharSequence replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(68, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "", typeConcat(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 69, the last slot in cells. Placeholder for the final reply.
     */
    private static String lookupString16(Object encoded, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(69, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", typeStringOfObjectInt()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Links each call site once and keeps the result, or the linkage error, in its cell.
    private static final class CallSiteCache {

        /**
         * One slot for each helper, indexed 0 through 69; an index outside that range makes get
         * throw IndexOutOfBoundsException. Atomic access lets concurrent first calls agree on a
         * single stored result per slot.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(70);
        /**
         * Holds the linked CallSite or MethodHandle. It is null when error is set, because every
         * keep call passes either a value or an error.
         */
        final Object value;
        /**
         * A non-null error makes this entry a permanent failure that get rethrows.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Callers use the returned entry, not the one they built. If another thread filled the
         * cell first, the new entry is discarded and the existing one is returned.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is still null, so the first stored
            // result, success or failure, stays for the life of the class.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error object on every call, so a failed link fails the same way
         * each time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and checks its product before the helper caches it. arguments[0]
         * must be the Lookup and arguments[2] the call-site type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the varargs array into the handle's parameters and
                // boxes the int argument where the handle expects an Object.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Helpers cast the cached value to CallSite, so any other result is rejected here,
                // before it can be stored.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Index 2 holds the MethodType in both argument layouts: Lookup, name and type for
                // string sites, and the same three followed by four more values for the others. A
                // matching target type is what lets the helpers call invokeExact without a
                // WrongMethodTypeException.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Checked and runtime exceptions become a BootstrapMethodError. As a LinkageError
                // it is also caught and cached by the calling helper.
                throw new BootstrapMethodError(thrown);
            }
        }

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
         * Converts a reflective lookup failure into a LinkageError that can be stored in a cell
         * and thrown from get.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is, so the error first raised inside the lookup
            // is not wrapped a second time.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts with IncompatibleClassChangeError and replaces it by exception type. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception, while an exception type not listed below keeps the default.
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
            // The cause is the original cause if one exists, otherwise the reflective exception
            // itself, so the stack trace still reaches the first failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets checked Throwables escape without being declared. T is inferred as RuntimeException
         * at each call site, and the unchecked cast is erased, so the original object is thrown
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The method never returns normally. The RuntimeException return type only lets
            // callers write throw pass(...) so the compiler treats the catch block as ending the
            // method.
            throw (T) thrown;
        }
    }

}
