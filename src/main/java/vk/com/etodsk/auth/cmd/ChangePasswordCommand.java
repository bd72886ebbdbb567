/*
 * Handles a proxy command that lets a connected player replace an account password given as two
 * arguments, after a chain of checks that each end the call early with one message. Each call into
 * other code goes through a small private helper: account lookup, hashing, configuration reads,
 * messages and the final account update. The helper links a CallSite once, stores it in the shared
 * 99-cell table in Linkage, and then invokes its target with invokeExact. Two handles feed that
 * table: the local bootstrap, which resolves a method through ReflectionBridge by a base-32 id for
 * every (Object, int) to String decoding site, and a static TimeUtils method for all other sites.
 * The checks run in a fixed order: disabled flag, player sender, existing account, argument count,
 * old-password hash, a lower and an upper integer bound on the new password, and a Manager match
 * test; only then come the account update and the closing message.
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
import net.md_5.bungee.config.Configuration;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.HashManager;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;

/**
 * The command object holds no state of its own: every instance shares the static Linkage table, so
 * a site linked during one execute call serves all later calls from every player.
 */
public class ChangePasswordCommand extends Command {

    /**
     * The name and the single alias are computed by static helpers, because only static code can
     * run before super; null is passed as the Command permission, so the command takes none.
     */
    public ChangePasswordCommand() {
        super(commandName(), null, commandAliases());
    }

    /**
     * Reads the same static flag that execute checks and unboxes it with booleanValue, so a null
     * flag throws NullPointerException while the command is being built; the value itself is not
     * used here.
     */
    private static String commandName() {
        ((Boolean) ReflectionBridge.getStaticField(1291370956)).booleanValue();
        char[] nameChars = "".toCharArray();
        nameChars[4] ^= 0x64e8;
        // The TextMask key takes its upper 16 bits from the left operand and its lower 16 bits
        // from the hex literal, because the shift clears the low half and the literal fits in it;
        // the unmasked text then goes to the cell 0 decoder with a second int key.
        return decodeName(TextMask.unmask(nameChars, 10550 << 16 | 0x4468), 1051011730);
    }

    /**
     * Builds a one-element alias array from a single decoded text, so another alias would need a
     * larger array and a new decoder cell.
     */
    private static String[] commandAliases() {
        String[] aliases = new String[1];
        char[] usageChars = "".toCharArray();
        usageChars[7] ^= 0x2963;
        // By the time the constructor returns, cells 0, 1 and 2 are filled; if any of them failed
        // to link, get rethrows the stored error and the command cannot be constructed.
        aliases[0] = decodeUsage(TextMask.unmask(usageChars, 18274 << 16 | 0x2c76), 347227694);
        return aliases;
    }

