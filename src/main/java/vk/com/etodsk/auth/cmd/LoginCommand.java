/*
 * Runs a proxy command. On each run it reads one flag through ReflectionBridge; if the flag is
 * clear, it sorts the sender into one of several outcomes: not a player, no account found, two
 * account checks, no arguments, or a first argument that is transformed twice and handed on with
 * the account. Each numbered helper call goes through a private static wrapper. On first use, the
 * wrapper links a CallSite by invoking either the bootstrap handle or a static TimeUtils handle,
 * then stores the site, or the linkage error, in its own cell of the shared CallSiteCache array.
 * Later calls reuse that cell, so a cell keeps the first entry stored in it and a failed link
 * fails the same way every time. Message texts are built from char arrays passed through
 * TextMask.unmask and a decode wrapper, then formatted and sent.
 */
package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;

/**
 * Registered under a name and a single alias, both computed by static helpers inside the
 * superclass constructor call. Null is passed as the permission argument.
 */
public class LoginCommand extends Command {

    public LoginCommand() {
        // Both helpers must be static because they run inside the super call, before any instance
        // of this class exists.
        super(commandName(), null, commandAliases());
    }

    /**
     * Builds the command name with the same unmask-then-decode steps used for every message in
     * execute; the decode target is linked through cache cell 0.
     */
    private static String commandName() {
        ((Boolean) ReflectionBridge.getStaticField(-1001930238)).booleanValue();
        char[] chars = "".toCharArray();
        chars[2] ^= 0x3f55;
        // The key packs two 16-bit halves into one int: 30358 shifted left by 16 is 1989541888,
        // and OR with 0x127e (4734) gives 1989546622. The result stays positive because 30358 is
        // below 32768.
        return decodeText0(TextMask.unmask(chars, 30358 << 16 | 0x127e), 196061424);
    }

    /**
     * Returns the aliases passed to the superclass. Its single entry is produced through cache
     * cell 2, using the same unmask-then-decode steps as the command name.
     */
    private static String[] commandAliases() {
        // The two long values are neighbours that differ only in bit 0, so their XOR is 1 and the
        // array has exactly one slot.
        String[] aliases = new String[(int) ((long) -1098020998 ^ -1098020997)];
        char[] chars = "".toCharArray();
        chars[0] ^= 0x4992;
        // A value XOR'd with itself is 0, so the decoded alias fills slot 0, the only slot.
        aliases[(int) ((long) 1808275026 ^ 1808275026)] = decodeText1(TextMask.unmask(chars, 12167 << 16 | 0x6e5), 1548541241);
        return aliases;
    }

