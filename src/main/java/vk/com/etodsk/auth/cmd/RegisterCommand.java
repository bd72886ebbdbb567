package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.HashManager;
import vk.com.etodsk.auth.Logination$1$TimeUtils;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;

public class RegisterCommand extends Command {
    public RegisterCommand() {
        super(commandName(), null, commandAliases());
    }

    private static String commandName() {
        ((Boolean) ReflectionBridge.getStaticField(-1083784678)).booleanValue();
        char[] nameChars = "".toCharArray();
        nameChars[3] ^= 0x2f91;
        return decodeString(TextMask.unmask(nameChars, 14190 << 16 | 0x2224), -899129752);
    }

    private static String[] commandAliases() {
        String[] aliases = new String[(int) ((long) -1200431843 ^ -1200431844)];
        char[] aliasChars = "".toCharArray();
        aliasChars[0] ^= 0x654;
        aliases[(int) ((long) 975054162 ^ 975054162)] = decodeAlias(TextMask.unmask(aliasChars, 27907 << 16 | 0x22df),
                1919882431);
        return aliases;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        boolean cmconsole = (Boolean) ReflectionBridge.getStaticField(-1083784678);
        if (!cmconsole && !cmconsole) {
            if (!(sender instanceof ProxiedPlayer) && !cmconsole) {
                if (!cmconsole && !cmconsole) {
                    char[] keyChars = ""
                            .toCharArray();
                    keyChars[26] ^= 0x272d;
                    sendMessage(sender, decodeConsoleMessage(TextMask.unmask(keyChars, 24888 << 16 | 0x5b57), 909406018));
                    if (!cmconsole && !cmconsole) {
                        return;
                    }
                }
            } else if (!cmconsole) {
                ProxiedPlayer player = (ProxiedPlayer) sender;
                if (!cmconsole && !cmconsole) {
                    Account account = findAccount(playerName(player));
                    if (!cmconsole && !cmconsole) {
                        if (account != null) {
                            if (!cmconsole && !cmconsole) {
                                Manager manager = getManager();
                                char[] keyChars = ""
                                        .toCharArray();
                                keyChars[18] ^= 0x4b79;
                                sendAlreadyRegistered(player, alreadyRegisteredMessage(manager,
                                        decodeAlreadyRegisteredKey(TextMask.unmask(keyChars, 9631 << 16 | 0xb2a), 617620786)));
                                if (!cmconsole && !cmconsole) {
                                    return;
                                }
                            }
                        } else if (!cmconsole) {
                            if (args.length < (int) ((long) 598607565 ^ 598607564) && !cmconsole) {
                                if (!cmconsole && !cmconsole) {
                                    Manager manager = usageManager();
                                    char[] keyChars = ""
                                            .toCharArray();
                                    keyChars[3] ^= 0x2d6f;
                                    sendUsage(player,
                                            usageMessage(manager, decodeUsageKey(TextMask.unmask(keyChars, 16498 << 16 | 0xca7), 1049930823)));
                                    if (!cmconsole && !cmconsole) {
                                        return;
                                    }
                                }
                            } else if (!cmconsole) {
                                String password = args[(int) ((long) 1169249904 ^ 1169249904)];
                                char[] searchChars = "".toCharArray();
                                searchChars[0] ^= 0x46ed;
                                String stripped = replaceText(password, decodeMinSearch(TextMask.unmask(searchChars, 12837 << 16 | 0x6424), 1365600502),
                                        decodeMinReplacement("", 981505415));
                                char[] secondSearchChars = "".toCharArray();
                                secondSearchChars[0] ^= 0xea7;
                                int min = parseInt(replaceAgainForMin(stripped, decodeMinSecondSearch(TextMask.unmask(secondSearchChars, 25411 << 16 | 0x2548), 1439541292),
                                        decodeMinSecondReplacement("", -1896851101)));
                                Configuration configuration = getConfiguration(minCheckManager());
                                char[] settingChars = ""
                                        .toCharArray();
                                settingChars[18] ^= 0x72e3;
                                if (min < getInt(configuration, decodeMinLengthKey(TextMask.unmask(settingChars, 12984 << 16 | 0x32d2), 987584464))
                                        && !cmconsole) {
                                    if (!cmconsole && !cmconsole) {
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
                                        Configuration settings = tooShortConfig(tooShortConfigManager());
                                        char[] minKeyChars = ""
                                                .toCharArray();
                                        minKeyChars[7] ^= 0x1c9b;
                                        sendTooShort(player,
                                                fillTooShortMessage(shortPassword, placeholder,
                                                minLengthText(tooShortMinSetting(settings,
                                                decodeTooShortMinKey(TextMask.unmask(minKeyChars, 10902 << 16 | 0x11c7), 322338793)))));
                                        if (!cmconsole && !cmconsole) {
                                            return;
                                        }
                                    }
                                } else if (!cmconsole) {
                                    String maxPassword = args[(int) ((long) 1950542643 ^ 1950542643)];
                                    char[] maxSearchChars = "".toCharArray();
                                    maxSearchChars[0] ^= 0x5976;
                                    String maxStripped = stripForMax(maxPassword, decodeMaxSearch(TextMask.unmask(maxSearchChars, 7583 << 16 | 0x1615), 1164930504),
                                            decodeMaxReplacement("", -1862937362));
                                    char[] maxSecondSearchChars = "".toCharArray();
                                    maxSecondSearchChars[0] ^= 0x5f42;
                                    int max = parseMaxInput(stripMoreForMax(maxStripped, decodeMaxSecondSearch(TextMask.unmask(maxSecondSearchChars, 10299 << 16 | 0x23dc), 44650130),
                                            decodeMaxSecondReplacement("", 468262348)));
                                    Configuration maxSettings = maxCheckConfig(maxCheckManager());
                                    char[] maxSettingChars = ""
                                            .toCharArray();
                                    maxSettingChars[16] ^= 0x5558;
                                    if (max > maxLengthSetting(maxSettings,
                                            decodeMaxLengthKey(TextMask.unmask(maxSettingChars, 13697 << 16 | 0x1bed), 1992321339)) && !cmconsole) {
                                        if (!cmconsole && !cmconsole) {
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
                                            Configuration settings = tooLongConfig(tooLongConfigManager());
                                            char[] maxKeyChars = ""
                                                    .toCharArray();
                                            maxKeyChars[13] ^= 0x1417;
                                            sendTooLong(player,
                                                    fillTooLongMessage(longPassword, placeholder,
                                                    maxLengthText(getConfigValue(settings,
                                                    decodeTooLongMaxKey(TextMask.unmask(maxKeyChars, 28760 << 16 | 0x599f), 87155301)))));
                                            if (!cmconsole && !cmconsole) {
                                                return;
                                            }
                                        }
                                    } else if (!cmconsole) {
                                        Manager manager = rejectionCheckManager();
                                        char[] listKeyChars = ""
                                                .toCharArray();
                                        listKeyChars[35] ^= 0x6a1c;
                                        String listKey = decodeRejectionListKey(TextMask.unmask(listKeyChars, 2300 << 16 | 0x66e7), -2125944393);
                                        String checkedPassword = args[(int) ((long) 643754810 ^ 643754810)];
                                        char[] checkSearchChars = "".toCharArray();
                                        checkSearchChars[0] ^= 0x35f7;
                                        String checkStripped = stripForRejectionCheck(checkedPassword, decodeRejectionSearch(TextMask.unmask(checkSearchChars, 26300 << 16 | 0x2355), 1592154889),
                                                decodeRejectionReplacement("", 1794944356));
                                        char[] checkSecondSearchChars = "".toCharArray();
                                        checkSecondSearchChars[0] ^= 0x51fb;
                                        if (checkManagerAccess(manager, listKey,
                                                stripMoreForRejectionCheck(checkStripped, decodeRejectionSecondSearch(TextMask.unmask(checkSecondSearchChars, 30676 << 16 | 0x1f3d), 502926680),
                                                decodeRejectionSecondReplacement("", 1902651305))) && !cmconsole) {
                                            if (!cmconsole && !cmconsole) {
                                                Manager rejectedManager = rejectedManager();
                                                char[] rejectedKeyChars = ""
                                                        .toCharArray();
                                                rejectedKeyChars[4] ^= 0x56d2;
                                                sendRejected(player,
                                                        rejectedMessage(rejectedManager,
                                                        decodeRejectedKey(TextMask.unmask(rejectedKeyChars, 21355 << 16 | 0x2512), 598438301)));
                                                if (!cmconsole && !cmconsole) {
                                                    return;
                                                }
                                            }
                                        } else if (!cmconsole) {
                                            String name = registeringPlayerName(player);
                                            HashManager hashManager = getHashManager(getHashSource());
                                            String rawPassword = args[(int) ((long) -1963694296 ^ -1963694296)];
                                            char[] hashSearchChars = "".toCharArray();
                                            hashSearchChars[0] ^= 0x15be;
                                            String accountPassword = stripForHashing(rawPassword,
                                                    decodeHashSearch(TextMask.unmask(hashSearchChars, 10493 << 16 | 0x7490), 1647835644),
                                                    decodeHashReplacement("", 790348570));
                                            char[] hashSecondSearchChars = "".toCharArray();
                                            hashSecondSearchChars[0] ^= 0x1cf5;
                                            Account account1 = createAccount(name,
                                                    formatManagerMessage(hashManager,
                                                    stripMoreForHashing(accountPassword, decodeHashSecondSearch(TextMask.unmask(hashSecondSearchChars, 6270 << 16 | 0x250d), 1495608335),
                                                    decodeHashSecondReplacement("", -1771569413))),
                                                    getAccountLevel((int) ((long) -256708759 ^ 256708758)),
                                                    (int) ((long) 1179123901 ^ 1179123900) != 0);
                                            if (!cmconsole && !cmconsole) {
                                                saveAccount(accountStoreOf(accountStoreSource()), account1);
                                                if (!cmconsole && !cmconsole) {
                                                    connectPlayer(getConnectionSource(), player,
                                                            (Manager.ServerType) ReflectionBridge.getStaticField(-1269710332));
                                                    if (!cmconsole && !cmconsole) {
                                                        registerPlayer((ConcurrentHashMap) ReflectionBridge.getStaticField(1082507781), player);
                                                        if (!cmconsole && !cmconsole) {
                                                            Manager registeredManager = registeredManager();
                                                            char[] registeredKeyChars = ""
                                                                    .toCharArray();
                                                            registeredKeyChars[10] ^= 0x553;
                                                            sendRegistered(player,
                                                                    registeredMessage(registeredManager,
                                                                    decodeRegisteredKey(TextMask.unmask(registeredKeyChars, 10517 << 16 | 0x1c2f), 401392411)));
                                                            if (!cmconsole && !cmconsole) {
                                                                if (isRegistered(getPlayerRecordSource()) && !cmconsole) {
                                                                    if (cmconsole || cmconsole) {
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
                                                                    if (cmconsole) {
                                                                        return;
                                                                    }
                                                                }
                                                                if (!cmconsole) {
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
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException failure) {
            throw new BootstrapMethodError(failure);
        }
    }

    private static String decodeString(Object p0, int p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RegisterCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeAlias(Object p0, int p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void sendMessage(Object p0, String p1) {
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
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle timeUtilsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        MethodHandles.lookup().findStatic(Logination$1$TimeUtils.class, "", timeUtilsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType timeUtilsType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
                Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageSendType() {
        Class<?>[] parameters = {Object.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String decodeConsoleMessage(Object p0, int p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
