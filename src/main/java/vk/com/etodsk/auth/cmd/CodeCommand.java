/*
 * Defines a proxy command whose name, replies and lookups all go through lazily linked method
 * handles rather than direct calls. execute reads a Boolean flag, answers non-player senders with
 * one message, then looks up an Account for the player's name and, depending on whether one was
 * found, whether arguments were given and a boolean check on the account, either sends one of
 * three replies or passes a transformed first argument to the account. Each private wrapper owns
 * one slot of CallSiteLinker.cells: on first use it builds a CallSite through a bootstrap handle
 * (decodeHandle for text, helperHandle for everything else), stores it or its LinkageError, and
 * then calls the site's target with invokeExact. Because slots are filled with compare-and-set,
 * concurrent first calls end up sharing one linked site, and a failed link is rethrown on every
 * later call instead of being retried.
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
 * Extends BungeeCord's Command, so the proxy calls execute with the sender and the words typed
 * after the command name.
 */
public class CodeCommand extends Command {

	/**
	 * The command name handed to Command is computed here: prepare() supplies char data,
	 * TextMask.unmask combines it with a packed int key, and decodeString turns the result into a
	 * String through cell 0. The work sits inside static calls because Java allows no statements
	 * before super().
	 */
	public CodeCommand() {
		super(decodeString(
				TextMask.unmask(prepare(), 3230 << 16 | 0x211b),
				1901837187));
	}