    /**
     * Entry point for each use of the command. Every path sends at most a few messages or hands
     * the first argument on, and returns nothing to the caller.
     */
    public void execute(CommandSender sender, String[] args) {
        // Read once per run. When it is true, every branch below is skipped and the command does
        // nothing. The unboxing assignment throws NullPointerException if the field value is null.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1001930238);
        // Each nested test re-checks this same local variable, so once this outer test passes,
        // every later !disabled check holds and every disabled || disabled test is false.
        if (!disabled && !disabled) {
            // A sender that is not a ProxiedPlayer gets one message and the run ends. Only players
            // reach the account lookup.
            if (!(sender instanceof ProxiedPlayer) && !disabled) {
                if (!disabled && !disabled) {
                    char[] chars = "".toCharArray();
                    chars[7] ^= 0x3faa;
                    // The text is unmasked with its own key and decoded through cell 5. The result
                    // is sent through cell 3, whose linked target has type (Object, String)void.
                    sendText2(sender, decodeText3(TextMask.unmask(chars, 27796 << 16 | 0x4420), -1583156323));
                    if (!disabled && !disabled) {
                        return;
                    }
                }
            } else if (!disabled) {
                ProxiedPlayer player = (ProxiedPlayer) sender;
                if (!disabled && !disabled) {
                    // The player goes to the cell 7 target, and its String result is the key for
                    // the cell 6 target, which returns an Account. A null account takes the branch
                    // below.
                    Account acc = findAccount4(getPlayerName5(player));
                    if (!disabled && !disabled) {
                        if (acc == null) {
                            if (!disabled && !disabled) {
                                // With no account, a Manager from cell 8 formats the decoded text
                                // (decode cell 11, format cell 10). The text is sent through cell
                                // 9 and the run ends.
                                Manager manager = getManager6();
                                char[] chars = "".toCharArray();
                                chars[16] ^= 0x6068;
                                sendText7(player, formatText8(manager, decodeText9(TextMask.unmask(chars, 15538 << 16 | 0x11c8), -273073385)));
                                if (!disabled && !disabled) {
                                    return;
                                }
                            }
                        } else if (!disabled) {
                            // When the cell 12 check on the account is true, a message is sent
                            // first. The run stops only if the second check, which is made on a
                            // Manager, is also true. Otherwise control falls through to the
                            // argument handling below, so one run can send this message and then
                            // the no-argument prompt as well.
                            if (checkAccount10(acc) && !disabled) {
                                if (disabled || disabled) {
                                    return;
                                }

                                // Message path: Manager from cell 13, decode through cell 16,
                                // format through cell 15, send through cell 14.
                                Manager manager = getManager11();
                                char[] chars = "".toCharArray();
                                chars[5] ^= 0x4741;
                                sendText12(player, formatText13(manager, decodeText14(TextMask.unmask(chars, 20263 << 16 | 0x4b79), -358047623)));
                                if (disabled || disabled) {
                                    return;
                                }

                                // The second check passes a Manager from cell 18, not the account,
                                // to the cell 17 target, which has the same (Object)boolean type
                                // as the first check.
                                if (checkAccount15(getManager16()) && !disabled) {
                                    if (!disabled && !disabled) {
                                        // This message uses its own chain of cells: Manager 19,
                                        // decode 22, format 21, send 20.
                                        Manager notifyManager = getManager17();
                                        char[] nextChars = "".toCharArray();
                                        nextChars[6] ^= 0x47ec;
                                        sendText18(player, formatText19(notifyManager, decodeText20(TextMask.unmask(nextChars, 17604 << 16 | 0x2c7d), 1934439544)));
                                        if (!disabled && !disabled) {
                                            return;
                                        }
                                    }

                                    // A true second check always ends the run here, so no argument
                                    // is processed.
                                    return;
                                }
                            }

                            // Reached for an existing account when the first check was false, or
                            // when the first check was true and the second was false.
                            if (!disabled) {
                                // With no arguments, a prompt is formatted and sent through cells
                                // 23, 26, 25 and 24, and the run ends without using the account.
                                if (args.length == 0 && !disabled) {
                                    if (!disabled && !disabled) {
                                        Manager manager = getManager21();
                                        char[] chars = "".toCharArray();
                                        chars[2] ^= 0x33e0;
                                        sendText22(player, formatText23(manager, decodeText24(TextMask.unmask(chars, 15779 << 16 | 0x39f0), 1660303345)));
                                        if (!disabled && !disabled) {
                                            return;
                                        }
                                    }
                                } else if (!disabled) {
                                    // A value XOR'd with itself is 0, so only args[0] is used and
                                    // any further arguments are ignored.
                                    String input = args[(int) ((long) -1892557234 ^ -1892557234)];
                                    char[] chars = "".toCharArray();
                                    chars[0] ^= 0x15a3;
                                    // The first argument goes to the cell 27 target together with
                                    // two decoded sequences from cells 28 and 29. The second
                                    // sequence is decoded from a literal passed straight in, not
                                    // from an unmask result.
                                    String pass = replaceText25(input, decodeText26(TextMask.unmask(chars, 27421 << 16 | 0x1cc), 446170475), decodeText27("", 721826219));
                                    char[] nextChars = "".toCharArray();
                                    nextChars[0] ^= 0x96c;
                                    // That result is transformed once more through cell 31, using
                                    // sequences decoded through cells 32 and 33. It is then
                                    // passed, together with the account rather than the player, to
                                    // the cell 30 target.
                                    sendText28(acc, replaceText29(pass, decodeText30(TextMask.unmask(nextChars, 24383 << 16 | 0x53f2), 802653772), decodeText31("", 366549730)));
                                    if (!disabled && !disabled) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Bootstrap: the name is a base-32 index of the target method.
    private static Object bootstrap(Object lookup, Object name, Object type) {
        // The Method returned by ReflectionBridge.findMethod is turned into a handle through the
        // caller's Lookup. asType adapts that handle to the requested call-site type, so arguments
        // and return values are cast or boxed to match. ConstantCallSite fixes the target so it
        // cannot be replaced later.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // As a radix-32 example, a name of "10" parses to 32 and "a" parses to 10. A name that
            // does not parse throws NumberFormatException, which is not caught here; site wraps it
            // instead.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32))).asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * Decode wrapper on cell 0. The first call links a site by invoking the bootstrap handle with
     * this class's Lookup, a name and decodeType. A LinkageError raised while linking is stored in
     * the cell instead, so every later call rethrows it from get.
     */
    private static String decodeText0(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // If another thread fills the cell first, keep returns that thread's entry and the
                // site linked here is discarded.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact takes its expected type from the String cast and the static argument
            // types, (Object, int)String here. The linked target must match that type exactly, or
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to a static method of this class that takes three Object parameters
     * and returns Object. Every decode wrapper shares this handle, so it is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted by failure into the matching
                // LinkageError, so the cell can store them like any other link failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // Returns the cached handle, or throws the cached error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Three Object parameters, because bootstrap receives the lookup, name and type untyped
        // and casts them itself.
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // (Object, int)String: the unmasked text plus an int, matching every decodeText wrapper
        // and checked by site against each linked target.
        Class<?>[] parameters = {Object.class, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decode wrapper on cell 2, used only by commandAliases. It links and fails exactly like the
     * other decode wrappers.
     */
    private static String decodeText1(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Send wrapper on cell 3. It links through the TimeUtils handle with sendType, an int and
     * three strings, seven arguments in all.
     */
    private static void sendText2(Object obfuscatedName, String nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                // In the shown calls, the int is 1 for every type whose first parameter is Object
                // and 0 for the others.
                linked = CallSiteCache.keep(3, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4 holds the static TimeUtils handle shared by every wrapper that is not a decode
     * wrapper.
     */
    private static MethodHandle timeUtilsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                // The lookup uses timeUtilsType, so the TimeUtils method must take seven Object
                // parameters and return Object.
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(TimeUtils.class, "", timeUtilsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType timeUtilsType() {
        // One Object slot for each argument that site passes: lookup, name, type, an int and three
        // strings.
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object, String)void: a recipient and the text, matching every sendText wrapper.
     */
    private static MethodType sendType() {
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Decode wrapper on cell 5, used for the message sent to a sender that is not a player.
     */
    private static String decodeText3(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 6. Its only parameter is a String, so it links with the int 0 and
     * accountType.
     */
    private static Account findAccount4(String nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", accountType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            // A null result here is returned as-is, and execute treats it as an unknown account.
            return (Account) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * (String)Account, matching findAccount4's invokeExact call.
     */
    private static MethodType accountType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Account.class, parameters);
    }

    /**
     * Wrapper on cell 7, linked with the int 1. It returns the String that execute passes on to
     * findAccount4.
     */
    private static String getPlayerName5(Object nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", playerNameType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType playerNameType() {
        // One Object parameter, returning String.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Wrapper on cell 8. invokeExact is called with no arguments, matching ()Manager.
     */
    private static Manager getManager6() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType managerType() {
        // The empty parameter list gives ()Manager, which is shared by every getManager wrapper.
        Class<?>[] parameters = {};
        return MethodType.methodType(Manager.class, parameters);
    }

    /**
     * Send wrapper on cell 9, which carries the unknown-account message.
     */
    private static void sendText7(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 10. It takes a Manager as Object plus a decoded String and returns the
     * String that is sent.
     */
    private static String formatText8(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType formatType() {
        // (Object, String)String, shared by every formatText wrapper.
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decode wrapper on cell 11, which supplies the unknown-account text.
     */
    private static String decodeText9(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Check wrapper on cell 12. The (boolean) cast selects a primitive return, matching
     * checkType's Boolean.TYPE.
     */
    private static boolean checkAccount10(Object nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", checkType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType checkType() {
        // (Object)boolean, shared by both check wrappers.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Wrapper on cell 13. It has the same link arguments as cell 8 but its own cell, so it links
     * its own call site.
     */
    private static Manager getManager11() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Send wrapper on cell 14, used after the first check is true.
     */
    private static void sendText12(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Format wrapper on cell 15, used for the same message as cell 14.
     */
    private static String formatText13(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 16, which supplies the text for the first-check message.
     */
    private static String decodeText14(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Check wrapper on cell 17. It is called with a Manager, not the account, and links separately
     * from cell 12.
     */
    private static boolean checkAccount15(Object nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", checkType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 18. It supplies the Manager that the second check inspects.
     */
    private static Manager getManager16() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 19. It links separately from cell 18 even though both use identical link
     * arguments.
     */
    private static Manager getManager17() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Send wrapper on cell 20, used when both checks are true.
     */
    private static void sendText18(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Format wrapper on cell 21, used for the message sent through cell 20.
     */
    private static String formatText19(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 22, which supplies the text formatted through cell 21.
     */
    private static String decodeText20(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 23. It supplies the Manager for the no-argument prompt.
     */
    private static Manager getManager21() {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Send wrapper on cell 24, which carries the no-argument prompt.
     */
    private static void sendText22(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Format wrapper on cell 25, used for the prompt.
     */
    private static String formatText23(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 26, which supplies the prompt text.
     */
    private static String decodeText24(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 27. It takes the first command argument and two sequences and returns a
     * String, linked with the int 1.
     */
    private static String replaceText25(Object nonceOrTimestamp, CharSequence obfuscatedName, CharSequence subText) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", replaceType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName, subText);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType replaceType() {
        // (Object, CharSequence, CharSequence)String, shared by both replaceText wrappers.
        Class<?>[] parameters = {Object.class, CharSequence.class, CharSequence.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decode wrapper on cell 28, which supplies the second argument of replaceText25.
     */
    private static String decodeText26(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 29, which supplies the third argument of replaceText25.
     */
    private static String decodeText27(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Send wrapper on cell 30. Here execute passes the account as the first argument.
     */
    private static void sendText28(Object nonceOrTimestamp, String obfuscatedName) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", sendType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Wrapper on cell 31, which applies the second transformation to the argument.
     */
    private static String replaceText29(Object nonceOrTimestamp, CharSequence obfuscatedName, CharSequence subText) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(timeUtilsHandle(), MethodHandles.lookup(), "", replaceType(), 1, "", "", ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nonceOrTimestamp, obfuscatedName, subText);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 32, which supplies the second argument of replaceText29.
     */
    private static String decodeText30(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Decode wrapper on cell 33, the highest index used, which is why the array holds 34 cells.
     */
    private static String decodeText31(Object obfuscatedName, int nonceOrTimestamp) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obfuscatedName, nonceOrTimestamp);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per index; a linkage failure is cached and rethrown.
    private static final class CallSiteCache {
        /**
         * Cells 0 to 33, one per wrapper or shared handle. AtomicReferenceArray makes an entry
         * stored by one thread visible to the others.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(34);
        /**
         * Set on success; when set, error is null.
         */
        final Object value;
        /**
         * Set on failure; when set, value is null, and get throws this error.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, so when two threads link at once, the first
         * entry stored wins and both callers return it.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached LinkageError is rethrown on every call, and the link is never attempted
                // again.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object callSite;
            try {
                // args[0] is the Lookup, args[1] the name and args[2] the expected MethodType. Any
                // further args are passed straight to the bootstrap handle.
                callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target's type must equal args[2] exactly. For example, a site linked with
                // decodeType must have type (Object, int)String.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
         * Turns a reflective lookup failure into a LinkageError so it can be stored in a cell.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback. The checks below replace it with a
                // closer match, for example NoSuchMethodException becomes NoSuchMethodError
                // carrying the same message.
                LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(error.getMessage());
                }

                // The cause becomes the exception's own cause if it has one, otherwise the
                // exception itself, so the reflective detail is kept.
                failure.initCause(error.getCause() == null ? error : error.getCause());
                return failure;
            }
        }

        /**
         * T is erased, so the cast does nothing at runtime and the throwable leaves unchanged
         * without being declared. The RuntimeException return type lets callers write throw
         * pass(...), so the compiler treats the catch block as ending there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
