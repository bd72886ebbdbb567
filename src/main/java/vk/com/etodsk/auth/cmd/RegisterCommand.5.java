package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import vk.com.etodsk.auth.Account;
import vk.com.etodsk.auth.DataBase;
import vk.com.etodsk.auth.HashManager;
import vk.com.etodsk.auth.Manager;

/**
 * Each private static helper below owns one numbered cell in CallSiteLinkage.cells. It builds its
 * call site on the first call and reuses the kept one afterwards. The numbers 75 to 88 must stay
 * distinct, because a shared number would hand one helper the site kept by another.
 */
public class RegisterCommand extends Command {

	/**
	 * Builds a type that takes one Object and returns HashManager.
	 */
	private static final MethodType hashManagerType() {
		Class<?>[] classes = new Class<?>[1];
		classes[0] = Object.class;
		return MethodType.methodType(HashManager.class, classes);
	}

	private static Manager managerSite() {
		// The cell is read before anything is built, so the cost of linking falls only on a call
		// that finds the cell empty.
		CallSiteLinkage site = CallSiteLinkage.cells.get(75);
		if(site == null) {
			try {
				// The flag after the method type is 1 in every site here whose type begins with an
				// Object receiver slot, and 0 where it does not. Keep that pairing when adding a
				// site.
				site = CallSiteLinkage.keep(75,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u200d\u200a\u2004\u2007\u2001\u2005\u2008\u200c\u2008\u2008", managerType(), 0,
						"\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
						"\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
						"\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
						null);
			} catch (LinkageError fault) {
				// A LinkageError is kept in the same cell in place of a site, so a failed link is
				// recorded under that number rather than built again here.
				site = CallSiteLinkage.keep(75, null, fault);
			}
		}
		try {
			// invokeExact requires the cast result and the static argument types to match the
			// site's MethodType exactly. Here that type takes no arguments and returns Manager,
			// and any other cast fails at run time with WrongMethodTypeException.
			return (Manager) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			// invokeExact declares Throwable, so everything is caught. The leading throw lets the
			// compiler see that this path never returns normally.
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String formatString$Site(Object target, CharSequence first, CharSequence second) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(76);
		if(site == null) {
			try {
				// MethodHandles.lookup() is caller-sensitive, so each site is resolved with
				// RegisterCommand's access rights. Moving a helper into another class changes what
				// it can reach.
				site = CallSiteLinkage.keep(76,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u2009\u200d\u2007\u200d\u2007\u2006\u200b\u200f\u200a\u2003", formatStringType(), 1,
						"\u0b27\u0b2c\u0b3b\u0b2c\u0b63\u0b21\u0b2c\u0b23\u0b2a\u0b63\u0b1e\u0b39\u0b3f\u0b24\u0b23\u0b2a",
						"\u0bc3\u0bd4\u0bc1\u0bdd\u0bd0\u0bd2\u0bd4",
						"\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20f7\u20dc\u20d5\u20c6\u20e7\u20d1\u20c5\u20c1\u20d1\u20da\u20d7\u20d1\u208f\u209d\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f"),
						null);
			} catch (LinkageError fault) {
				site = CallSiteLinkage.keep(76, null, fault);
			}
		}
		try {
			// The static types Object, CharSequence and CharSequence form the call type. Declaring
			// the parameters as String would change that type and break the exact match.
			return (String) ((CallSite) site.get()).getTarget().invokeExact(target, first, second);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String lookupStringA(Object key, int index) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(77);
		if(site == null) {
			try {
				// The four lookup helpers (77, 78, 82, 83) share the bootstrap, name and type, but
				// each keeps a separate cell, so every call point links its own site.
				site = CallSiteLinkage.keep(77, CallSiteLinkage.site(stringBootstrap(), MethodHandles.lookup(), "-vleffl", stringByIndexType()), null);
			} catch (LinkageError fault) {
				site = CallSiteLinkage.keep(77, null, fault);
			}
		}
		try {
			// The index stays a primitive int. Boxing it would alter the exact call type.
			return (String) ((CallSite) site.get()).getTarget().invokeExact(key, index);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String lookupStringB(Object key, int index) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(78);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(78, CallSiteLinkage.site(stringBootstrap(), MethodHandles.lookup(), "-vleffl", stringByIndexType()), null);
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
	 * number is a boxed Integer while flag stays a primitive boolean, as accountType declares.
	 * Callers must supply them with those static types.
	 */
	private static Account createAccount$Site(String name, String token, Integer number, boolean flag) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(79);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(79,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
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
			return (Account) ((CallSite) site.get()).getTarget().invokeExact(name, token, number, flag);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * The order String, String, Integer, boolean must match the invokeExact arguments in
	 * createAccount$Site one for one.
	 */
	private static final MethodType accountType() {
		Class<?>[] classes = new Class<?>[4];
		classes[0] = String.class;
		classes[1] = String.class;
		classes[2] = Integer.class;
		classes[3] = boolean.class;
		return MethodType.methodType(Account.class, classes);
	}

	private static String transformName(Object target, String value) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(80);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(80,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u2002\u2007\u2006\u2005\u2001\u2003\u200c\u200e\u200e\u2002", stringTransformType(), 1,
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

	private static String formatString2$Site(Object target, CharSequence first, CharSequence second) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(81);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(81,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u200b\u200d\u2000\u2005\u2001\u2001\u2007\u200b\u2008\u2005", formatStringType(), 1,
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

	private static String lookupStringC$Site(Object key, int index) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(82);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(82, CallSiteLinkage.site(stringBootstrap(), MethodHandles.lookup(), "-vleffl", stringByIndexType()), null);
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

	private static String lookupStringD$Site(Object key, int index) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(83);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(83, CallSiteLinkage.site(stringBootstrap(), MethodHandles.lookup(), "-vleffl", stringByIndexType()), null);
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
	 * The int parameter and the Integer cast together give the type (int)Integer that integerType
	 * declares. Taking an Integer here would not match.
	 */
	private static Integer toInteger$Site(int value) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(84);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(84,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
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
			return (Integer) ((CallSite) site.get()).getTarget().invokeExact(value);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static final MethodType integerType() {
		Class<?>[] classes = new Class<?>[1];
		classes[0] = int.class;
		return MethodType.methodType(Integer.class, classes);
	}

	private static void store$Site(Object target, Account account) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(85);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(85,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u200a\u2003\u2006\u200a\u2006\u2003\u2003\u200b\u2000\u2000", voidAccountType(), 1,
						"\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b09\u0b2c\u0b39\u0b2c\u0b0f\u0b2c\u0b3e\u0b28",
						"\u0bd8\u0bdf\u0bc2\u0bd4\u0bc3\u0bc5\u0bf0\u0bd2\u0bd2\u0bde\u0bc4\u0bdf\u0bc5",
						"\u209c\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f5\u20d7\u20d7\u20db\u20c1\u20da\u20c0\u208f\u209d\u20e2"),
						null);
			} catch (LinkageError fault) {
				site = CallSiteLinkage.keep(85, null, fault);
			}
		}
		// The result is neither cast nor assigned, which gives invokeExact a void return matching
		// voidAccountType. Assigning it would break the exact match.
		try {
			((CallSite) site.get()).getTarget().invokeExact(target, account);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static final MethodType voidAccountType() {
		Class<?>[] classes = new Class<?>[2];
		classes[0] = Object.class;
		classes[1] = Account.class;
		return MethodType.methodType(void.class, classes);
	}

	/**
	 * The receiver travels as a plain Object, matching the first slot of dataBaseType.
	 */
	private static DataBase asDataBase$Site(Object target) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(86);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(86,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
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
			return (DataBase) ((CallSite) site.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static final MethodType dataBaseType() {
		Class<?>[] classes = new Class<?>[1];
		classes[0] = Object.class;
		return MethodType.methodType(DataBase.class, classes);
	}

	/**
	 * This has the same type as managerSite, but in cell 87, so the two sites link and fail
	 * independently.
	 */
	private static Manager getManagerInstance$Site() {
		CallSiteLinkage site = CallSiteLinkage.cells.get(87);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(87,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
						"\u200c\u2005\u2002\u2007\u2001\u200c\u200f\u2008\u200a\u2005", managerType(), 0,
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
	 * The argument order receiver, player, server type must line up with serverTypeVoidType.
	 */
	private static void connect$Site(Object target, ProxiedPlayer player, Manager.ServerType type) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(88);
		if(site == null) {
			try {
				site = CallSiteLinkage.keep(88,
						CallSiteLinkage.site(invokeBootstrap(), MethodHandles.lookup(),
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
	 * the order of the arguments passed in connect$Site.
	 */
	private static final MethodType serverTypeVoidType() {
		Class<?>[] classes = new Class<?>[3];
		classes[0] = Object.class;
		classes[1] = ProxiedPlayer.class;
		classes[2] = Manager.ServerType.class;
		return MethodType.methodType(void.class, classes);
	}
}
