/*
 * Implements a proxy command that creates an account for a player who has none, after checking the
 * first argument against a configured lower bound, a configured upper bound and a rejection test.
 * execute walks one nested chain of checks. A non-player sender, an existing account, a missing
 * argument, a value outside either bound, or a rejected value each gets one message and ends the
 * call. Otherwise the account is built and saved, the player is passed to connectPlayer and
 * registerPlayer, and confirmation text is sent. Most external calls go through private helpers
 * that link a call site on first use and cache it, or its linkage error, in CallSiteLinkage.cells
 * under a fixed index.
 */
package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.DataBase;
import vk.com.etodsk.auth.HashManager;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;

/**
 * All helpers are static, so every instance of this command and every thread shares the call sites
 * cached in CallSiteLinkage. The only per-call state is the local variables of execute.
 */
public class RegisterCommand extends Command {
    /**
     * Passes null as the permission, so BungeeCord does not require a permission node, and passes
     * the name and one alias from static helpers. The helpers must be static because arguments to
     * super(...) cannot refer to the instance being constructed.
     */
    public RegisterCommand() {
        super(commandName(), null, commandAliases());
    }

    /**
     * Reads the flag and discards its value, so only the field lookup and the Boolean unboxing
     * run; a null field would throw NullPointerException here. It then unmasks a char array with
     * TextMask and turns the result into the command name through cell 0.
     */
    private static String commandName() {
        ((Boolean) ReflectionBridge.getStaticField(-1083784678)).booleanValue();
        char[] nameChars = "".toCharArray();
        nameChars[3] ^= 0x2f91;
        // In the packed TextMask key, the left operand fills the upper 16 bits and the hex
        // constant the lower 16. Because << binds tighter than |, the expression needs no
        // parentheses.
        return decodeString(TextMask.unmask(nameChars, 14190 << 16 | 0x2224), -899129752);
    }

    /**
     * Builds the alias array passed to the constructor. Its single entry is decoded through cell
     * 2, which is separate from the name's cell 0.
     */
    private static String[] commandAliases() {
        // (long) -1200431843 ^ -1200431844 evaluates to 1: the second value is the first minus
        // one, and the first is odd, so they differ only in bit 0. The array therefore holds
        // exactly one alias.
        String[] aliases = new String[(int) ((long) -1200431843 ^ -1200431844)];
        char[] aliasChars = "".toCharArray();
        aliasChars[0] ^= 0x654;
        // 975054162 ^ 975054162 is 0, so the decoded alias goes into slot 0, the only slot the
        // array has.
        aliases[(int) ((long) 975054162 ^ 975054162)] = decodeAlias(TextMask.unmask(aliasChars, 27907 << 16 | 0x22df),
                1919882431);
        return aliases;
    }