    /**
     * Each guard below returns right after its own message, so the account is updated only after
     * every guard passes, and the player gets exactly one message on each path except the disabled
     * one. args[0] is used only for the old-password comparison and args[1] for everything after
     * it; further arguments are ignored.
     */
    @Override
    public void execute(CommandSender sender, String[] args) {
        // The flag is fetched through ReflectionBridge by a numeric id; when it is true the
        // command does nothing, not even a message.
        boolean disabled = (Boolean) ReflectionBridge.getStaticField(1291370956);
        if (disabled) {
            return;
        }

        // Console and other non-player senders get one message through cell 3 and stop, because
        // everything after this needs a ProxiedPlayer for the account lookup.
        if (!(sender instanceof ProxiedPlayer)) {
            char[] deniedChars = "".toCharArray();
            deniedChars[6] ^= 0x58;
            // decodeDenied is evaluated before sendMessage runs, so cell 5 is linked before cell 3
            // on the first console use.
            sendMessage(sender, decodeDenied(TextMask.unmask(deniedChars, 29383 << 16 | 0x765e), -1532182607));
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) sender;
        // The player's name from cell 7 is the only key given to findAccount; a null result is
        // handled just below.
        Account account = findAccount(getPlayerName(player));
        // Without an account the player gets a notice built by concatPrefix from a Manager and a
        // decoded label; no argument has been read yet, so even a call with no arguments lands
        // here first.
        if (account == null) {
            Manager manager = getManager();
            char[] labelChars = "".toCharArray();
            labelChars[6] ^= 0x1105;
            sendNotice(player, concatPrefix(manager,
                    decodeLabel(TextMask.unmask(labelChars, 348 << 16 | 0x64c9), 1615973338)));
            return;
        }

        // Two arguments are required; for example a call with only one argument has args.length 1
        // and gets the hint, while three or more arguments pass this check.
        if (args.length < 2) {
            Manager spareManager = getSpareManager();
            char[] hintChars = "".toCharArray();
            hintChars[3] ^= 0x15f9;
            sendReply(player, joinPrefix(spareManager,
                decodeHint(TextMask.unmask(hintChars, 16676 << 16 | 0x6a02), -1028492937)));
            return;
        }

        // The value read from the account is the side of the comparison that is not hashed here;
        // the other side is built from args[0] and hashed through the HashManager held by the
        // Manager from cell 18.
        String stored = getAccountName(account);
        HashManager hashManager = getHashManager(getDefaultManager());
        String oldPassword = args[0];
        char[] suffixChars = "".toCharArray();
        suffixChars[0] ^= 0x37c8;
        // args[0] passes through two three-argument string steps (cells 19 and 24), each given a
        // decoded text and a second decoded literal, before cell 23 hashes it. The order of these
        // steps fixes the exact hash input, so they must stay in this sequence to match the stored
        // value.
        String cleanedOld = joinHashed(oldPassword,
            decodeSuffix(TextMask.unmask(suffixChars, 13051 << 16 | 0x5db8), -1072829816),
            decodeSuffixBlank("", -1390216798));
        char[] blankChars = "".toCharArray();
        blankChars[0] ^= 0x5aa8;
        String currentHash = hashWithManager(hashManager,
            joinHashInput(cleanedOld, decodeBlank(TextMask.unmask(blankChars, 23842 << 16 | 0x1d69), -1813522801),
                    decodeBlankEmpty("", -1380526244)));

        // The stored value is passed first and the fresh hash second. A mismatch ends the command
        // with a message, so a wrong old password never reaches the checks on args[1].
        if (!isSamePassword(stored, currentHash)) {
            Manager passwordManager = getPasswordManager();
            char[] passwordChars = "".toCharArray();
            passwordChars[1] ^= 0x3c74;
            sendPasswordMessage(player, formatPasswordInfo(passwordManager,
                decodePasswordHint(TextMask.unmask(passwordChars, 25226 << 16 | 0x2c8f), 100587495)));
            return;
        }

        // First check on args[1]: after two string steps (cells 31 and 35) cell 34 turns the
        // result into an int, which is compared with an int read from a Configuration under a
        // decoded key.
        String newPassword = args[1];
        char[] separatorChars = "".toCharArray();
        separatorChars[0] ^= 0x684f;
        String newHash = joinPasswordParts(newPassword,
            decodeSeparatorTwo(TextMask.unmask(separatorChars, 26085 << 16 | 0x2607), 918909406),
            decodeEmptyTwo("", 704025118));
        char[] separatorThreeChars = "".toCharArray();
        separatorThreeChars[0] ^= 0x35b;
        int hashLength = toInt(joinValue(newHash,
            decodeSeparatorThree(TextMask.unmask(separatorThreeChars, 3711 << 16 | 0x14c4), -58919108),
            decodeEmptyThree("", 1342833477)));
        Configuration configuration = getConfiguration(getConfigManager());
        char[] limitKeyChars = "".toCharArray();
        limitKeyChars[18] ^= 0x4e5b;
        // The comparison is strictly less than, so a value equal to the configured number passes;
        // with 6 configured, 5 is rejected and 6 goes on.
        if (hashLength < compareLimit(configuration,
            decodeLimitKey(TextMask.unmask(limitKeyChars, 23258 << 16 | 0x7c59), 1729837347))) {
            Manager limitManager = getLimitManager();
            char[] limitTextChars = "".toCharArray();
            limitTextChars[18] ^= 0x17d1;
            // The rejection text has three parts joined by cell 49: a text formatted with a
            // Manager, a decoded suffix, and a configured number turned into a string by cell 50.
            String limitText = formatLimitMessage(limitManager,
                decodeLimitText(TextMask.unmask(limitTextChars, 31680 << 16 | 0x55bb), 1892008834));
            char[] limitSuffixChars = "".toCharArray();
            limitSuffixChars[5] ^= 0xe9f;
            String limitSuffix = decodeLimitSuffix(TextMask.unmask(limitSuffixChars, 12965 << 16 | 0x486c),
                -1299401057);
            // The number shown is read again from a Configuration got through cells 47 and 46,
            // under its own decoded key from cell 52, rather than reused from the comparison
            // above.
            Configuration limitConfiguration = getLimitConfiguration(getBlockManager());
            char[] valueKeyChars = "".toCharArray();
            valueKeyChars[12] ^= 0x4441;
            sendLimitNotice(player, joinLimitParts(limitText, limitSuffix,
                intToString(compareValue(limitConfiguration,
                    decodeValueKey(TextMask.unmask(valueKeyChars, 20316 << 16 | 0x5543), -459897505)))));
            return;
        }

        // Second check: args[1] is reworked from scratch through cells 53 and 57, then cell 56
        // turns the result into an int.
        String countPassword = args[1];
        char[] valueChars = "".toCharArray();
        valueChars[0] ^= 0x7f2d;
        String cleanedValue = decodeValueKey2(countPassword,
            decodeValueKey2Text(TextMask.unmask(valueChars, 1116 << 16 | 0x558f), -1794350115),
            decodeValueEmpty("", -767943000));
        char[] countKeyChars = "".toCharArray();
        countKeyChars[0] ^= 0x4ca4;
        int length = parseValue(joinCountParts(cleanedValue,
            decodeCountKey(TextMask.unmask(countKeyChars, 15392 << 16 | 0x21df), -1365072146),
            decodeCountEmpty("", 978330807)));
        Configuration countConfiguration = getCountConfiguration(getCountManager());
        char[] countLimitChars = "".toCharArray();
        countLimitChars[15] ^= 0x3cb1;
        // The comparison is strictly greater than, so the configured value itself passes; with 16
        // configured, 16 goes on and 17 is rejected. Together with the earlier check, a value
        // equal to either bound is accepted.
        if (length > compareCount(countConfiguration,
            decodeCountLimit(TextMask.unmask(countLimitChars, 15950 << 16 | 0x1d15), 737354285))) {
            Manager limitsManager = getLimitsManager();
            char[] countTextChars = "".toCharArray();
            countTextChars[10] ^= 0x2292;
            // Built like the first rejection: a formatted text from cell 65, a decoded suffix from
            // cell 67, and a number string from cell 72, all joined by cell 71.
            String countText = formatCountMessage(limitsManager,
                decodeCountText(TextMask.unmask(countTextChars, 1347 << 16 | 0x51fd), 554713609));
            char[] countSuffixChars = "".toCharArray();
            countSuffixChars[0] ^= 0x5e42;
            String countSuffix = decodeCountSuffix(TextMask.unmask(countSuffixChars, 19491 << 16 | 0x41b8),
                1033755948);
            // As with the first bound, the number shown comes from a separate Configuration chain
            // (cells 69, 68, 73, 74), not from the comparison above.
            Configuration countConfig = getCountConfig(getCountSettingsManager());
            char[] countSuffix2Chars = "".toCharArray();
            countSuffix2Chars[4] ^= 0x7049;
            sendCountNotice(player, joinCountInfo(countText, countSuffix,
                countToString(compareCountLimit(countConfig,
                    decodeCountSuffix2(TextMask.unmask(countSuffix2Chars, 3590 << 16 | 0x22bd), 934256703)))));
            return;
        }

        // Third check: cell 80 gives a yes or no from a Manager, a decoded text, and args[1] after
        // two more string steps (cells 77 and 81); true ends the command with a warning.
        Manager alertManager = getAlertManager();
        char[] alertTextChars = "".toCharArray();
        alertTextChars[48] ^= 0x17f3;
        String alertText = decodeAlertText(TextMask.unmask(alertTextChars, 22834 << 16 | 0x23f6), 1628124186);
        String alertPassword = args[1];
        char[] alertKeyChars = "".toCharArray();
        alertKeyChars[0] ^= 0x4d19;
        String alertValue = joinAlertParts(alertPassword,
            decodeAlertKey(TextMask.unmask(alertKeyChars, 9875 << 16 | 0x7e15), 1468476235),
            decodeAlertEmpty("", -563909372));
        char[] alertSeparatorChars = "".toCharArray();
        alertSeparatorChars[0] ^= 0x649f;
        if (matchesAlert(alertManager, alertText,
            joinAlertInfo(alertValue,
                decodeAlertSeparator(TextMask.unmask(alertSeparatorChars, 16762 << 16 | 0x2cfb), 2127412602),
                decodeAlertBlank("", 449488123)))) {
            Manager warnManager = getWarnManager();
            char[] warningChars = "".toCharArray();
            warningChars[23] ^= 0x79f9;
            sendWarning(player, formatWarning(warnManager,
                decodeWarningKey(TextMask.unmask(warningChars, 25272 << 16 | 0x41f), 1044259186)));
            return;
        }

        // Every guard has passed. args[1] is transformed again by cells 88 and 92, and the result
        // goes to cell 91 with the account as target, the only call here that targets the account
        // and returns nothing.
        String updatedPassword = args[1];
        char[] warningKeyChars = "".toCharArray();
        warningKeyChars[0] ^= 0x4b6b;
        String updatedValue = joinWarningParts(updatedPassword,
            decodeWarningKey2(TextMask.unmask(warningKeyChars, 19596 << 16 | 0x17ff), -1266419925),
            decodeWarningEmpty("", -548682396));
        char[] warningSuffixChars = "".toCharArray();
        warningSuffixChars[0] ^= 0x6f0;
        notifyWarning(account, joinWarningInfo(updatedValue,
            decodeWarningSuffix(TextMask.unmask(warningSuffixChars, 1021 << 16 | 0xf3f), -1205188293),
                    decodeWarningBlank("", 842526453)));
        // The closing message comes after the account call; if cell 91 throws, Linkage.pass
        // rethrows it and this message is not sent.
        Manager banManager = getBanManager();
        char[] banChars = "".toCharArray();
        banChars[18] ^= 0x201b;
        sendBanNotice(player, formatBan(banManager,
            decodeBanText(TextMask.unmask(banChars, 11198 << 16 | 0x22e), -1606277408)));
    }