	// Runs the guard lookup and builds the key chars before super() is called.
	private static char[] prepare() {
		((Boolean) ReflectionBridge.getStaticField(-747585023)).booleanValue();
		char[] cs = "".toCharArray();
		cs[0] ^= 0x7ac6;
		return cs;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// The flag is read again on every execute through the same ReflectionBridge id that
		// prepare uses, so a change to it takes effect on the next command.
		boolean disabled = (Boolean) ReflectionBridge
				.getStaticField(-747585023);
		// When the flag is true, every branch below is skipped and execute returns without
		// replying.
		if (!disabled && !disabled) {
			// Console or other non-player senders get a single reply, built from cells 4 and 2,
			// and nothing else runs.
			if (!(sender instanceof ProxiedPlayer) && !disabled) {
				if (!disabled && !disabled) {
					char[] cs = "".toCharArray();
					cs[19] ^= 0x1cae;
					sendMessage(sender, decodeString2(
							TextMask.unmask(cs, 17422 << 16 | 0x392b),
							157694178));
					if (!disabled && !disabled) {
						return;
					}
				}
			} else if (!disabled) {
				// The cast holds because this branch is reached only when sender is a
				// ProxiedPlayer.
				ProxiedPlayer player = (ProxiedPlayer) sender;
				if (!disabled && !disabled) {
					// The player's name comes from cell 6 and is passed to cell 5; a null Account
					// selects the first player reply.
					Account account = findAccount(getPlayerName(player));
					if (!disabled && !disabled) {
						if (account == null) {
							if (!disabled && !disabled) {
								// The reply text combines a Manager from cell 7 with decoded text
								// from cell 10 through cell 9, and cell 8 sends it to the player.
								Manager manager = getManager();
								char[] cs = "".toCharArray();
								cs[14] ^= 0x15e4;
								sendMessage2(player,
										buildMessage(manager,
												decodeString3(TextMask.unmask(cs, 5715 << 16 | 0x6405),
														18670233)));
								if (!disabled && !disabled) {
									return;
								}
							}
						} else if (!disabled) {
							// A command with no arguments gets the second reply, built through
							// cells 11, 13 and 14 and sent through cell 12.
							if (args.length == 0 && !disabled) {
								if (!disabled && !disabled) {
									Manager manager = getManager2();
									char[] cs = "".toCharArray();
									cs[3] ^= 0x4af0;
									sendMessage3(
											player,
											buildMessage2(
													manager,
													decodeString4(
															TextMask.unmask(cs, 28337 << 16 | 0x185d),
															-356878067)));
									if (!disabled && !disabled) {
										return;
									}
								}
							} else if (!disabled) {
								// The boolean check from cell 15 is made on the found account;
								// false gives the third reply, built through cells 16, 18 and 19
								// and sent through cell 17.
								if (!hasAccount(account) && !disabled) {
									if (!disabled && !disabled) {
										Manager manager = getManager3();
										char[] cs = "".toCharArray();
										cs[12] ^= 0x1af;
										sendMessage4(player, buildMessage3(manager,
												decodeString5(TextMask.unmask(cs, 32430 << 16 | 0x25cd),
														1592422878)));
										if (!disabled && !disabled) {
											return;
										}
									}
								} else if (!disabled) {
									// 911903880 ^ 911903880 is 0, so input is args[0]; args.length
									// is nonzero on this path, so the index is in range, and any
									// further arguments are ignored.
									String input = args[(int) ((long) 911903880 ^ 911903880)];
									char[] cs = "".toCharArray();
									cs[0] ^= 0x2063;
									// Cell 20 takes the input and two decoded values from cells 21
									// and 22, matching its (Object, CharSequence, CharSequence)
									// String type.
									String formatted = format(input,
											decodeString6(
													TextMask.unmask(cs, 13577 << 16 | 0x670e),
													1966585113),
											decodeString7("", -1642919192));
									char[] cs1 = "".toCharArray();
									cs1[0] ^= 0x382a;
									// The result goes through cell 24 with values from cells 25
									// and 26, and cell 23 sends it to the account rather than to
									// the player; its first parameter is Object, so an Account
									// fits.
									sendMessage5(account, format2(formatted,
											decodeString8(TextMask.unmask(cs1, 30787 << 16 | 0x3fc7), 1996160464),
											decodeString9("", 116474234)));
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

	// Bootstrap: resolves the target method from its base-32 id and adapts it to the call site type.
	private static Object bootstrap(Object lookup, Object name, Object type) {
		try {
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// Integer.valueOf(name, 32) reads the call-site name as a base-32 number, for example
			// "1v" gives 1*32+31 = 63. ReflectionBridge.findMethod maps that number to a reflected
			// method, unreflect turns it into a handle, and asType adapts it to the call-site
			// type. A name that is not valid base 32 throws NumberFormatException, which site()
			// wraps in BootstrapMethodError.
			return new ConstantCallSite(
					((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
							.asType((MethodType) type));
		} catch (ClassNotFoundException | IllegalAccessException ex) {
			// Checked failures become BootstrapMethodError, an Error, so site() rethrows them
			// unchanged and the caller caches them.
			throw new BootstrapMethodError(ex);
		}
	}

	// Links each call site once and caches the result or the linkage error per cell.
	private static final class CallSiteLinker {
		/**
		 * There are 27 cells because there are 27 wrappers, indexed 0 to 26, and each index is
		 * used by exactly one method; a null cell means that site has not been linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(
				27);
		/**
		 * Each keep call passes null for either value or error, so a cell holds a linked object or
		 * a failure, never both.
		 */
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first compareAndSet on an empty cell succeeds, and re-reading the cell makes
		 * every racing thread return that first stored result, even if its own attempt linked
		 * differently.
		 */
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached failure is rethrown as the same LinkageError instance on each call, so a site
		 * that failed to link never retries.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments[0..2] are the lookup, the name and the requested MethodType; any extra
		 * arguments are passed to the bootstrap as they are.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// The target must have exactly the requested type, because the wrappers call it
				// with invokeExact, which would otherwise fail on each call instead of once here.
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

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the default
		 * IncompatibleClassChangeError is replaced by the matching error for illegal access,
		 * missing method or missing field; for example, a NoSuchMethodException with no cause
		 * becomes a NoSuchMethodError whose cause is that exception.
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
			// The cause is the original cause when there is one, else the exception itself, so the
			// stack trace keeps the root failure.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * The unchecked generic cast is erased, so any throwable, checked or not, is rethrown
		 * unwrapped; it never returns, and its RuntimeException type lets callers write throw
		 * pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Cell 0 decodes the command name during construction; every decode wrapper links through
	 * decodeHandle with decodeType and the name argument.
	 */
	private static String decodeString(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's types to equal decodeType exactly: the Object and int
			// arguments and the String cast give (Object, int) String.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			// Whatever the target throws reaches the caller unchanged.
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds the bootstrap for the nine decode cells (0, 4, 10, 14, 19, 21, 22, 25 and 26),
	 * a static method of this class with bootstrapType's shape; reflective lookup failures go
	 * through failure() so they are cached as LinkageErrors.
	 */
	private static MethodHandle decodeHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CodeCommand.class, "", CodeCommand.bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Three Object parameters returning Object, the same shape as bootstrap.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = { Object.class, Object.class, Object.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The decode call-site type: (Object, int) String.
	 */
	private static MethodType decodeType() {
		Class<?>[] parameters = { Object.class, Integer.TYPE };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 2 sends the non-player reply; the bare statement call has type (Object, String) void,
	 * which matches voidStringType.
	 */
	private static void sendMessage(Object target, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.voidStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 3 holds the bootstrap for every wrapper that does not decode text: a static method of
	 * TimeUtils with helperType's shape.
	 */
	private static MethodHandle helperHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(TimeUtils.class, "", CodeCommand.helperType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Seven parameters, one for each argument site() passes to this bootstrap: lookup, name, type,
	 * an int and three strings, with the int boxed by invokeWithArguments.
	 */
	private static MethodType helperType() {
		Class<?>[] parameters = { Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
				Object.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Shared by the five send wrappers (cells 2, 8, 12, 17 and 23): (Object, String) returning
	 * nothing.
	 */
	private static MethodType voidStringType() {
		Class<?>[] parameters = { Object.class, String.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Cell 4 decodes the non-player reply; it has its own cell, so it links independently of cell
	 * 0.
	 */
	private static String decodeString2(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 5 maps the name String to an Account, possibly null, as execute checks; the String
	 * parameter and Account cast match findAccountType.
	 */
	private static Account findAccount(String name) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.findAccountType(), 0,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (Account) ((CallSite) linked.get()).getTarget().invokeExact(name);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType findAccountType() {
		Class<?>[] parameters = { String.class };
		return MethodType.methodType(Account.class, parameters);
	}

	/**
	 * Cell 6 takes the player as Object and returns the String that execute passes to cell 5.
	 */
	private static String getPlayerName(Object player) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.playerNameType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(player);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType playerNameType() {
		Class<?>[] parameters = { Object.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 7 takes no arguments and returns a Manager, used for the first player reply.
	 */
	private static Manager getManager() {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.managerType(), 0,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(7, null, error);
			}
		}
		try {
			return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType managerType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(Manager.class, parameters);
	}

	/**
	 * Cell 8 sends the reply for the case where no Account was found.
	 */
	private static void sendMessage2(Object target, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(8, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.voidStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(8, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 9 combines a Manager and a String into the first player reply.
	 */
	private static String buildMessage(Object manager, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(9, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.stringStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Shared by the three build wrappers (cells 9, 13 and 18): (Object, String) String.
	 */
	private static MethodType stringStringType() {
		Class<?>[] parameters = { Object.class, String.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 10 decodes the text for the first player reply.
	 */
	private static String decodeString3(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(10, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 11 supplies the Manager for the reply sent when no argument is given.
	 */
	private static Manager getManager2() {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(11, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.managerType(), 0,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(11, null, error);
			}
		}
		try {
			return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 12 sends the reply for the case of no arguments.
	 */
	private static void sendMessage3(Object target, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(12, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.voidStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(12, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 13 builds the reply for the case of no arguments.
	 */
	private static String buildMessage2(Object manager, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(13, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.stringStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 14 decodes the text for the reply for the case of no arguments.
	 */
	private static String decodeString4(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(14, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 15 runs the boolean check on the account; the (boolean) cast keeps the primitive return
	 * type that booleanType requires.
	 */
	private static boolean hasAccount(Object account) {
		CallSiteLinker linked = CallSiteLinker.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(15, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.booleanType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(15, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(account);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodType booleanType() {
		Class<?>[] parameters = { Object.class };
		return MethodType.methodType(Boolean.TYPE, parameters);
	}

	/**
	 * Cell 16 supplies the Manager for the reply sent when cell 15 returns false.
	 */
	private static Manager getManager3() {
		CallSiteLinker linked = CallSiteLinker.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(16, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.managerType(), 0,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(16, null, error);
			}
		}
		try {
			return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 17 sends the reply for the case where cell 15 returns false.
	 */
	private static void sendMessage4(Object target, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(17, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.voidStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(17, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 18 builds the reply for the case where cell 15 returns false.
	 */
	private static String buildMessage3(Object manager, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(18, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.stringStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(manager, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 19 decodes the text for the reply for the case where cell 15 returns false.
	 */
	private static String decodeString5(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(19, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 20 turns the raw first argument into the intermediate string that cell 24 then
	 * processes.
	 */
	private static String format(Object text, CharSequence search, CharSequence replacement) {
		CallSiteLinker linked = CallSiteLinker.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(20, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.formatType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, search, replacement);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Shared by cells 20 and 24: an Object and two CharSequences returning String.
	 */
	private static MethodType formatType() {
		Class<?>[] parameters = { Object.class, CharSequence.class, CharSequence.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 21 decodes the second argument to cell 20.
	 */
	private static String decodeString6(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(21, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 22 decodes the third argument to cell 20.
	 */
	private static String decodeString7(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(22, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 23 delivers the final string, and its target is the Account, not a player.
	 */
	private static void sendMessage5(Object target, String text) {
		CallSiteLinker linked = CallSiteLinker.cells.get(23);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(23, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.voidStringType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(23, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, text);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 24 applies the second transformation to the output of cell 20.
	 */
	private static String format2(Object text, CharSequence search, CharSequence replacement) {
		CallSiteLinker linked = CallSiteLinker.cells.get(24);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(24, CallSiteLinker.site(CodeCommand.helperHandle(), MethodHandles.lookup(), "", CodeCommand.formatType(), 1,
						"",
						"", ""), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, search, replacement);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 25 decodes the second argument to cell 24.
	 */
	private static String decodeString8(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(25);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(25, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 26 is the last slot, index 26 of 27, and decodes the third argument to cell 24.
	 */
	private static String decodeString9(Object encoded, int key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(26);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(26, CallSiteLinker.site(CodeCommand.decodeHandle(), MethodHandles.lookup(), "", CodeCommand.decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}
}