    /**
     * Reads the flag once into a local. When it is true, every guard below fails and the call
     * returns without sending anything. When it is false, exactly one path runs, and every early
     * exit sends exactly one message before returning.
     */
    @Override
    public void execute(CommandSender sender, String[] args) {
        // The cast and unboxing throw NullPointerException if the field holds null and
        // ClassCastException if it holds something other than a Boolean. The flag is read only
        // here, so a change made during the call is not seen.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(-1083784678);
        if (!disabled && !disabled) {
            // The console and any other non-player sender cannot register. They get one decoded
            // message through sendMessage (cell 3), and nothing else happens.
            if (!(sender instanceof ProxiedPlayer) && !disabled) {
                if (!disabled && !disabled) {
                    char[] keyChars = ""
                            .toCharArray();
                    keyChars[26] ^= 0x272d;
                    // sendMessage is typed (Object,String)void, so the sender goes in as a plain
                    // Object. The decoded text is built by cell 5 from an unmasked char array and
                    // an int.
                    sendMessage(sender, decodeConsoleMessage(TextMask.unmask(keyChars, 24888 << 16 | 0x5b57), 909406018));
                    if (!disabled && !disabled) {
                        return;
                    }
                }
            } else if (!disabled) {
                // The cast cannot fail: with the flag false, this else branch is reached only when
                // the instanceof test above succeeded.
                ProxiedPlayer player = (ProxiedPlayer) sender;
                if (!disabled && !disabled) {
                    // Cell 7 gives the player's name, and cell 6 looks up an Account by it. A
                    // non-null result stops the call with the already-registered message. Only a
                    // null result lets registration go on.
                    Account account = findAccount(playerName(player));
                    if (!disabled && !disabled) {
                        if (account != null) {
                            if (!disabled && !disabled) {
                                // The Manager from cell 8 and a key decoded by cell 11 go to cell
                                // 10. The String that cell 10 returns is sent to the player
                                // through cell 9.
                                Manager manager = getManager();
                                char[] keyChars = ""
                                        .toCharArray();
                                keyChars[18] ^= 0x4b79;
                                sendAlreadyRegistered(player, alreadyRegisteredMessage(manager,
                                        decodeAlreadyRegisteredKey(TextMask.unmask(keyChars, 9631 << 16 | 0xb2a), 617620786)));
                                if (!disabled && !disabled) {
                                    return;
                                }
                            }
                        } else if (!disabled) {
                            // 598607565 ^ 598607564 is 1, since the two values differ only in the
                            // lowest bit. This branch therefore handles a call with no arguments
                            // at all, and any argument count of one or more goes on to the checks.
                            if (args.length < (int) ((long) 598607565 ^ 598607564) && !disabled) {
                                if (!disabled && !disabled) {
                                    // The usage text follows the same pattern as the
                                    // already-registered text: a Manager from cell 12 and a key
                                    // decoded by cell 15 go into cell 14, and the result is sent
                                    // through cell 13.
                                    Manager manager = usageManager();
                                    char[] keyChars = ""
                                            .toCharArray();
                                    keyChars[3] ^= 0x2d6f;
                                    sendUsage(player,
                                            usageMessage(manager, decodeUsageKey(TextMask.unmask(keyChars, 16498 << 16 | 0xca7), 1049930823)));
                                    if (!disabled && !disabled) {
                                        return;
                                    }
                                }
                            } else if (!disabled) {
                                // 1169249904 ^ 1169249904 is 0, so args[0] is read. Every later
                                // check also reads only index 0, so extra arguments are ignored.
                                String password = args[(int) ((long) 1169249904 ^ 1169249904)];
                                char[] searchChars = "".toCharArray();
                                searchChars[0] ^= 0x46ed;
                                // args[0] goes through two replace-style calls in turn, cell 16
                                // and then cell 20. Each takes a decoded search text and a decoded
                                // replacement text, and the second works on the output of the
                                // first.
                                String stripped = replaceText(password, decodeMinSearch(TextMask.unmask(searchChars, 12837 << 16 | 0x6424), 1365600502),
                                        decodeMinReplacement("", 981505415));
                                char[] secondSearchChars = "".toCharArray();
                                secondSearchChars[0] ^= 0xea7;
                                // Cell 19 turns the twice-replaced text into the int that is
                                // compared with the configured lower bound just below. Whatever
                                // cell 19 throws for unusable input reaches the caller unchanged
                                // through CallSiteLinkage.pass.
                                int min = parseInt(replaceAgainForMin(stripped, decodeMinSecondSearch(TextMask.unmask(secondSearchChars, 25411 << 16 | 0x2548), 1439541292),
                                        decodeMinSecondReplacement("", -1896851101)));
                                // The configuration is fetched on every call, through cell 23
                                // applied to the Manager from cell 24. This class keeps no copy,
                                // so the current setting is always used.
                                Configuration configuration = getConfiguration(minCheckManager());
                                char[] settingChars = ""
                                        .toCharArray();
                                settingChars[18] ^= 0x72e3;
                                // The test is strictly less than. With a configured value of 6, a
                                // computed 5 takes this branch and a computed 6 moves on to the
                                // upper check.
                                if (min < getInt(configuration, decodeMinLengthKey(TextMask.unmask(settingChars, 12984 << 16 | 0x32d2), 987584464))
                                        && !disabled) {
                                    if (!disabled && !disabled) {
                                        // Lower-bound message: cell 28 returns a template String
                                        // for a decoded key (cell 29), and cell 30 decodes a
                                        // placeholder. Cell 34 then combines the template, the
                                        // placeholder and the bound rendered as text.
                                        Manager manager = tooShortManager();
                                        char[] templateKeyChars = ""
                                                .toCharArray();
                                        templateKeyChars[24] ^= 0x4d7b;
                                        String shortPassword = tooShortMessage(manager,
                                                decodeTooShortKey(TextMask.unmask(templateKeyChars, 25085 << 16 | 0x1468), 1356182490));
                                        char[] placeholderChars = ""
                                                .toCharArray();
                                        placeholderChars[11] ^= 0x4518;
                                        String placeholder = decodeTooShortPlaceholder(TextMask.unmask(placeholderChars, 22708 << 16 | 0x106b), -1062477750);
                                        // The bound shown to the player is read again, through
                                        // cells 31, 32 and 36. These are separate from the cells
                                        // 23 to 25 used for the comparison, so this path performs
                                        // a second configuration read.
                                        Configuration settings = tooShortConfig(tooShortConfigManager());
                                        char[] minKeyChars = ""
                                                .toCharArray();
                                        minKeyChars[7] ^= 0x1c9b;
                                        // The nested calls run innermost first. Cell 37 decodes
                                        // the key, cell 36 reads the int, cell 35 renders it as a
                                        // String, cell 34 fills the template, and cell 33 sends
                                        // the result to the player.
                                        sendTooShort(player,
                                                fillTooShortMessage(shortPassword, placeholder,
                                                minLengthText(tooShortMinSetting(settings,
                                                decodeTooShortMinKey(TextMask.unmask(minKeyChars, 10902 << 16 | 0x11c7), 322338793)))));
                                        if (!disabled && !disabled) {
                                            return;
                                        }
                                    }
                                } else if (!disabled) {
                                    // Upper-bound check: args[0] (index 1950542643 ^ 1950542643,
                                    // which is 0) goes through its own two replace calls, cells 38
                                    // and 42, and cell 41 turns the result into an int. Nothing
                                    // from the lower check is reused.
                                    String maxPassword = args[(int) ((long) 1950542643 ^ 1950542643)];
                                    char[] maxSearchChars = "".toCharArray();
                                    maxSearchChars[0] ^= 0x5976;
                                    String maxStripped = stripForMax(maxPassword, decodeMaxSearch(TextMask.unmask(maxSearchChars, 7583 << 16 | 0x1615), 1164930504),
                                            decodeMaxReplacement("", -1862937362));
                                    char[] maxSecondSearchChars = "".toCharArray();
                                    maxSecondSearchChars[0] ^= 0x5f42;
                                    int max = parseMaxInput(stripMoreForMax(maxStripped, decodeMaxSecondSearch(TextMask.unmask(maxSecondSearchChars, 10299 << 16 | 0x23dc), 44650130),
                                            decodeMaxSecondReplacement("", 468262348)));
                                    // The upper bound comes from the configuration returned by
                                    // cell 45 for the Manager from cell 46, read under a key
                                    // decoded by cell 48.
                                    Configuration maxSettings = maxCheckConfig(maxCheckManager());
                                    char[] maxSettingChars = ""
                                            .toCharArray();
                                    maxSettingChars[16] ^= 0x5558;
                                    // The test is strictly greater than. With a configured value
                                    // of 16, a computed 16 passes and a computed 17 takes this
                                    // branch, so a value equal to either bound is accepted.
                                    if (max > maxLengthSetting(maxSettings,
                                            decodeMaxLengthKey(TextMask.unmask(maxSettingChars, 13697 << 16 | 0x1bed), 1992321339)) && !disabled) {
                                        if (!disabled && !disabled) {
                                            // Upper-bound message, built the same way as the lower
                                            // one from its own cells: cell 50 gives the template
                                            // for the key decoded by cell 51, and cell 52 decodes
                                            // the placeholder.
                                            Manager manager = tooLongManager();
                                            char[] templateKeyChars = ""
                                                    .toCharArray();
                                            templateKeyChars[8] ^= 0x6880;
                                            String longPassword = tooLongMessage(manager,
                                                    decodeTooLongKey(TextMask.unmask(templateKeyChars, 14602 << 16 | 0x3990), 1935260151));
                                            char[] placeholderChars = ""
                                                    .toCharArray();
                                            placeholderChars[0] ^= 0x65f8;
                                            String placeholder = decodeTooLongPlaceholder(TextMask.unmask(placeholderChars, 21753 << 16 | 0x44d9), 1008813039);
                                            // The displayed bound is read through cells 53 and 54
                                            // and then cell 58. Cell 57 renders the int as text,
                                            // cell 56 fills the template, and cell 55 sends it.
                                            Configuration settings = tooLongConfig(tooLongConfigManager());
                                            char[] maxKeyChars = ""
                                                    .toCharArray();
                                            maxKeyChars[13] ^= 0x1417;
                                            sendTooLong(player,
                                                    fillTooLongMessage(longPassword, placeholder,
                                                    maxLengthText(getConfigValue(settings,
                                                    decodeTooLongMaxKey(TextMask.unmask(maxKeyChars, 28760 << 16 | 0x599f), 87155301)))));
                                            if (!disabled && !disabled) {
                                                return;
                                            }
                                        }
                                    } else if (!disabled) {
                                        // Reached only when both bounds are met. Cell 65 receives
                                        // a Manager from cell 60, a key decoded by cell 61 and the
                                        // processed args[0], and a true result refuses the value.
                                        Manager manager = rejectionCheckManager();
                                        char[] listKeyChars = ""
                                                .toCharArray();
                                        listKeyChars[35] ^= 0x6a1c;
                                        String listKey = decodeRejectionListKey(TextMask.unmask(listKeyChars, 2300 << 16 | 0x66e7), -2125944393);
                                        // 643754810 ^ 643754810 is 0, so this again reads args[0].
                                        // The value is re-processed by cells 62 and 66 rather than
                                        // taken from any earlier check.
                                        String checkedPassword = args[(int) ((long) 643754810 ^ 643754810)];
                                        char[] checkSearchChars = "".toCharArray();
                                        checkSearchChars[0] ^= 0x35f7;
                                        String checkStripped = stripForRejectionCheck(checkedPassword, decodeRejectionSearch(TextMask.unmask(checkSearchChars, 26300 << 16 | 0x2355), 1592154889),
                                                decodeRejectionReplacement("", 1794944356));
                                        char[] checkSecondSearchChars = "".toCharArray();
                                        checkSecondSearchChars[0] ^= 0x51fb;
                                        if (checkManagerAccess(manager, listKey,
                                                stripMoreForRejectionCheck(checkStripped, decodeRejectionSecondSearch(TextMask.unmask(checkSecondSearchChars, 30676 << 16 | 0x1f3d), 502926680),
                                                decodeRejectionSecondReplacement("", 1902651305))) && !disabled) {
                                            if (!disabled && !disabled) {
                                                // Rejection message: cell 71 returns text for the
                                                // Manager from cell 69 and the key decoded by cell
                                                // 72, and cell 70 sends it. The call then ends
                                                // without creating an account.
                                                Manager rejectedManager = rejectedManager();
                                                char[] rejectedKeyChars = ""
                                                        .toCharArray();
                                                rejectedKeyChars[4] ^= 0x56d2;
                                                sendRejected(player,
                                                        rejectedMessage(rejectedManager,
                                                        decodeRejectedKey(TextMask.unmask(rejectedKeyChars, 21355 << 16 | 0x2512), 598438301)));
                                                if (!disabled && !disabled) {
                                                    return;
                                                }
                                            }
                                        } else if (!disabled) {
                                            // Registration path: runs only for a player with no
                                            // account, at least one argument, both bounds met and
                                            // a false result from cell 65. The name for the new
                                            // account comes from cell 73, a separate site from the
                                            // lookup name in cell 7.
                                            String name = registeringPlayerName(player);
                                            // The HashManager is produced by cell 74 from the
                                            // Manager returned by cell 75. It is applied later,
                                            // through cell 80, to the processed argument.
                                            HashManager hashManager = getHashManager(getHashSource());
                                            String rawPassword = args[(int) ((long) -1963694296 ^ -1963694296)];
                                            char[] hashSearchChars = "".toCharArray();
                                            hashSearchChars[0] ^= 0x15be;
                                            // args[0] (index -1963694296 ^ -1963694296, which is
                                            // 0) goes through cell 76 here and cell 81 below. Cell
                                            // 80 then combines it with the HashManager, and the
                                            // resulting String becomes the second argument of
                                            // createAccount.
                                            String accountPassword = stripForHashing(rawPassword,
                                                    decodeHashSearch(TextMask.unmask(hashSearchChars, 10493 << 16 | 0x7490), 1647835644),
                                                    decodeHashReplacement("", 790348570));
                                            char[] hashSecondSearchChars = "".toCharArray();
                                            hashSecondSearchChars[0] ^= 0x1cf5;
                                            // -256708759 is the bitwise complement of 256708758,
                                            // so their XOR sets every bit and gives -1, which cell
                                            // 84 turns into an Integer. 1179123901 ^ 1179123900 is
                                            // 1, so the last argument is the constant true.
                                            Account account1 = createAccount(name,
                                                    formatManagerMessage(hashManager,
                                                    stripMoreForHashing(accountPassword, decodeHashSecondSearch(TextMask.unmask(hashSecondSearchChars, 6270 << 16 | 0x250d), 1495608335),
                                                    decodeHashSecondReplacement("", -1771569413))),
                                                    getAccountLevel((int) ((long) -256708759 ^ 256708758)),
                                                    (int) ((long) 1179123901 ^ 1179123900) != 0);
                                            // The account is saved through cell 85, on the
                                            // DataBase that cells 86 and 87 produce, before the
                                            // player is handed on. If a later step throws, nothing
                                            // here removes the saved account.
                                            if (!disabled && !disabled) {
                                                saveAccount(accountStoreOf(accountStoreSource()), account1);
                                                if (!disabled && !disabled) {
                                                    // The server type is a static field read through
                                                    // ReflectionBridge. The cast throws
                                                    // ClassCastException before cell 88 is reached if
                                                    // the field holds another type.
                                                    connectPlayer(getConnectionSource(), player,
                                                            (Manager.ServerType) ReflectionBridge.getStaticField(-1269710332));
                                                    if (!disabled && !disabled) {
                                                        // The raw ConcurrentHashMap from a static field is
                                                        // passed with the player to cell 90, typed
                                                        // (Object,Object)Object. The Object it returns is
                                                        // discarded.
                                                        registerPlayer((ConcurrentHashMap) ReflectionBridge.getStaticField(1082507781), player);
                                                        if (!disabled && !disabled) {
                                                            // Confirmation message: cell 93 returns text for the
                                                            // Manager from cell 91 and the key decoded by cell
                                                            // 94, and cell 92 sends it. It is sent only after
                                                            // saving, connectPlayer and registerPlayer have all
                                                            // returned normally.
                                                            Manager registeredManager = registeredManager();
                                                            char[] registeredKeyChars = ""
                                                                    .toCharArray();
                                                            registeredKeyChars[10] ^= 0x553;
                                                            sendRegistered(player,
                                                                    registeredMessage(registeredManager,
                                                                    decodeRegisteredKey(TextMask.unmask(registeredKeyChars, 10517 << 16 | 0x1c2f), 401392411)));
                                                            if (!disabled && !disabled) {
                                                                // Cell 95 tests the Manager from cell 96. Only a
                                                                // true result sends the extra message through cells
                                                                // 97, 99 and 98, and the call returns either way.
                                                                if (isRegistered(getPlayerRecordSource()) && !disabled) {
                                                                    if (disabled || disabled) {
                                                                        return;
                                                                    }
                                                                    Manager followUpManager = followUpManager();
                                                                    char[] followUpKeyChars = ""
                                                                            .toCharArray();
                                                                    followUpKeyChars[5] ^= 0x4a72;
                                                                    sendFollowUp(player,
                                                                            followUpMessage(followUpManager,
                                                                            decodeFollowUpKey(TextMask.unmask(followUpKeyChars, 22455 << 16 | 0x1f4c),
                                                                            -1522394226)));
                                                                    if (disabled) {
                                                                        return;
                                                                    }
                                                                }
                                                                if (!disabled) {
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
                            }
                        }
                    }
                }
            }
        }
    }

    // Bootstrap for the invokedynamic call sites: the target method is resolved from its base-32 id.
    private static Object bootstrap(Object lookup, Object name, Object type) {
        // Resolves the method id from the call-site name and turns the reflected Method into a
        // handle with the caller's Lookup. It then adapts the handle to the requested call type
        // and pins it in a ConstantCallSite, so the target never changes once linked.
        try {
            // The unreachable throw keeps the ClassNotFoundException alternative of the
            // multi-catch legal. Java rejects a catch for a checked exception the try block cannot
            // throw, and a throw inside if (false) still counts for that analysis.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Integer.valueOf(name, 32) reads the name as a base-32 number and accepts a leading
            // minus sign. A name that does not parse throws NumberFormatException, and asType
            // throws WrongMethodTypeException if the method cannot be adapted. Neither is caught
            // here.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException failure) {
            // Only the two reflective failures are wrapped. BootstrapMethodError is a
            // LinkageError, so code that catches LinkageError around linking sees it.
            throw new BootstrapMethodError(failure);
        }
    }

    /**
     * Cell 0, used only by commandName. It is linked through bootstrapHandle() with decoderType(),
     * so the call takes an Object and an int and returns the text as a String.
     */
    private static String decodeString(Object target, int index) {
        // A null cell means no link has been attempted yet. After the first attempt the cell holds
        // either the CallSite or the LinkageError, and both are reused on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If bootstrapHandle() has already failed, its cached error is thrown inside this
                // try, caught, and stored in cell 0 as well. The decoder then fails the same way
                // on every later call without retrying.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // get() rethrows a cached error before any invocation. Otherwise invokeExact runs the
            // site's target, and any Throwable it raises, checked or not, is rethrown unchanged
            // through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a MethodHandle rather than a CallSite: a static method of this class with
     * bootstrapType(). Every decoder-style cell invokes this handle with a Lookup, a name and a
     * MethodType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RegisterCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible method as a
                // ReflectiveOperationException. failure() converts it to the matching LinkageError
                // so it can be cached like a direct linkage failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // The cast is to MethodHandle, not CallSite, because this cell stores the handle itself. A
        // cached error is thrown from get() before the cast is reached.
        return (MethodHandle) linked.get();
    }

    /**
     * Three Object parameters and an Object result. site() fills them with the Lookup, the name
     * and the requested MethodType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object,int)String, the shared type of every decoder cell. site() requires the linked target
     * to report exactly this type, and each decoder's invokeExact must present the same shape.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used only by commandAliases. It links and invokes like decodeString, but because it
     * has its own cell, a failure in one does not reach the other.
     */
    private static String decodeAlias(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 sends the text shown to a non-player sender. It is linked through timeUtilsHandle()
     * with flag 1 and three extra strings, seven values in all to fill timeUtilsType().
     */
    private static void sendMessage(Object target, String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", messageSendType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        // No cast is applied, so this invokeExact is typed as returning void, matching
        // messageSendType().
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 caches the handle, found in TimeUtils, that links every member-style site. Each of
     * those helpers calls this first, so a failure here is copied into each of their cells as they
     * try to link.
     */
    private static MethodHandle timeUtilsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        MethodHandles.lookup().findStatic(TimeUtils.class, "", timeUtilsType()), null);
            } catch (ReflectiveOperationException error) {
                // As with cell 1, a reflective lookup failure is turned into a LinkageError by
                // failure(), so get() can rethrow it on every later use.
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Seven Object slots and an Object result. site() fills them with the Lookup, the name, the
     * call type, the int flag (boxed to Integer by the varargs call) and three strings.
     */
    private static MethodType timeUtilsType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
                Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object,String)void, used by the send cells 3, 9, 13, 33, 55, 70, 92 and 98. The first slot
     * is the target the text is sent to.
     */
    private static MethodType messageSendType() {
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 5 decodes the text sent to non-player senders. It is a bootstrapHandle() site with
     * decoderType(), and execute passes its result straight into sendMessage.
     */
    private static String decodeConsoleMessage(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Each helper links its call site once, caches it (or the linkage error) in its cell and invokes the target.
    private static Account findAccount(String argument) {
        // Cell 6 is typed (String)Account with flag 0, so the name is the only argument and no
        // receiver is passed. In every site shown, flag 0 goes with a call type that has no
        // leading Object parameter.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2008\u2007\u2004\u2006\u2009\u2005\u2005\u2007\u2007\u200e", stringToAccountType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b0c\u0b2e\u0b2e\u0b22\u0b38\u0b23\u0b39\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf0\u0bd2\u0bd2\u0bde\u0bc4\u0bdf\u0bc5",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f5\u20d7\u20d7\u20db\u20c1\u20da\u20c0\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            // A null Account is passed through unchanged. execute reads it as no existing account
            // and continues toward registration.
            return (Account) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (String)Account, the type used only by cell 6 in findAccount.
     */
    private static MethodType stringToAccountType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Account.class, parameters);
    }

    /**
     * Cell 7 maps the player, passed as an Object, to the String used for the account lookup. It
     * uses flag 1, like every site here whose call type starts with an Object.
     */
    private static String playerName(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2006\u200d\u200c\u2008\u2004\u200d\u2008\u200e\u2000\u2009", objectToStringType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bff\u0bd0\u0bdc\u0bd4",
                        "\u209c\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            // The player is the only argument. invokeExact matches objectToStringType() because
            // the parameter is declared as Object and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type for one Object argument and a String result, matching playerName and the call sites
     * of the same shape.
     */
    private static MethodType objectToStringType() {
        // Used by cells 7 and 73, both of which take a player and return a name.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 8 produces the Manager used for the already-registered text. It takes no arguments and
     * uses flag 0.
     */
    private static Manager getManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200f\u200e\u200c\u200d\u2008\u2006\u2002\u2002\u200e\u200a", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Empty parameter list, shared by every cell that links a Manager with no arguments.
     */
    private static MethodType noArgsToManagerType() {
        // With an empty parameter list, each Manager cell is invoked as invokeExact() with nothing
        // passed. The cast to Manager supplies the return type that must match.
        Class<?>[] parameters = {};
        return MethodType.methodType(Manager.class, parameters);
    }

    /**
     * This is a void call through the site. It is written as a plain statement, so the call type
     * has a void return, and the type from messageSendType must return void too.
     */
    private static void sendAlreadyRegistered(Object target, String argument) {
        // Cell 9 sends the already-registered text to the player. It is linked with flag 1 and
        // messageSendType().
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2005\u200e\u2009\u2000\u200e\u2002\u200a\u2006\u2009\u200b", messageSendType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10 takes the Manager from cell 8 and the key decoded by cell 11, and returns the
     * already-registered text that cell 9 then sends.
     */
    private static String alreadyRegisteredMessage(Object target, String argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200d\u200f\u2008\u200a\u2008\u2002\u2008\u2001\u200f\u2005", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type for Object and String arguments and a String result.
     */
    private static MethodType objectStringToStringType() {
        // (Object,String)String, used by cells 10, 14, 28, 50, 71, 80, 93 and 99. In each one, a
        // Manager or HashManager goes in the first slot and a String in the second.
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This call site is linked through bootstrapHandle. Only the name and the type are passed
     * here, with no flag and no extra strings. Cells 11, 15, 17, 18, 21 and 22 all link the same
     * name with the Object and int to String type.
     */
    private static String decodeAlreadyRegisteredKey(Object target, int argument) {
        // Cell 11 decodes the key passed to cell 10. It is linked only when a player with an
        // existing account runs the command.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                // The argument is a primitive int and must stay one. Boxing it to Integer would
                // change the call type and break decoderType.
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12 produces the Manager for the usage text. It is reached only when a player without an
     * account gives no arguments.
     */
    private static Manager usageManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2007\u2001\u2003\u2000\u200a\u200a\u200b\u2000\u2002\u200a", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13 sends the usage text to the player. It has its own cell even though its linkage
     * arguments match cell 9's.
     */
    private static void sendUsage(Object target, String argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200f\u200b\u200a\u200c\u200a\u2008\u200a\u2007\u2008\u200a", messageSendType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14 returns the usage text for the Manager from cell 12 and the key decoded by cell 15.
     */
    private static String usageMessage(Object target, String argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200e\u2001\u2000\u2008\u2002\u2002\u200c\u200e\u200c\u2008", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15 decodes the usage key. It is a bootstrapHandle() site with decoderType() and is
     * linked on its first use.
     */
    private static String decodeUsageKey(Object target, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16 is the first of the two replace calls applied to args[0] for the lower-bound check.
     * Its parameters are a receiver and two CharSequences, so the decoded Strings can be passed
     * without conversion.
     */
    private static String replaceText(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2009\u200b\u200c\u2009\u2008\u200d\u2004\u200f\u200a\u200f", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            // The receiver is the raw argument, declared as Object. The search and replacement
            // texts are passed in that order, matching the two CharSequence slots.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type for Object, CharSequence and CharSequence arguments and a String result.
     */
    private static MethodType objectTwoCharSequencesToStringType() {
        // (Object,CharSequence,CharSequence)String, used by cells 16, 20, 34, 38, 42, 56, 62, 66,
        // 76 and 81. Each of them takes a text and two further texts and returns a new String.
        Class<?>[] parameters = {Object.class, CharSequence.class, CharSequence.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 17 decodes the search text for cell 16.
     */
    private static String decodeMinSearch(Object target, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18 decodes the replacement text for cell 16. execute passes it a String literal rather
     * than an unmasked char array, and the Object parameter accepts both.
     */
    private static String decodeMinReplacement(Object target, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19 turns the text left by cells 16 and 20 into the int that the lower-bound comparison
     * uses. Cell 41 is linked the same way for the upper check.
     */
    private static int parseInt(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2004\u200e\u200d\u2001\u2002\u2002\u200f\u200a\u2004\u200e", objectToIntType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bdd\u0bd4\u0bdf\u0bd6\u0bc5\u0bd9", "\u209c\u209d\u20fd"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            // The (int) cast on the result makes the call type return int, as objectToIntType()
            // requires. Casting to Integer instead would not match.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type for one Object argument and an int result.
     */
    private static MethodType objectToIntType() {
        // Used by cells 19 and 41. In both, the text goes in as an Object and an int comes back.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 20 is the second replace call for the lower-bound check. It takes the output of cell 16
     * together with the texts decoded by cells 21 and 22.
     */
    private static String replaceAgainForMin(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2006\u2005\u2004\u2001\u200f\u200d\u2007\u2007\u2007\u2002", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21 decodes the search text for cell 20.
     */
    private static String decodeMinSecondSearch(Object target, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22 decodes the replacement text for cell 20. Like cell 18, it is given a String literal
     * as its target.
     */
    private static String decodeMinSecondReplacement(Object target, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23 returns the Configuration read for the lower-bound comparison, given the Manager
     * from cell 24.
     */
    private static Configuration getConfiguration(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200a\u2009\u200a\u200d\u200b\u2002\u2008\u2006\u200a\u2006", configSiteType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6",
                        "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (Configuration) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Call type (Object)Configuration, shared by cells 23, 31, 45 and 53. Changing it breaks them unless
     * their casts and arguments change with it.
     */
    private static MethodType configSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Configuration.class, parameters);
    }

    /**
     * Links and invokes cell 24 with no arguments. noArgsToManagerType() must therefore describe a call
     * with no parameters that returns Manager.
     */
    private static Manager minCheckManager() {
        // Cell 24 supplies the Manager whose Configuration holds the lower bound. It is linked the
        // first time a player without an account passes an argument.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2002\u2008\u200d\u2008\u200c\u200c\u200a\u200a\u2006\u2002", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            // The empty argument list and the Manager cast must match noArgsToManagerType() exactly for
            // invokeExact to succeed.
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int getInt(Object target, String key) {
        // Cell 25 reads the int lower bound from the Configuration under the key decoded by cell
        // 26. execute compares the value from cell 19 against this result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2004\u200e\u2000\u2006\u2003\u2003\u200d\u200b\u200d\u200b", lookupIndexType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b63\u0b0e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b38\u0b3f\u0b2c\u0b39\u0b24\u0b22\u0b23",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc5",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20fd"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Call type (Object,String)int, shared by cells 25, 36, 47 and 58.
     */
    private static MethodType lookupIndexType() {
        // Integer.TYPE is int.class, so the result is a primitive int. The matching invokeExact
        // calls therefore cast to (int), not Integer.
        return MethodType.methodType(Integer.TYPE, new Class[]{Object.class, String.class});
    }

    /**
     * Cell 26 links through bootstrapHandle() with only a name and a type, unlike the timeUtilsHandle()
     * cells that take a flag and three extra strings.
     */
    private static String decodeMinLengthKey(Object target, int index) {
        // Cell 26 decodes the key under which cell 25 reads the lower bound.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            // The argument types Object and int plus the String cast must equal decoderType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27 produces the Manager for the lower-bound message template. It is linked only when a
     * value falls below the bound.
     */
    private static Manager tooShortManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2006\u2009\u200e\u2008\u2008\u2004\u2005\u2008\u2000\u2001", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28 takes a receiver and a String key and returns a String. objectStringToStringType() must be
     * exactly (Object,String)String.
     */
    private static String tooShortMessage(Object target, String key) {
        // Cell 28 returns the lower-bound template for the key decoded by cell 29. Cell 34 later
        // fills this template.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200e\u200f\u2000\u2006\u200b\u200c\u200b\u200d\u2009\u2008", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29 decodes the template key for cell 28.
     */
    private static String decodeTooShortKey(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30 is a further bootstrapHandle() site with the same call type as cells 26, 29 and 37.
     */
    private static String decodeTooShortPlaceholder(Object target, int index) {
        // Cell 30 decodes the placeholder that cell 34 replaces in the lower-bound template.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31 returns a Configuration for the Manager from cell 32. Cell 36 reads from it the
     * bound that is shown in the message.
     */
    private static Configuration tooShortConfig(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2000\u2001\u2008\u200f\u2002\u200f\u2006\u2008\u200a\u2005", configSiteType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6",
                        "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            return (Configuration) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32 produces the Manager for cell 31. It is a separate site from cell 24, even though
     * both feed a Configuration lookup.
     */
    private static Manager tooShortConfigManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2002\u200b\u200c\u200d\u200d\u2005\u2003\u2005\u2009\u2005", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33 returns nothing, so the call type is (Object,String)void. messageSendType() must say
     * exactly that.
     */
    private static void sendTooShort(Object target, String text) {
        // Cell 33 sends the filled lower-bound message to the player. It is the last call on that
        // path before execute returns.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200f\u2000\u2002\u200a\u200c\u2002\u200e\u200e\u200b\u2005", messageSendType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }

        // With no cast, invokeExact is typed as returning void. Adding a cast here would no longer
        // match messageSendType().
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34 combines the template from cell 28 with the placeholder from cell 30 and the bound
     * text from cell 35. The parameter names from and to follow the order in which execute passes
     * them.
     */
    private static String fillTooShortMessage(Object target, CharSequence from, CharSequence to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2007\u2005\u2002\u2009\u200e\u2008\u200f\u200b\u2009\u2001", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            // The call type is (Object,CharSequence,CharSequence)String and must equal
            // objectTwoCharSequencesToStringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, from, to);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35 renders the int from cell 36 as a String. It uses flag 0 and the (int)String type,
     * so the int is the only argument.
     */
    private static String minLengthText(int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2006\u2000\u200d\u2008\u2002\u2003\u200d\u200a\u2000\u2004", intTextType(), 0,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b04\u0b23\u0b39\u0b28\u0b2a\u0b28\u0b3f",
                        "\u0bc5\u0bde\u0be2\u0bc5\u0bc3\u0bd8\u0bdf\u0bd6",
                        "\u209c\u20fd\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            // The value is passed as a primitive int to match intTextType(). A boxed Integer here
            // would change the call type and fail invokeExact.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Call type (int)String, used by cells 35 and 57.
     */
    private static MethodType intTextType() {
        // Used by cells 35 and 57, which render the lower and upper bounds as text.
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 36 reads the int bound shown in the lower-bound message, using the Configuration from
     * cell 31 and the key decoded by cell 37.
     */
    private static int tooShortMinSetting(Object target, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2005\u2003\u200c\u2003\u2003\u2009\u200e\u200c\u2001\u2008", lookupIndexType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b63\u0b0e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b38\u0b3f\u0b2c\u0b39\u0b24\u0b22\u0b23",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc5",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20fd"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37 is a bootstrapHandle() site like cells 26, 29 and 30, sharing decoderType() with a separate
     * cache entry.
     */
    private static String decodeTooShortMinKey(Object target, int index) {
        // Cell 37 decodes the key that cell 36 uses. It is linked only on the lower-bound refusal
        // path.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38 links like cell 34. Its arguments and String cast must match objectTwoCharSequencesToStringType() in the
     * same way.
     */
    private static String stripForMax(Object target, CharSequence from, CharSequence to) {
        // Cell 38 is the first replace call on args[0] for the upper-bound check. Its search and
        // replacement texts come from cells 39 and 40.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2005\u2005\u2005\u2001\u200d\u2008\u200f\u2002\u200a\u2001", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, from, to);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Each helper below links its invokedynamic call site once, caches it in its
    // CallSiteLinkage cell, and then invokes the cached target.

    private static String decodeMaxSearch(Object target, int index) {
        // Cell 39 decodes the search text for cell 38.
        CallSiteLinkage slot = CallSiteLinkage.cells.get(39);
        if (null == slot) {
            try {
                // These linkage arguments are the same as in the other decode helpers, but
                // the result is cached under this index alone. Each helper therefore links on its
                // own first call and never reuses another helper's site.
                slot = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(39, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 40 decodes the replacement text for cell 38. execute passes it a String literal as its
     * target.
     */
    private static String decodeMaxReplacement(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(40);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(40, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 41 turns the text from cell 42 into the int compared with the upper bound. It is linked
     * like cell 19 but has its own cell.
     */
    private static int parseMaxInput(Object obj) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(41);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(41, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2000\u200e\u200c\u2007\u200d\u200b\u2009\u200f\u200c\u200a", objectToIntType(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bdd\u0bd4\u0bdf\u0bd6\u0bc5\u0bd9", "\u209c\u209d\u20fd"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(41, null, err);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 42 is the second replace call for the upper check. It takes the output of cell 38
     * together with the texts decoded by cells 43 and 44.
     */
    private static String stripMoreForMax(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(42);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(42, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2006\u200e\u2000\u2004\u200c\u2002\u2000\u200c\u200b\u2001", objectTwoCharSequencesToStringType(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(42, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 43 decodes the search text for cell 42.
     */
    private static String decodeMaxSecondSearch(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(43);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(43, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 44 decodes the replacement text for cell 42.
     */
    private static String decodeMaxSecondReplacement(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(44);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(44, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 45 returns the Configuration for the upper-bound comparison, given the Manager from
     * cell 46.
     */
    private static Configuration maxCheckConfig(Object target) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(45);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(45, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2007\u2009\u2001\u2000\u2003\u200e\u2003\u2000\u200d\u2001", configSiteType(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6", "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(45, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) slot.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 46 supplies the Manager whose Configuration holds the upper bound.
     */
    private static Manager maxCheckManager() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(46);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(46, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2008\u2003\u2003\u200c\u2002\u200d\u200d\u2009\u2002\u200d", noArgsToManagerType(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(46, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 47 reads the upper bound as an int under the key decoded by cell 48. A value from cell
     * 41 greater than this result is refused.
     */
    private static int maxLengthSetting(Object target, String key) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(47);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(47, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2001\u2002\u2002\u2003\u200e\u200b\u200c\u2008\u2003\u2007", lookupIndexType(), 1, "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b63\u0b0e\u0b22\u0b23\u0b2b\u0b24\u0b2a\u0b38\u0b3f\u0b2c\u0b39\u0b24\u0b22\u0b23", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc5", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20fd"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(47, null, err);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(target, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 48 decodes the key under which cell 47 reads the upper bound.
     */
    private static String decodeMaxLengthKey(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(48);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(48, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 49 produces the Manager for the upper-bound message template. It is linked only when a
     * value exceeds the bound.
     */
    private static Manager tooLongManager() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(49);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(49, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2007\u2006\u2001\u2005\u2009\u2007\u200d\u200a\u2001\u200a", noArgsToManagerType(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(49, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This has the same shape as maxLengthSetting, but it returns String; the two are linked under
     * separate indices and are not interchangeable.
     */
    private static String tooLongMessage(Object target, String key) {
        // Cell 50 returns the upper-bound template for the key decoded by cell 51, and cell 56
        // later fills it.
        CallSiteLinkage slot = CallSiteLinkage.cells.get(50);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(50, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u200a\u200c\u2008\u200d\u200b\u2009\u2008\u2008\u2004\u2002", objectStringToStringType(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(50, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 51 decodes the template key for cell 50.
     */
    private static String decodeTooLongKey(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(51);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(51, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 52 decodes the placeholder that cell 56 replaces in the upper-bound template.
     */
    private static String decodeTooLongPlaceholder(Object target, int index) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(52);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(52, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 53 returns the Configuration from which cell 58 reads the bound shown in the
     * upper-bound message.
     */
    private static Configuration tooLongConfig(Object target) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(53);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(53, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2001\u2009\u200b\u200d\u200f\u2008\u2009\u2005\u2001\u200c", configSiteType(), 1, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6", "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(53, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) slot.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 54 produces the Manager passed to cell 53.
     */
    private static Manager tooLongConfigManager() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(54);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(54, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u200c\u2009\u2008\u2004\u2003\u2005\u200b\u2004\u2000\u2008", noArgsToManagerType(), 0, "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f", "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4", "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(54, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 55 sends the filled upper-bound message to the player. execute returns right after it.
     */
    private static void sendTooLong(Object target, String text) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(55);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(55, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2002\u2005\u2008\u2005\u2006\u2009\u200b\u2004\u2009\u200e", messageSendType(), 1, "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f", "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(55, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This has the same signature and return as stripMoreForMax, but it is cached under
     * index 56, so each helper keeps its own site.
     */
    private static String fillTooLongMessage(Object target, CharSequence first, CharSequence second) {
        // Cell 56 combines the upper-bound template, the placeholder from cell 52 and the bound
        // text from cell 57.
        CallSiteLinkage slot = CallSiteLinkage.cells.get(56);
        if (null == slot) {
            try {
                slot = CallSiteLinkage.keep(56, CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(), "\u2007\u2003\u2004\u2000\u2003\u200f\u2003\u2000\u2006\u2001", objectTwoCharSequencesToStringType(), 1, "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a", "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4", "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"), null);
            } catch (LinkageError err) {
                slot = CallSiteLinkage.keep(56, null, err);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 57 renders the int from cell 58 as text. It is the upper-bound counterpart of cell 35.
     */
    private static String maxLengthText(int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", intTextType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            // As in minLengthText, the primitive int argument and the String cast must match
            // intTextType() exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 58 reads the int upper bound for the message, using the Configuration from cell 53 and
     * the key decoded by cell 59.
     */
    private static int getConfigValue(Object target, String key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", lookupIndexType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 59 decodes the key that cell 58 uses.
     */
    private static String decodeTooLongMaxKey(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 60 supplies the Manager that cell 65 tests the processed argument against. It is linked
     * only after both bounds pass.
     */
    private static Manager rejectionCheckManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", noArgsToManagerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 61 decodes the key passed to cell 65 as its second argument.
     */
    private static String decodeRejectionListKey(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 62 is the first replace call on args[0] for the rejection test. Its search and
     * replacement texts come from cells 63 and 64.
     */
    private static String stripForRejectionCheck(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", objectTwoCharSequencesToStringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 63 decodes the search text for cell 62.
     */
    private static String decodeRejectionSearch(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 64 decodes the replacement text for cell 62.
     */
    private static String decodeRejectionReplacement(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 65 takes the Manager from cell 60, the key from cell 61 and the text from cell 66. A
     * true result sends the rejection message and stops registration.
     */
    private static boolean checkManagerAccess(Object target, String first, String second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", objectTwoStringsToBooleanType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            // The (boolean) cast makes the call type return a primitive boolean, matching
            // objectTwoStringsToBooleanType(). The two String arguments are declared String, not
            // CharSequence.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object,String,String)boolean, used only by cell 65.
     */
    private static MethodType objectTwoStringsToBooleanType() {
        Class<?>[] parameters = {Object.class, String.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 66 is the second replace call for the rejection test. It takes the output of cell 62
     * together with the texts decoded by cells 67 and 68.
     */
    private static String stripMoreForRejectionCheck(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", objectTwoCharSequencesToStringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 67 decodes the search text for cell 66.
     */
    private static String decodeRejectionSecondSearch(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 68 decodes the replacement text for cell 66.
     */
    private static String decodeRejectionSecondReplacement(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 69 produces the Manager for the rejection message.
     */
    private static Manager rejectedManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", noArgsToManagerType(), 0,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 70 sends the rejection message. It is the last call on that path.
     */
    private static void sendRejected(Object target, String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", messageSendType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 71 returns the rejection text for the Manager from cell 69 and the key decoded by cell
     * 72.
     */
    private static String rejectedMessage(Object target, String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", objectStringToStringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 72 decodes the rejection key for cell 71.
     */
    private static String decodeRejectedKey(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 73 gives the player name stored in the new Account. It is linked only on the
     * registration path and is separate from cell 7.
     */
    private static String registeringPlayerName(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", objectToStringType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 74 turns the Manager from cell 75 into the HashManager that cell 80 then uses. The call
     * type comes from hashManagerType().
     */
    private static HashManager getHashManager(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "", hashManagerType(), 1,
                        "",
                        "",
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            // The cast to HashManager sets the call's return type, which must be exactly
            // HashManager for invokeExact to match.
            return (HashManager) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)HashManager, used only by cell 74.
     */
    private static final MethodType hashManagerType() {
        Class<?>[] classes = new Class<?>[1];
        classes[0] = Object.class;
        return MethodType.methodType(HashManager.class, classes);
    }

    /**
     * Cell 75 supplies the Manager that cell 74 turns into a HashManager.
     */
    private static Manager getHashSource() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(75);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(75,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200d\u200a\u2004\u2007\u2001\u2005\u2008\u200c\u2008\u2008", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(75, null, fault);
            }
        }
        try {
            return (Manager) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 76 is the first replace call on args[0] before the value reaches the HashManager. Its
     * texts come from cells 77 and 78.
     */
    private static String stripForHashing(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(76);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(76,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2009\u200d\u2007\u200d\u2007\u2006\u200b\u200f\u200a\u2003", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(76, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 77 decodes the search text for cell 76.
     */
    private static String decodeHashSearch(Object key, int index) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(77);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(77, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(77, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 78 decodes the replacement text for cell 76.
     */
    private static String decodeHashReplacement(Object key, int index) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(78);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(78, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(78, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 79 builds the Account from the name, the String from cell 80, the Integer from cell 84
     * and true. It is typed by accountType() with flag 0, so no receiver is passed.
     */
    private static Account createAccount(String name, String token, Integer number, boolean flag) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(79);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2000\u200a\u2002\u200a\u2001\u200e\u200d\u200b\u2007\u2001", accountType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b0c\u0b2e\u0b2e\u0b22\u0b38\u0b23\u0b39\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd2\u0bc3\u0bd4\u0bd0\u0bc5\u0bd4\u0bf0\u0bd2\u0bd2\u0bde\u0bc4\u0bdf\u0bc5",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fd\u20da\u20c0\u20d1\u20d3\u20d1\u20c6\u208f\u20ee\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f5\u20d7\u20d7\u20db\u20c1\u20da\u20c0\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(79, null, fault);
            }
        }
        try {
            // number must stay a boxed Integer and flag a primitive boolean. Swapping either for
            // the other form would change the call type and break invokeExact.
            return (Account) ((CallSite) site.get()).getTarget().invokeExact(name, token, number, flag);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The order String, String, Integer, boolean must match the invokeExact arguments in
     * createAccount one for one.
     */
    private static final MethodType accountType() {
        // Used only by cell 79. The Integer slot is filled by getAccountLevel, which returns
        // Integer for this reason.
        Class<?>[] classes = new Class<?>[4];
        classes[0] = String.class;
        classes[1] = String.class;
        classes[2] = Integer.class;
        classes[3] = boolean.class;
        return MethodType.methodType(Account.class, classes);
    }

    /**
     * Cell 80 passes the processed argument to the HashManager from cell 74. The String it returns
     * is what createAccount receives as its second argument.
     */
    private static String formatManagerMessage(Object target, String value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(80);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(80,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2002\u2007\u2006\u2005\u2001\u2003\u200c\u200e\u200e\u2002", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b05\u0b2c\u0b3e\u0b25\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bc5\u0bde\u0bf9\u0bd0\u0bc2\u0bd9",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(80, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 81 is the second replace call before hashing. It takes the output of cell 76 together
     * with the texts decoded by cells 82 and 83.
     */
    private static String stripMoreForHashing(Object target, CharSequence first, CharSequence second) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(81);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200b\u200d\u2000\u2005\u2001\u2001\u2007\u200b\u2008\u2005", objectTwoCharSequencesToStringType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
                        "\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(81, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 82 decodes the search text for cell 81.
     */
    private static String decodeHashSecondSearch(Object key, int index) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(82);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(82, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(82, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 83 decodes the replacement text for cell 81.
     */
    private static String decodeHashSecondReplacement(Object key, int index) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(83);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(83, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(83, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 84 turns the int -1 computed in execute into an Integer for createAccount. It uses flag
     * 0 and integerType().
     */
    private static Integer getAccountLevel(int value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(84);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2003\u2000\u2003\u2005\u2008\u2005\u200c\u2008\u200e\u2002", integerType(), 0,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b04\u0b23\u0b39\u0b28\u0b2a\u0b28\u0b3f",
                        "\u0bc7\u0bd0\u0bdd\u0bc4\u0bd4\u0bfe\u0bd7",
                        "\u209c\u20fd\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fd\u20da\u20c0\u20d1\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(84, null, fault);
            }
        }
        try {
            // The int goes in unboxed and the result is cast to Integer, matching (int)Integer
            // exactly.
            return (Integer) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (int)Integer, used only by cell 84.
     */
    private static final MethodType integerType() {
        Class<?>[] classes = new Class<?>[1];
        classes[0] = int.class;
        return MethodType.methodType(Integer.class, classes);
    }

    /**
     * Cell 85 saves the new Account, with the DataBase from cell 86 as receiver. The call returns
     * nothing.
     */
    private static void saveAccount(Object target, Account account) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(85);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(85,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200a\u2003\u2006\u200a\u2006\u2003\u2003\u200b\u2000\u2000", voidAccountType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b09\u0b2c\u0b39\u0b2c\u0b0f\u0b2c\u0b3e\u0b28",
                        "\u0bd8\u0bdf\u0bc2\u0bd4\u0bc3\u0bc5\u0bf0\u0bd2\u0bd2\u0bde\u0bc4\u0bdf\u0bc5",
                        "\u209c\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f5\u20d7\u20d7\u20db\u20c1\u20da\u20c0\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(85, null, fault);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(target, account);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Used only by cell 85. The Account slot is typed Account, not Object, so the argument must be
     * declared Account.
     */
    private static final MethodType voidAccountType() {
        Class<?>[] classes = new Class<?>[2];
        classes[0] = Object.class;
        classes[1] = Account.class;
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Cell 86 produces the DataBase from the Manager returned by cell 87.
     */
    private static DataBase accountStoreOf(Object target) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(86);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(86,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200b\u2004\u2001\u200e\u2008\u2009\u2005\u2006\u200b\u2002", dataBaseType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf5\u0bd0\u0bc5\u0bd0\u0bd3\u0bd0\u0bc2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f0\u20d5\u20c0\u20d5\u20f6\u20d5\u20c7\u20d1\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(86, null, fault);
            }
        }
        try {
            // The cast to DataBase must match dataBaseType() for invokeExact to succeed.
            return (DataBase) ((CallSite) site.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)DataBase, used only by cell 86.
     */
    private static final MethodType dataBaseType() {
        Class<?>[] classes = new Class<?>[1];
        classes[0] = Object.class;
        return MethodType.methodType(DataBase.class, classes);
    }

    /**
     * This has the same type as getHashSource, but in cell 87, so the two sites link and fail
     * independently.
     */
    private static Manager accountStoreSource() {
        // Cell 87 supplies the Manager for cell 86.
        CallSiteLinkage site = CallSiteLinkage.cells.get(87);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(87,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200c\u2005\u2002\u2007\u2001\u200c\u200f\u2008\u200a\u2005", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(87, null, fault);
            }
        }
        try {
            return (Manager) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 88 receives the Manager from cell 89, the player and the Manager.ServerType value. It
     * returns nothing, and execute calls it only after the account is saved.
     */
    private static void connectPlayer(Object target, ProxiedPlayer player, Manager.ServerType type) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(88);
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(88,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200f\u200e\u2004\u2009\u200c\u2002\u2006\u2004\u2008\u200a", serverTypeVoidType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bc5\u0bde\u0be2\u0bd4\u0bc3\u0bc7\u0bd4\u0bc3",
                        "\u209c\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d5\u20c4\u20dd\u209b\u20d7\u20db\u20da\u20da\u20d1\u20d7\u20c0\u20dd\u20db\u20da\u209b\u20e4\u20c6\u20db\u20cc\u20dd\u20d1\u20d0\u20e4\u20d8\u20d5\u20cd\u20d1\u20c6\u208f\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u2090\u20e7\u20d1\u20c6\u20c2\u20d1\u20c6\u20e0\u20cd\u20c4\u20d1\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError fault) {
                site = CallSiteLinkage.keep(88, null, fault);
            }
        }
        try {
            ((CallSite) site.get()).getTarget().invokeExact(target, player, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * This is a void type over Object, ProxiedPlayer and Manager.ServerType. Its slots must follow
     * the order of the arguments passed in connectPlayer.
     */
    private static final MethodType serverTypeVoidType() {
        // Used only by cell 88.
        Class<?>[] classes = new Class<?>[3];
        classes[0] = Object.class;
        classes[1] = ProxiedPlayer.class;
        classes[2] = Manager.ServerType.class;
        return MethodType.methodType(void.class, classes);
    }

    /**
     * Cell 89 supplies the Manager passed as the receiver of cell 88.
     */
    private static Manager getConnectionSource() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2004\u2000\u2003\u2009\u2006\u200c\u200f\u200f\u200b\u200d", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 90 receives the shared ConcurrentHashMap and the player, both as Objects. It returns an
     * Object that execute discards.
     */
    private static Object registerPlayer(final Object target, final Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2008\u200e\u2001\u200a\u2007\u2000\u200c\u2007\u2008\u2005", objectObjectToObjectType(), 1,
                        "\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b38\u0b39\u0b24\u0b21\u0b63\u0b2e\u0b22\u0b23\u0b2e\u0b38\u0b3f\u0b3f\u0b28\u0b23\u0b39\u0b63\u0b0e\u0b22\u0b23\u0b2e\u0b38\u0b3f\u0b3f\u0b28\u0b23\u0b39\u0b05\u0b2c\u0b3e\u0b25\u0b00\u0b2c\u0b3d",
                        "\u0bc3\u0bd4\u0bdc\u0bde\u0bc7\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fb\u20d6\u20de\u20d1\u20d7\u20c0\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20fb\u20d6\u20de\u20d1\u20d7\u20c0\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }

        try {
            // The (Object) cast looks redundant but fixes the call's return type as Object for
            // invokeExact, matching objectObjectToObjectType().
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Used only by cell 90.
     */
    private static MethodType objectObjectToObjectType() {
        // Must stay in step with the argument and cast types used at the invokeExact in registerPlayer.
        return MethodType.methodType(java.lang.Object.class, new Class[]{java.lang.Object.class, java.lang.Object.class});
    }

    /**
     * Supplies the Manager for the confirmation text produced by cell 93.
     */
    private static Manager registeredManager() {
        // Linked the same way as getConnectionSource, but kept in cell 91, so it is bootstrapped and cached
        // separately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2009\u200b\u200d\u200a\u2007\u200e\u200a\u2002\u2006\u200d", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 92 sends the confirmation text to the player. It runs only after cells 85, 88 and 90
     * have returned normally.
     */
    private static void sendRegistered(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2008\u2005\u200d\u2002\u2001\u2008\u2007\u2007\u2002\u200f", messageSendType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 93 returns the confirmation text for the Manager from cell 91 and the key decoded by
     * cell 94.
     */
    private static String registeredMessage(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2002\u2007\u2006\u2001\u200a\u2009\u2005\u2005\u2009\u200f", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 94 decodes the confirmation key for cell 93.
     */
    private static String decodeRegisteredKey(final Object target, final int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                // Linked through bootstrapHandle with only a name and a type, unlike the member
                // sites.
                linked = CallSiteLinkage.keep(94, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }

        try {
            // The index goes in as a primitive int and the result is cast to String, and both must
            // match decoderType exactly; an Integer argument would not match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 95 decides whether the extra message goes out after confirmation. Its only argument is
     * the Manager from cell 96.
     */
    private static boolean isRegistered(final Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2009\u2008\u2006\u200a\u2008\u2005\u2003\u2007\u2009\u2004", objectToBooleanType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd8\u0bc2\u0be7\u0bfa\u0bf4\u0bdf\u0bd0\u0bd3\u0bdd\u0bd4", "\u209c\u209d\u20ee"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }

        try {
            // The (boolean) cast gives a primitive boolean result, matching objectToBooleanType().
            // A Boolean cast would not match.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Boolean.TYPE is boolean.class. This type is used only by cell 95.
     */
    private static MethodType objectToBooleanType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{java.lang.Object.class});
    }

    /**
     * Cell 96 supplies the Manager that cell 95 tests.
     */
    private static Manager getPlayerRecordSource() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200f\u2008\u2003\u200e\u2006\u2001\u2006\u2008\u2005\u2008", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 97 produces the Manager for the extra message.
     */
    private static Manager followUpManager() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2004\u2003\u200d\u2004\u2005\u200a\u2009\u200a\u2009\u2002", noArgsToManagerType(), 0,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                        "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }

        try {
            return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 98 sends the extra message. It is linked only when cell 95 returns true.
     */
    private static void sendFollowUp(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u200b\u2006\u2003\u2001\u2002\u200c\u2006\u2008\u2006\u2005", messageSendType(), 1,
                        "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                        "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 99 returns the extra message text for the Manager from cell 97 and the key decoded by
     * cell 100.
     */
    private static String followUpMessage(final Object target, final String text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                        CallSiteLinkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                        "\u2007\u200e\u2005\u2004\u2002\u2007\u2004\u200b\u2002\u200e", objectStringToStringType(), 1,
                        "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                        "\u0bd6\u0bd4\u0bc5\u0be2\u0be5\u0be3",
                        "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 100 decodes the key for cell 99.
     */
    private static String decodeFollowUpKey(final Object target, final int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                // Same arguments as decodeRegisteredKey, but cell 100 caches its own site. It is the last index
                // the array can hold.
                linked = CallSiteLinkage.keep(100, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-vleffl", decoderType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily bootstrapped call sites, cached per cell index together with any linkage failure.
    private static final class CallSiteLinkage {
        /**
         * Each helper uses its own fixed index. If two helpers shared one, the second would reuse
         * the first's site, with the first's type, and its invokeExact would fail.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * Holds what linking produced: a CallSite for the call-site cells, or a MethodHandle for
         * cells 1 and 4. It is null when linking failed.
         */
        final Object value;
        /**
         * Set when linking failed. get() rethrows it on every call, so a failed cell stays failed
         * for as long as the class is loaded.
         */
        final LinkageError error;

        static {
            // Length 101 covers indices 0 to 100, one for each call site of this class, so adding a cell
            // means growing the array.
            cells = new AtomicReferenceArray<CallSiteLinkage>(101);
        }

        /**
         * The object is immutable. Both fields are final and set only here, so a cell never
         * changes once it has been published through the array.
         */
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the link result for index i only if the cell is still empty, then returns
         * whatever the cell holds. If two threads link the same cell at once, both run the
         * bootstrap, but both use the first stored result.
         */
        static CallSiteLinkage keep(final int i, final Object value, final LinkageError linkageError) {
            // compareAndSet leaves an existing entry alone. A result that loses the race is simply
            // dropped, and the return below reads the winner.
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(i);
        }

        /**
         * Returns the stored value for the caller to cast, or throws the stored LinkageError. The
         * error is the same object on every call, so it is not rebuilt.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with the given values and checks its result. In every call here,
         * the values are the Lookup, the name, the MethodType and, for timeUtilsHandle() sites,
         * the flag and three strings.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters, boxing
                // primitives such as the int flag. The array length must match the handle's
                // parameter count: three for bootstrapHandle(), seven for timeUtilsHandle().
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // A result that is not a CallSite fails with ClassCastException. That exception is
                // wrapped in BootstrapMethodError by the handler below.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares the linked target's type with the third value, which in every call here
                // is the requested MethodType. A mismatch throws WrongMethodTypeException, which
                // the handler below wraps as a BootstrapMethodError.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError that can be cached. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three specific exception types and keep the original message.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself. The original failure therefore always stays reachable from the returned
            // error.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The unchecked cast to T is erased, so nothing is checked at run time. At each call
            // site T is inferred as RuntimeException, which lets a checked exception escape
            // without a throws clause. The declared return type only lets callers write throw
            // pass(t); the method never returns normally.
            throw (T) t;
        }
    }
}