    // Holds each linked call site, or the error raised while linking it, by cell index.
    private static final class Linkage {
        /**
         * One cell per call site or handle, indices 0 to 98, each used by exactly one helper in
         * this class, so a new site needs a free index and a larger array. Cells start null and
         * are filled at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(99);
        /**
         * The linked object: a MethodHandle for cells 1 and 4 and a CallSite for every other cell;
         * it is null when linking failed.
         */
        final Object value;
        /**
         * The error raised while linking, kept so that every later use of the cell rethrows the
         * same error without trying to link again.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet succeeds only on a null cell, and the method
         * returns whatever the cell holds afterwards. When two threads link the same site at once,
         * both get the winner's Linkage; so a failure stored first stays even if another thread
         * linked successfully.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error when linking failed and otherwise returns the value; each caller
         * casts the result to CallSite or MethodHandle according to its cell.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs a bootstrap handle where arguments[2] must be the MethodType the caller will invoke
         * with. Errors pass through unchanged and any other Throwable becomes a
         * BootstrapMethodError, so callers need to catch only LinkageError. Errors that are not
         * LinkageErrors escape those catches and leave the cell empty, so the next call tries to
         * link again.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // MethodType.equals compares the return type and every parameter type; a target of
                // (Object, int) to String matches stringDecodeType, but (Object, Integer) to
                // String does not, and raises WrongMethodTypeException, which is then wrapped.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is; otherwise the error type follows the exception type, so NoSuchMethodException
         * gives NoSuchMethodError, and ClassNotFoundException, which matches none of the checks,
         * stays IncompatibleClassChangeError. The new error's cause is the original cause when
         * there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked or not, without declaring it, because the cast to T is
         * unchecked after erasure. It never returns; the RuntimeException return type only lets
         * callers write throw Linkage.pass(x), so the compiler sees that the branch ends.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Binds a call site to the method whose id is the base-32 number in the site's name.
    private static Object bootstrap(Object lookup, Object name, Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Integer.valueOf with radix 32 reads the digits 0-9 and a-v, so a name of 1v gives
            // 1*32+31 = 63. The Method from ReflectionBridge is unreflected with the caller's
            // Lookup, adapted to the site type by asType, and wrapped in a ConstantCallSite, so
            // the target never changes after linking. A NumberFormatException or
            // WrongMethodTypeException from here is not caught and is wrapped by Linkage.site.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup)
                    .unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32))).asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * Decodes text with key through the site in cell 0, which bootstrapHandle links on first use;
     * this runs from the constructor, so it is the first site linked. Every helper with this
     * (Object, int) to String shape takes the same steps and differs only in its cell index.
     */
    private static String decodeName(Object text, int key) {
        // Reading the cell first means that, once linked, each call costs one array read plus the
        // invoke.
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // The three arguments fill the parameters of bootstrap: this class's Lookup, the
                // site name, and the type the site must have.
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", stringDecodeType()), null);
            } catch (LinkageError err) {
                // A linking failure is stored too, so this cell never links again and every later
                // call rethrows err from get.
                link = Linkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the static types at the call to match stringDecodeType exactly:
            // (Object, int) arguments and a String cast on the result. Declaring text as String,
            // for example, would fail with WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            // Whatever the decoder throws leaves this method unchanged through pass, checked
            // exceptions included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2; its only caller is commandAliases, so it is linked while the command object is
     * built, after cell 0 and its handle in cell 1 already exist.
     */
    private static String decodeUsage(Object text, int key) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 decodes the label that concatPrefix joins to a Manager for players without an
     * account; a failure stored here repeats for every such player for as long as this class stays
     * loaded.
     */
    private static String decodeLabel(Object text, int key) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 decodes the text sent when fewer than two arguments are given; it links only on the
     * first such call.
     */
    private static String decodeHint(Object text, int key) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 decodes the text for non-player senders; its linking reuses cell 1, already filled
     * during construction, so only cell 5 is new on the first console use.
     */
    private static String decodeDenied(Object text, int key) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44 decodes the text that cell 43 formats with the Manager from cell 42; this forms the
     * first part of the lower-bound rejection.
     */
    private static String decodeLimitText(Object text, int key) {
        Linkage link = Linkage.cells.get(44);
        if (link == null) {
            try {
                link = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(44, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45 decodes the middle part of the lower-bound rejection, passed as the first
     * CharSequence to joinLimitParts.
     */
    private static String decodeLimitSuffix(Object text, int key) {
        Linkage link = Linkage.cells.get(45);
        if (link == null) {
            try {
                link = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(45, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41 decodes the key given to compareLimit with the Configuration from cells 39 and 38;
     * the number shown in the message is read under a different key, from cell 52.
     */
    private static String decodeLimitKey(Object text, int key) {
        Linkage link = Linkage.cells.get(41);
        if (link == null) {
            try {
                link = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(41, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 76 decodes the text passed as the first String to matchesAlert, between the Manager and
     * the transformed args[1].
     */
    private static String decodeAlertText(Object text, int key) {
        Linkage link = Linkage.cells.get(76);
        if (link == null) {
            try {
                link = Linkage.keep(76,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(76, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 78 decodes the first text that joinAlertParts in cell 77 applies to args[1].
     */
    private static String decodeAlertKey(Object text, int key) {
        Linkage link = Linkage.cells.get(78);
        if (link == null) {
            try {
                link = Linkage.keep(78,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(78, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 79 decodes a literal given at the call site instead of unmasked text; the result is the
     * second text for cell 77.
     */
    private static String decodeAlertEmpty(Object text, int key) {
        Linkage link = Linkage.cells.get(79);
        if (link == null) {
            try {
                link = Linkage.keep(79,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(79, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 82 decodes the first text for joinAlertInfo in cell 81, the last step before
     * matchesAlert.
     */
    private static String decodeAlertSeparator(Object text, int key) {
        Linkage link = Linkage.cells.get(82);
        if (link == null) {
            try {
                link = Linkage.keep(82,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(82, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 83 decodes a literal given at the call site; it is the second text for cell 81.
     */
    private static String decodeAlertBlank(Object text, int key) {
        Linkage link = Linkage.cells.get(83);
        if (link == null) {
            try {
                link = Linkage.keep(83,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(83, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 decodes the first text that joinHashed in cell 19 applies to args[0] on the
     * old-password path.
     */
    private static String decodeSuffix(Object text, int key) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25 decodes the first text for joinHashInput in cell 24, whose output is the exact input
     * hashed by cell 23.
     */
    private static String decodeBlank(Object text, int key) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 decodes the text that cell 29 formats when the old-password hash does not match.
     */
    private static String decodePasswordHint(Object text, int key) {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(30, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32 decodes the first text for cell 31, the first step on args[1] for the lower-bound
     * check.
     */
    private static String decodeSeparatorTwo(Object text, int key) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(32, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33 decodes a literal given at the call site; it is the second text for cell 31.
     */
    private static String decodeEmptyTwo(Object text, int key) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(33, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36 decodes the first text for cell 35, whose result toInt in cell 34 turns into the
     * value tested against the lower bound.
     */
    private static String decodeSeparatorThree(Object text, int key) {
        Linkage link = Linkage.cells.get(36);
        if (link == null) {
            try {
                link = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(36, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37 decodes a literal given at the call site; it is the second text for cell 35.
     */
    private static String decodeEmptyThree(Object text, int key) {
        Linkage link = Linkage.cells.get(37);
        if (link == null) {
            try {
                link = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(37, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52 decodes the key under which cell 51 reads the number shown at the end of the
     * lower-bound rejection.
     */
    private static String decodeValueKey(Object text, int key) {
        Linkage link = Linkage.cells.get(52);
        if (link == null) {
            try {
                link = Linkage.keep(52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(52, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Despite its name, this helper does not decode: cell 53 is linked through timeUtilsHandle
     * with flag 1 and concatType, taking a target and two CharSequences. It is the first step on
     * args[1] for the upper-bound check.
     */
    private static String decodeValueKey2(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(53);
        if (link == null) {
            try {
                link = Linkage.keep(53,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(53, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 54 decodes the first text passed to cell 53 with args[1].
     */
    private static String decodeValueKey2Text(Object text, int key) {
        Linkage link = Linkage.cells.get(54);
        if (link == null) {
            try {
                link = Linkage.keep(54,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(54, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 55 decodes a literal given at the call site; it is the second text for cell 53.
     */
    private static String decodeValueEmpty(Object text, int key) {
        Linkage link = Linkage.cells.get(55);
        if (link == null) {
            try {
                link = Linkage.keep(55,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(55, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 58 decodes the first text for joinCountParts in cell 57, whose result parseValue in
     * cell 56 turns into an int.
     */
    private static String decodeCountKey(Object text, int key) {
        Linkage link = Linkage.cells.get(58);
        if (link == null) {
            try {
                link = Linkage.keep(58,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(58, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 59 decodes a literal given at the call site; it is the second text for cell 57.
     */
    private static String decodeCountEmpty(Object text, int key) {
        Linkage link = Linkage.cells.get(59);
        if (link == null) {
            try {
                link = Linkage.keep(59,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(59, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 67 decodes the middle part of the upper-bound rejection, the first CharSequence for
     * cell 71.
     */
    private static String decodeCountSuffix(Object text, int key) {
        Linkage link = Linkage.cells.get(67);
        if (link == null) {
            try {
                link = Linkage.keep(67,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(67, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 74 decodes the key under which cell 73 reads the number shown at the end of the
     * upper-bound rejection.
     */
    private static String decodeCountSuffix2(Object text, int key) {
        Linkage link = Linkage.cells.get(74);
        if (link == null) {
            try {
                link = Linkage.keep(74,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(74, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 66 decodes the text that cell 65 formats with the Manager from cell 64, the first part
     * of the upper-bound rejection.
     */
    private static String decodeCountText(Object text, int key) {
        Linkage link = Linkage.cells.get(66);
        if (link == null) {
            try {
                link = Linkage.keep(66,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(66, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 87 decodes the text that formatWarning in cell 86 uses when matchesAlert returns true.
     */
    private static String decodeWarningKey(Object text, int key) {
        Linkage link = Linkage.cells.get(87);
        if (link == null) {
            try {
                link = Linkage.keep(87,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(87, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 89 decodes the first text for joinWarningParts in cell 88 on the update path.
     */
    private static String decodeWarningKey2(Object text, int key) {
        Linkage link = Linkage.cells.get(89);
        if (link == null) {
            try {
                link = Linkage.keep(89,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(89, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 90 decodes a literal given at the call site; it is the second text for cell 88.
     */
    private static String decodeWarningEmpty(Object text, int key) {
        Linkage link = Linkage.cells.get(90);
        if (link == null) {
            try {
                link = Linkage.keep(90,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(90, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 93 decodes the first text for joinWarningInfo in cell 92, whose output goes to the
     * account through cell 91.
     */
    private static String decodeWarningSuffix(Object text, int key) {
        Linkage link = Linkage.cells.get(93);
        if (link == null) {
            try {
                link = Linkage.keep(93,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(93, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 94 decodes a literal given at the call site; it is the second text for cell 92.
     */
    private static String decodeWarningBlank(Object text, int key) {
        Linkage link = Linkage.cells.get(94);
        if (link == null) {
            try {
                link = Linkage.keep(94,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(94, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 98, the last index in the table, decodes the closing message text; it is linked only
     * after the first call that reaches the account update.
     */
    private static String decodeBanText(Object text, int key) {
        Linkage link = Linkage.cells.get(98);
        if (link == null) {
            try {
                link = Linkage.keep(98,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(98, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 decodes a literal given at the call site; it is the second text for joinHashed in
     * cell 19.
     */
    private static String decodeSuffixBlank(Object text, int key) {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26 decodes a literal given at the call site; it is the second text for joinHashInput in
     * cell 24.
     */
    private static String decodeBlankEmpty(Object text, int key) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 63 decodes the key given to compareCount with the Configuration from cells 61 and 60,
     * for the strict greater-than test.
     */
    private static String decodeCountLimit(Object text, int key) {
        Linkage link = Linkage.cells.get(63);
        if (link == null) {
            try {
                link = Linkage.keep(63,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", stringDecodeType()), null);
            } catch (LinkageError err) {
                link = Linkage.keep(63, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(text, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a MethodHandle rather than a CallSite: a static method of this class with the
     * (Object, Object, Object) to Object shape that bootstrap has. It is first linked while the
     * constructor decodes the command name. Reflective failures are turned into errors by
     * Linkage.failure, so the cell stores only LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectErr) {
                link = Linkage.keep(1, null, Linkage.failure(reflectErr));
            } catch (LinkageError err) {
                link = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Three Object parameters and an Object result, matching bootstrap's declared signature, which
     * findStatic needs even though the callers pass a Lookup, a String and a MethodType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (Object, int) to String; both the target type check in Linkage.site and every decoder's
     * invokeExact depend on this exact shape.
     */
    private static MethodType stringDecodeType() {
        Class<?>[] types = new Class<?>[] { Object.class, int.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 8 is a no-argument site linked through TimeUtils with flag 0. Lookup, name and type
     * plus the flag and three texts fill the handle's seven Object parameters. The Manager it
     * returns is used by concatPrefix for the no-account notice.
     */
    private static Manager getManager() {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(8, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, a void (Object, String) site; the target is the CommandSender before any cast to
     * ProxiedPlayer, which is why the parameter is Object.
     */
    private static void sendMessage(Object target, String message) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(3, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 uses flag 0 and accountLookupType, (String) to Account; the Account cast on
     * invokeExact must match that return type exactly.
     */
    private static Account findAccount(String name) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", accountLookupType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(6, null, err);
            }
        }
        try {
            return (Account) ((CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, (Object) to String with the player as target; its result is the only key findAccount
     * receives.
     */
    private static String getPlayerName(Object target) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, a void (Object, String) site that sends the no-account notice built by cell 10.
     */
    private static void sendNotice(Object target, String message) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(9, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, (Object, String) to String: a Manager target and a decoded label, whose result goes
     * straight to sendNotice.
     */
    private static String concatPrefix(Object target, String value) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 returns the Manager used for the short-argument hint; the thirteen Manager getters
     * share managerType but each links its own cell.
     */
    private static Manager getSpareManager() {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(12, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, a void (Object, String) site that sends the short-argument hint to the player.
     */
    private static void sendReply(Object target, String message) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(13, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 has the same shape as cell 10 but is linked separately, since sharing a type does
     * not share a link.
     */
    private static String joinPrefix(Object target, String value) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 takes the account as target; its String result is the stored side of the comparison
     * in cell 22.
     */
    private static String getAccountName(Object target) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 uses hashManagerType and takes the Manager from cell 18 as target; the HashManager
     * it returns is the target of cell 23.
     */
    private static HashManager getHashManager(Object target) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", hashManagerType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(17, null, err);
            }
        }
        try {
            return (HashManager) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 returns the Manager whose HashManager hashes the old password.
     */
    private static Manager getDefaultManager() {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(18, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19, the first string step on args[0]. Its declared CharSequence parameters, not the
     * String values callers pass, are what invokeExact checks against concatType.
     */
    private static String joinHashed(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, (Object, Object) to boolean. The primitive boolean cast on invokeExact must match
     * objectsEqualType; a Boolean cast would not link at the call.
     */
    private static boolean isSamePassword(Object target, Object other) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectsEqualType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(22, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(target, other);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23 takes the HashManager as target and the output of cell 24 as the value; its result
     * is compared with the stored value.
     */
    private static String hashWithManager(Object target, String value) {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                link = Linkage.keep(23,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24, the second string step on the old password, applied to the output of cell 19.
     */
    private static String joinHashInput(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27 returns the Manager used to format the wrong-password message.
     */
    private static Manager getPasswordManager() {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(27, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28 sends the wrong-password message, after which execute returns.
     */
    private static void sendPasswordMessage(Object target, String message) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(28, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29 formats the decoded wrong-password text from cell 30 with the Manager from cell 27.
     */
    private static String formatPasswordInfo(Object target, String value) {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 takes args[1] as target; it is the first of two steps before toInt.
     */
    private static String joinPasswordParts(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(31, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34, (Object) to int; the int it returns is tested with strict less-than against cell
     * 40.
     */
    private static int toInt(Object target) {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", intType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(34, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35 applies the second string step to the output of cell 31.
     */
    private static String joinValue(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(35);
        if (link == null) {
            try {
                link = Linkage.keep(35,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(35, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38 uses configurationType and takes the Manager from cell 39 as target; the
     * Configuration it returns is read by compareLimit.
     */
    private static Configuration getConfiguration(Object target) {
        Linkage link = Linkage.cells.get(38);
        if (link == null) {
            try {
                link = Linkage.keep(38,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", configurationType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(38, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39 returns the Manager that holds the Configuration for the lower-bound comparison.
     */
    private static Manager getConfigManager() {
        Linkage link = Linkage.cells.get(39);
        if (link == null) {
            try {
                link = Linkage.keep(39,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(39, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40, (Object, String) to int: the Configuration target plus the decoded key from cell 41
     * give the lower bound.
     */
    private static int compareLimit(Object target, String key) {
        Linkage link = Linkage.cells.get(40);
        if (link == null) {
            try {
                link = Linkage.keep(40,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToIntType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(40, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42 returns the Manager that formats the first part of the lower-bound rejection.
     */
    private static Manager getLimitManager() {
        Linkage link = Linkage.cells.get(42);
        if (link == null) {
            try {
                link = Linkage.keep(42,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(42, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43 formats the decoded text from cell 44; its result is the target of joinLimitParts.
     */
    private static String formatLimitMessage(Object target, String value) {
        Linkage link = Linkage.cells.get(43);
        if (link == null) {
            try {
                link = Linkage.keep(43,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(43, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46 returns the Configuration from which the shown lower-bound number is read again.
     */
    private static Configuration getLimitConfiguration(Object target) {
        Linkage link = Linkage.cells.get(46);
        if (link == null) {
            try {
                link = Linkage.keep(46,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", configurationType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(46, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47 returns the Manager that is the target of cell 46.
     */
    private static Manager getBlockManager() {
        Linkage link = Linkage.cells.get(47);
        if (link == null) {
            try {
                link = Linkage.keep(47,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(47, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48 sends the lower-bound rejection, after which execute returns.
     */
    private static void sendLimitNotice(Object target, String message) {
        Linkage link = Linkage.cells.get(48);
        if (link == null) {
            try {
                link = Linkage.keep(48,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(48, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49 uses concatType with the formatted text as target, then the decoded suffix and the
     * number string as the two CharSequences, in that order.
     */
    private static String joinLimitParts(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(49);
        if (link == null) {
            try {
                link = Linkage.keep(49,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(49, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50 uses flag 0 and intToStringType, (int) to String; the primitive int goes through
     * invokeExact unboxed, and its output ends the lower-bound rejection.
     */
    private static String intToString(int value) {
        Linkage link = Linkage.cells.get(50);
        if (link == null) {
            try {
                link = Linkage.keep(50,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", intToStringType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(50, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 51 reads an int from the Configuration from cell 46 under the key from cell 52, for
     * display only.
     */
    private static int compareValue(Object target, String key) {
        Linkage link = Linkage.cells.get(51);
        if (link == null) {
            try {
                link = Linkage.keep(51,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToIntType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(51, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 56, (Object) to int; its result is tested with strict greater-than against cell 62.
     */
    private static int parseValue(Object target) {
        Linkage link = Linkage.cells.get(56);
        if (link == null) {
            try {
                link = Linkage.keep(56,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", intType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(56, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 57 applies the second string step to the output of cell 53.
     */
    private static String joinCountParts(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(57);
        if (link == null) {
            try {
                link = Linkage.keep(57,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(57, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 60 returns the Configuration, held by the Manager from cell 61, for the upper-bound
     * comparison.
     */
    private static Configuration getCountConfiguration(Object target) {
        Linkage link = Linkage.cells.get(60);
        if (link == null) {
            try {
                link = Linkage.keep(60,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", configurationType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(60, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 61 returns the Manager that is the target of cell 60.
     */
    private static Manager getCountManager() {
        Linkage link = Linkage.cells.get(61);
        if (link == null) {
            try {
                link = Linkage.keep(61,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(61, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 62 reads the upper bound from the Configuration from cell 60 under the key from cell
     * 63.
     */
    private static int compareCount(Object target, String key) {
        Linkage link = Linkage.cells.get(62);
        if (link == null) {
            try {
                link = Linkage.keep(62,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToIntType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(62, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 64 returns the Manager that formats the first part of the upper-bound rejection.
     */
    private static Manager getLimitsManager() {
        Linkage link = Linkage.cells.get(64);
        if (link == null) {
            try {
                link = Linkage.keep(64,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(64, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 65 formats the decoded text from cell 66; its result is the target of joinCountInfo.
     */
    private static String formatCountMessage(Object target, String value) {
        Linkage link = Linkage.cells.get(65);
        if (link == null) {
            try {
                link = Linkage.keep(65,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(65, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 68 returns the Configuration from which the shown upper-bound number is read again.
     */
    private static Configuration getCountConfig(Object target) {
        Linkage link = Linkage.cells.get(68);
        if (link == null) {
            try {
                link = Linkage.keep(68,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", configurationType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(68, null, err);
            }
        }
        try {
            return (Configuration) ((CallSite) link.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 69 returns the Manager that is the target of cell 68.
     */
    private static Manager getCountSettingsManager() {
        Linkage link = Linkage.cells.get(69);
        if (link == null) {
            try {
                link = Linkage.keep(69,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(69, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 70 sends the upper-bound rejection, after which execute returns.
     */
    private static void sendCountNotice(Object target, String message) {
        Linkage link = Linkage.cells.get(70);
        if (link == null) {
            try {
                link = Linkage.keep(70,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(70, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 71 joins the formatted text, the decoded suffix from cell 67 and the number string from
     * cell 72, in that order.
     */
    private static String joinCountInfo(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(71);
        if (link == null) {
            try {
                link = Linkage.keep(71,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(71, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 72 uses flag 0 and intToStringType, like cell 50, but is linked independently for the
     * upper-bound message.
     */
    private static String countToString(int value) {
        Linkage link = Linkage.cells.get(72);
        if (link == null) {
            try {
                link = Linkage.keep(72,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", intToStringType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(72, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 73 reads an int from the Configuration from cell 68 under the key from cell 74, for
     * display only.
     */
    private static int compareCountLimit(Object target, String key) {
        Linkage link = Linkage.cells.get(73);
        if (link == null) {
            try {
                link = Linkage.keep(73,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToIntType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(73, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(target, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 75 returns the Manager that is the target of matchesAlert.
     */
    private static Manager getAlertManager() {
        Linkage link = Linkage.cells.get(75);
        if (link == null) {
            try {
                link = Linkage.keep(75,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(75, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 77 takes args[1] as target; it is the first of two steps before matchesAlert.
     */
    private static String joinAlertParts(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(77);
        if (link == null) {
            try {
                link = Linkage.keep(77,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(77, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 80 is the only (Object, String, String) to boolean site: a Manager target, a decoded
     * text and the transformed args[1]; true stops the update.
     */
    private static boolean matchesAlert(Object target, String first, String second) {
        Linkage link = Linkage.cells.get(80);
        if (link == null) {
            try {
                link = Linkage.keep(80,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringStringToBoolType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(80, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 81 applies the second string step to the output of cell 77; its result is the last
     * argument of matchesAlert.
     */
    private static String joinAlertInfo(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(81);
        if (link == null) {
            try {
                link = Linkage.keep(81,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(81, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 84 returns the Manager that formats the warning sent when matchesAlert returns true.
     */
    private static Manager getWarnManager() {
        Linkage link = Linkage.cells.get(84);
        if (link == null) {
            try {
                link = Linkage.keep(84,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(84, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 85 sends that warning, after which execute returns.
     */
    private static void sendWarning(Object target, String message) {
        Linkage link = Linkage.cells.get(85);
        if (link == null) {
            try {
                link = Linkage.keep(85,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(85, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 86 formats the decoded text from cell 87 with the Manager from cell 84.
     */
    private static String formatWarning(Object target, String value) {
        Linkage link = Linkage.cells.get(86);
        if (link == null) {
            try {
                link = Linkage.keep(86,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(86, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 88 takes args[1] as target; it is the first of the two steps whose result goes to the
     * account.
     */
    private static String joinWarningParts(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(88);
        if (link == null) {
            try {
                link = Linkage.keep(88,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(88, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 91 is a void (Object, String) site whose target is the Account and whose value is the
     * output of cell 92; it runs only after every check has passed.
     */
    private static void notifyWarning(Object target, String value) {
        Linkage link = Linkage.cells.get(91);
        if (link == null) {
            try {
                link = Linkage.keep(91,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(91, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 92 applies the second string step to the output of cell 88 before the account call.
     */
    private static String joinWarningInfo(Object target, CharSequence first, CharSequence second) {
        Linkage link = Linkage.cells.get(92);
        if (link == null) {
            try {
                link = Linkage.keep(92,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", concatType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(92, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 95 returns the Manager that formats the closing message.
     */
    private static Manager getBanManager() {
        Linkage link = Linkage.cells.get(95);
        if (link == null) {
            try {
                link = Linkage.keep(95,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", managerType(), 0, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(95, null, err);
            }
        }
        try {
            return (Manager) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 96 sends the closing message, the last call on the success path.
     */
    private static void sendBanNotice(Object target, String message) {
        Linkage link = Linkage.cells.get(96);
        if (link == null) {
            try {
                link = Linkage.keep(96,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", voidStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(96, null, err);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(target, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 97 formats the decoded text from cell 98 with the Manager from cell 95.
     */
    private static String formatBan(Object target, String value) {
        Linkage link = Linkage.cells.get(97);
        if (link == null) {
            try {
                link = Linkage.keep(97,
                        Linkage.site(timeUtilsHandle(), MethodHandles.lookup(),
                            "", objectStringToStringType(), 1, "", "", ""),
                        null);
            } catch (LinkageError err) {
                link = Linkage.keep(97, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 holds a MethodHandle to a static TimeUtils method with seven Object parameters, and
     * it links every site that is not a decoder. It is first needed by the first execute call that
     * gets past the disabled flag. Reflective failures are turned into errors by Linkage.failure.
     */
    private static MethodHandle timeUtilsHandle() {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4,
                        MethodHandles.lookup().findStatic(TimeUtils.class, "",
                                timeUtilsType()),
                        null);
            } catch (ReflectiveOperationException reflectErr) {
                link = Linkage.keep(4, null, Linkage.failure(reflectErr));
            } catch (LinkageError err) {
                link = Linkage.keep(4, null, err);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Seven Object parameters to hold lookup, name, type, the int flag (boxed by the varargs call
     * to Linkage.site) and three texts. Each site here using flag 0 has no leading Object
     * parameter, and each site using 1 has one.
     */
    private static MethodType timeUtilsType() {
        Class<?>[] types = new Class<?>[] {
            Object.class, Object.class, Object.class, Object.class,
            Object.class, Object.class, Object.class
        };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Used by cells 7 and 16, both of which take a single target and return a String.
     */
    private static MethodType objectToStringType() {
        Class<?>[] types = new Class<?>[] { Object.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Used by cells 10, 14, 23, 29, 43, 65, 86 and 97; it has the same parameters as
     * voidStringType, and only the String return tells the two apart in the check in Linkage.site.
     */
    private static MethodType objectStringToStringType() {
        Class<?>[] types = new Class<?>[] { Object.class, String.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Used by cells 3, 9, 13, 28, 48, 70, 85, 91 and 96, each invoked as a statement with no cast,
     * which matches the void return for invokeExact.
     */
    private static MethodType voidStringType() {
        Class<?>[] types = new Class<?>[] { Object.class, String.class };
        return MethodType.methodType(void.class, types);
    }

    /**
     * Used by cells 40, 51, 62 and 73, each reading an int from a Configuration target under a
     * String key.
     */
    private static MethodType objectStringToIntType() {
        Class<?>[] types = new Class<?>[] { Object.class, String.class };
        return MethodType.methodType(int.class, types);
    }

    /**
     * Used only by cell 80.
     */
    private static MethodType objectStringStringToBoolType() {
        Class<?>[] types = new Class<?>[] { Object.class, String.class, String.class };
        return MethodType.methodType(boolean.class, types);
    }

    /**
     * Used by twelve cells: 19, 24, 31, 35, 49, 53, 57, 71, 77, 81, 88 and 92. Each helper
     * declares CharSequence parameters, so its invokeExact call matches this type even when it is
     * given Strings.
     */
    private static MethodType concatType() {
        Class<?>[] types = new Class<?>[] { Object.class, CharSequence.class, CharSequence.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Used by cells 34 and 56, which turn a transformed args[1] into the int compared against a
     * bound.
     */
    private static MethodType intType() {
        Class<?>[] types = new Class<?>[] { Object.class };
        return MethodType.methodType(int.class, types);
    }

    /**
     * Used by cells 50 and 72, both linked with flag 0, since this type has no leading Object
     * parameter.
     */
    private static MethodType intToStringType() {
        Class<?>[] types = new Class<?>[] { int.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Used only by cell 17, with a Manager target.
     */
    private static MethodType hashManagerType() {
        Class<?>[] types = new Class<?>[] { Object.class };
        return MethodType.methodType(HashManager.class, types);
    }

    /**
     * Used by cells 38, 46, 60 and 68, each taking a Manager target.
     */
    private static MethodType configurationType() {
        Class<?>[] types = new Class<?>[] { Object.class };
        return MethodType.methodType(Configuration.class, types);
    }

    /**
     * Used only by cell 6, linked with flag 0; the single String is the player's name.
     */
    private static MethodType accountLookupType() {
        Class<?>[] types = new Class<?>[] { String.class };
        return MethodType.methodType(Account.class, types);
    }

    /**
     * Used only by cell 22, with the stored value first and the fresh hash second.
     */
    private static MethodType objectsEqualType() {
        Class<?>[] types = new Class<?>[] { Object.class, Object.class };
        return MethodType.methodType(boolean.class, types);
    }

    /**
     * No parameters, used by the thirteen Manager getters: cells 8, 12, 18, 27, 39, 42, 47, 61,
     * 64, 69, 75, 84 and 95, each linked with flag 0.
     */
    private static MethodType managerType() {
        Class<?>[] types = new Class<?>[] {};
        return MethodType.methodType(Manager.class, types);
    }

}
