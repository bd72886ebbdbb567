/*
 * Represents a timed ban on one IP address and writes it to a database reached through a Manager
 * and a DataBase. Nearly every outside call goes through a private static helper that links a
 * CallSite once through a bootstrap method handle. The helper caches that CallSite, or the
 * LinkageError raised while linking it, in its own slot of CallSiteLinkage.cells, then calls the
 * target with invokeExact. Building a Ban stamps its start reading and hands the instance to a
 * linked registration call, and getLeftTime and left report the remaining time. updateSQL looks
 * the IP up and then runs one of two statements, depending on the boolean returned for the query's
 * ResultSet. Anything a linked target throws, checked SQLExceptions included, reaches the caller
 * unchanged.
 */
package vk.com.etodsk.auth.ban;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReferenceArray;

import vk.com.etodsk.auth.DataBase;
import vk.com.etodsk.auth.Manager;
import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;

/**
 * Holds one ban: the address, its length and the clock reading taken at creation.
 */
public class Ban {

	/**
	 * Reading from systemTime taken in the constructor; getLeftTime measures elapsed time from it.
	 */
	private long starttime;
	/**
	 * Ban length. getLeftTime divides the elapsed difference of clock readings by 1000 before
	 * subtracting, so this value counts units a thousand times coarser than those readings.
	 */
	private long time;
	private String ip;

	/**
	 * The fields are assigned before addBan runs, so the receiver of the linked call already sees
	 * the IP, the length and the start reading.
	 */
	public Ban(String ip, long time) {
		this.ip = ip;
		this.time = time;
		starttime = systemTime();
		addBan(this);
	}

	public String getIp() {
		return ip;
	}

	/**
	 * Integer division truncates the elapsed part. Worked example: time 60, starttime 5000,
	 * current reading 35999 gives a difference of 30999, then 30, so the result is 30. Once
	 * elapsed passes time the result goes negative, because nothing clamps it at zero.
	 */
	public long getLeftTime() {
		return time - ((systemTimeNow() - starttime) / 1000L);
	}

	/**
	 * Asks the linked remainingOf call instead of calling getLeftTime directly. A remaining value
	 * of exactly 0 already counts as ended.
	 */
	public boolean left() {
		if (remainingOf(this) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Looks the ban's IP up first, then builds and runs one of two statements. The first carries
	 * the start reading and the IP, the second the IP and durationOf(this).
	 */
	public void updateSQL() {
		// The resource chain is evaluated inside-out: getManager, then toDataBase, then
		// getConnection, then createStatement. Only the Statement is closed when the block ends,
		// whether it finishes normally or throws.
		try (Statement statement = createStatement(getConnection(toDataBase(getManager())))) {
			// query parts are kept encoded and decoded at run time
			char[] selectPrefix = "".toCharArray();
			selectPrefix[21] ^= 0x39df;
			// The lookup text is a run-time prefix followed directly by the raw ip value.
			StringBuilder select = appendString(
					new StringBuilder(decodeString(TextMask.unmask(selectPrefix, 20678 << 16 | 0x496d), -636980770)),
					ip);
			char[] selectSuffix = "".toCharArray();
			selectSuffix[0] ^= 0x393b;
			// executeQuery runs the lookup on the Statement opened above, and the boolean that
			// hasNext returns for the ResultSet picks the branch.
			if (hasNext(executeQuery(statement, buildSql(appendSql(select,
					decodeText(TextMask.unmask(selectSuffix, 14373 << 16 | 0x5cc), 1223229005)))))) {
				// First branch: fetches the DataBase again through currentManager and asDatabase
				// instead of reusing the Statement opened above. It then appends a prefix, this
				// ban's start reading, a middle piece, the ip and a suffix, and hands the text to
				// executeInsert.
				DataBase base = asDatabase(currentManager());
				char[] prefix = "".toCharArray();
				prefix[1] ^= 0x3f54;
				StringBuilder head = appendLong(
						new StringBuilder(decodeLabel(TextMask.unmask(prefix, 20387 << 16 | 0x102c), 1733895888)),
						startTimeOf(this));
				char[] middle = "".toCharArray();
				middle[3] ^= 0x3adf;
				StringBuilder body = appendText(
						appendClause(head, decodeClause(TextMask.unmask(middle, 21514 << 16 | 0x1fb9), -1947261605)),
						ip);
				char[] suffix = "".toCharArray();
				suffix[1] ^= 0x4e3b;
				executeInsert(base, finishSql(
						appendField(body, decodeField(TextMask.unmask(suffix, 21209 << 16 | 0x1623), -1739630630))));
			} else {
				// Second branch: the DataBase comes through managerOf and databaseOf. The text is
				// a prefix, the ip, a middle piece, durationOf(this) and a suffix, and it goes to
				// executeUpdate.
				DataBase base = databaseOf(managerOf());
				char[] prefix = "".toCharArray();
				prefix[29] ^= 0x233e;
				StringBuilder head = appendValue(
						new StringBuilder(decodeValue(TextMask.unmask(prefix, 10837 << 16 | 0x21e3), -472201749)), ip);
				char[] middle = "".toCharArray();
				middle[1] ^= 0x46ad;
				StringBuilder body = appendNumber(
						appendWhere(head, decodeWhere(TextMask.unmask(middle, 31666 << 16 | 0x1420), -1185672312)),
						durationOf(this));
				char[] suffix = "".toCharArray();
				suffix[1] ^= 0x38;
				executeUpdate(base, finishQuery(
						appendTail(body, decodeTail(TextMask.unmask(suffix, 1230 << 16 | 0x19e6), 1207249423))));
			}
		} catch (SQLException e) {
			// Reached by any SQLException from the steps above, including ones rethrown unchanged
			// by CallSiteLinkage.pass from helpers that don't declare it. The catch matches on the
			// runtime type. A prefix plus the exception's message is printed to a PrintStream that
			// ReflectionBridge fetches by number. The exception is not rethrown.
			PrintStream stream = (PrintStream) ReflectionBridge.getStaticField(-702083817);
			char[] prefix = "".toCharArray();
			prefix[32] ^= 0x49e4;
			printLine(stream, toPrintable(appendMessage(
					new StringBuilder(decodeMessage(TextMask.unmask(prefix, 10815 << 16 | 0x22b4), -522088795)),
					messageOf(e))));
		}
	}

	/**
	 * Builds a ConstantCallSite from the lookup, name and type it receives. The name is parsed as
	 * a base-32 integer; for example "10" gives 32. That number selects a Method through
	 * ReflectionBridge.findMethod, and the Method is unreflected and adapted to the requested
	 * type. A name that isn't base-32 raises NumberFormatException, which this catch doesn't
	 * handle.
	 */
	private static Object makeConstantCallSite(Object lookup, Object name, Object type) {
		try {
			return new ConstantCallSite(
					((MethodHandles.Lookup) lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String) name, 32)))
							.asType((MethodType) type));
		} catch (ClassNotFoundException | IllegalAccessException e) {
			// Only the two listed checked exceptions are converted here. Anything else thrown
			// while building the site propagates as it is.
			throw new BootstrapMethodError(e);
		}
	}

	/**
	 * Slot 0. This is the pattern every helper below follows: link on first use, cache the result
	 * or the error, then invoke the cached target.
	 */
	private static long systemTime() {
		// A null slot means no thread has linked this helper yet.
		var wrapper = CallSiteLinkage.cells.get(0);
		if (wrapper == null)
			try {
				// After the bootstrap handle, site receives seven values: lookup, name, longType,
				// the int 0 and three strings. That matches the seven Object parameters of
				// bootstrapType. site then checks that the returned target's type equals longType.
				wrapper = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						longType(), 0, "", "", ""), null);
			} catch (LinkageError error) {
				// A LinkageError, BootstrapMethodError included, is stored in the slot. Every
				// later call then rethrows that same error rather than linking again.
				wrapper = CallSiteLinkage.keep(0, null, error);
			}
		try {
			// invokeExact demands the exact call-site type, here no arguments and a long result,
			// so the cast to long is part of the match.
			return (long) ((CallSite) wrapper.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			// pass rethrows whatever the target threw without wrapping it, so callers see the
			// original exception type.
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 1 holds the bootstrap handle shared by most helpers: a static method in TimeUtils with
	 * the bootstrapType signature. If this lookup fails, the cached error surfaces in every helper
	 * that links through it.
	 */
	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		var wrapper = CallSiteLinkage.cells.get(1);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(TimeUtils.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective lookup failures are turned into the matching LinkageError by failure
				// before caching, so get can throw them as unchecked errors.
				wrapper = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(1, null, error);
			}
		// get throws the cached error if linking failed, so a failed lookup is never retried.
		return (java.lang.invoke.MethodHandle) wrapper.get();
	}

	/**
	 * Seven Object parameters, matching the lookup, name, type, int and three strings that the
	 * bootstrap helpers pass to site.
	 */
	private static MethodType bootstrapType() {
		MethodType mt = MethodType.methodType(Object.class,
				new Class<?>[] { Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
						Object.class });
		return mt;
	}

	/**
	 * No arguments, long result; used by both systemTime and systemTimeNow.
	 */
	private static MethodType longType() {
		MethodType mt = MethodType.methodType(long.class, new Class<?>[] {});
		return mt;
	}

	/**
	 * Slot 2, with type void(Object). In this class the int passed to site is 0 for helpers whose
	 * target takes no arguments and 1 for all the others.
	 */
	private static void addBan(Object target) {
		var wrapper = CallSiteLinkage.cells.get(2);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(2,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), 1, "", "",
								""),
						null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(2, null, error);
			}
		try {
			((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType voidObjectType() {
		MethodType mt = MethodType.methodType(void.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Same type as systemTime, but slot 3 keeps its own CallSite, so each of the two clock reads
	 * is linked separately.
	 */
	private static long systemTimeNow() {
		var wrapper = CallSiteLinkage.cells.get(3);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						longType(), 0, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(3, null, error);
			}
		try {
			return (long) ((CallSite) wrapper.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 3 aside, this is slot 4. The value whose sign left() tests comes from here, with the
	 * Ban passed as the only argument.
	 */
	private static long remainingOf(Object target) {
		var wrapper = CallSiteLinkage.cells.get(4);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						longObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(4, null, error);
			}
		try {
			return (long) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType longObjectType() {
		MethodType mt = MethodType.methodType(long.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 5. Declaring SQLException is what lets updateSQL's catch block compile, since pass can
	 * deliver that checked exception unchanged.
	 */
	private static Statement createStatement(Object target) throws SQLException {
		var wrapper = CallSiteLinkage.cells.get(5);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						statementType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(5, null, error);
			}
		try {
			return (Statement) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType statementType() {
		MethodType mt = MethodType.methodType(Statement.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 6. It declares no checked exception, yet an SQLException from the target still passes
	 * through pass at run time.
	 */
	private static Connection getConnection(Object target) {
		var wrapper = CallSiteLinkage.cells.get(6);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						connectionType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(6, null, error);
			}
		try {
			return (Connection) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType connectionType() {
		MethodType mt = MethodType.methodType(Connection.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 7. Turns the manager object into the DataBase that updateSQL opens its connection from.
	 */
	private static DataBase toDataBase(Object target) {
		var wrapper = CallSiteLinkage.cells.get(7);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						databaseType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(7, null, error);
			}
		try {
			return (DataBase) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType databaseType() {
		MethodType mt = MethodType.methodType(DataBase.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 8. Takes no arguments, so it links with the int 0, and the result is typed Manager.
	 */
	private static Manager getManager() {
		var wrapper = CallSiteLinkage.cells.get(8);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						managerType(), 0, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(8, null, error);
			}
		try {
			return (Manager) ((CallSite) wrapper.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType managerType() {
		MethodType mt = MethodType.methodType(Manager.class, new Class<?>[] {});
		return mt;
	}

	/**
	 * Slot 9 appends the ip to the lookup prefix. This helper and every later one taking a builder
	 * and a String share stringBuilderType, but each keeps its own slot and CallSite.
	 */
	private static StringBuilder appendString(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(9);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(9, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * (Object, String) returning StringBuilder; the builder parameter is typed Object, so
	 * invokeExact gets exactly what the call site declares.
	 */
	private static MethodType stringBuilderType() {
		MethodType mt = MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, String.class });
		return mt;
	}

	/**
	 * Slot 10. Unlike the bootstrap helpers, it links through decodeHandle with only lookup, name
	 * and stringIntType. Those three values match the three Object parameters of makeCallSiteType.
	 */
	private static String decodeString(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(10);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(10, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(10, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 11 holds the handle used by the decode helpers: a static method of Ban with
	 * makeCallSiteType. Lookup failures are converted and cached exactly as in bootstrapHandle.
	 */
	private static java.lang.invoke.MethodHandle decodeHandle() {
		var wrapper = CallSiteLinkage.cells.get(11);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(11,
						MethodHandles.lookup().findStatic(Ban.class, "", makeCallSiteType()), null);
			} catch (ReflectiveOperationException e) {
				wrapper = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(e));
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(11, null, error);
			}
		return (java.lang.invoke.MethodHandle) wrapper.get();
	}

	/**
	 * Three Object parameters, one each for the lookup, name and type handed over by site.
	 */
	private static MethodType makeCallSiteType() {
		MethodType mt = MethodType.methodType(Object.class,
				new Class<?>[] { Object.class, Object.class, Object.class });
		return mt;
	}

	/**
	 * A masked value plus an int key in, a String out; shared by all the decode helpers.
	 */
	private static MethodType stringIntType() {
		MethodType mt = MethodType.methodType(String.class, new Class<?>[] { Object.class, int.class });
		return mt;
	}

	/**
	 * Slot 12. Declares SQLException because the ResultSet it is given can raise it, and the
	 * declaration keeps updateSQL's catch valid.
	 */
	private static boolean hasNext(Object target) throws SQLException {
		var wrapper = CallSiteLinkage.cells.get(12);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						booleanObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(12, null, error);
			}
		try {
			return (boolean) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType booleanObjectType() {
		MethodType mt = MethodType.methodType(boolean.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 13. Runs the lookup text on the Statement from createStatement and returns the
	 * ResultSet that hasNext examines.
	 */
	private static ResultSet executeQuery(Object statement, String sql) throws SQLException {
		var wrapper = CallSiteLinkage.cells.get(13);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						resultSetType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(13, null, error);
			}
		try {
			return (ResultSet) ((CallSite) wrapper.get()).getTarget().invokeExact(statement, sql);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType resultSetType() {
		MethodType mt = MethodType.methodType(ResultSet.class, new Class<?>[] { Object.class, String.class });
		return mt;
	}

	/**
	 * Slot 14. Turns the finished lookup builder into the String handed to executeQuery.
	 */
	private static String buildSql(Object target) {
		var wrapper = CallSiteLinkage.cells.get(14);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(14, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType stringObjectType() {
		MethodType mt = MethodType.methodType(String.class, new Class<?>[] { Object.class });
		return mt;
	}

	/**
	 * Slot 15. Appends the lookup suffix after the ip.
	 */
	private static StringBuilder appendSql(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(15);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(15, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 16. Produces the lookup suffix text from its masked form and key.
	 */
	private static String decodeText(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(16);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(16, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(16, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 17. Yields the DataBase used by the first branch of updateSQL.
	 */
	private static DataBase asDatabase(Object target) {
		var wrapper = CallSiteLinkage.cells.get(17);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						databaseType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(17, null, error);
			}
		try {
			return (DataBase) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 18. This is a separate call site from getManager and managerOf, even though all three
	 * have the same type.
	 */
	private static Manager currentManager() {
		var wrapper = CallSiteLinkage.cells.get(18);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						managerType(), 0, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(18, null, error);
			}
		try {
			return (Manager) ((CallSite) wrapper.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 19. Its long parameter carries the start reading without boxing, because
	 * stringBuilderLongType declares a primitive long.
	 */
	private static StringBuilder appendLong(Object builder, long value) {
		var wrapper = CallSiteLinkage.cells.get(19);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderLongType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(19, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * (Object, long) returning StringBuilder; shared by appendLong and appendNumber.
	 */
	private static MethodType stringBuilderLongType() {
		MethodType mt = MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, long.class });
		return mt;
	}

	/**
	 * Slot 20. Produces the first-branch prefix that precedes the start reading.
	 */
	private static String decodeLabel(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(20);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(20, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(20, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 21. Returns the long that the first branch appends after its prefix.
	 */
	private static long startTimeOf(Object target) {
		var wrapper = CallSiteLinkage.cells.get(21);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						longObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(21, null, error);
			}
		try {
			return (long) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 22. Appends the ip after the middle piece in the first branch.
	 */
	private static StringBuilder appendText(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(22);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(22, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 23. Appends the middle piece right after the start reading.
	 */
	private static StringBuilder appendClause(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(23);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(23, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 24. Produces that middle piece from its masked form and key.
	 */
	private static String decodeClause(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(24);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(24, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(24, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 25. Has a void target; it receives the DataBase and the finished first-branch text.
	 */
	private static void executeInsert(Object statement, String sql) {
		var wrapper = CallSiteLinkage.cells.get(25);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						voidStringType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(25, null, error);
			}
		try {
			((CallSite) wrapper.get()).getTarget().invokeExact(statement, sql);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * (Object, String) returning void; shared by executeInsert, executeUpdate and printLine.
	 */
	private static MethodType voidStringType() {
		MethodType mt = MethodType.methodType(void.class, new Class<?>[] { Object.class, String.class });
		return mt;
	}

	/**
	 * Slot 26. Turns the first-branch builder into the String passed to executeInsert.
	 */
	private static String finishSql(Object target) {
		var wrapper = CallSiteLinkage.cells.get(26);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(26, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 27. Appends the first-branch suffix after the ip.
	 */
	private static StringBuilder appendField(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(27);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(27, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 28. Produces that suffix text.
	 */
	private static String decodeField(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(28);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(28, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(28, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 29. Yields the DataBase used by the second branch.
	 */
	private static DataBase databaseOf(Object target) {
		var wrapper = CallSiteLinkage.cells.get(29);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						databaseType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(29, null, error);
			}
		try {
			return (DataBase) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 30. Supplies the manager for the second branch.
	 */
	private static Manager managerOf() {
		var wrapper = CallSiteLinkage.cells.get(30);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						managerType(), 0, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(30, null, error);
			}
		try {
			return (Manager) ((CallSite) wrapper.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 31. Appends the ip straight after the second-branch prefix.
	 */
	private static StringBuilder appendValue(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(31);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(31, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 32. Produces the second-branch prefix.
	 */
	private static String decodeValue(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(32);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(32, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(32, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 33. Appends the long from durationOf after the middle piece.
	 */
	private static StringBuilder appendNumber(Object builder, long value) {
		var wrapper = CallSiteLinkage.cells.get(33);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderLongType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(33, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 34. Appends the second-branch middle piece after the ip.
	 */
	private static StringBuilder appendWhere(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(34);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(34, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 35. Produces that middle piece.
	 */
	private static String decodeWhere(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(35);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(35, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(35, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 36. Returns the long that the second branch writes after its middle piece.
	 */
	private static long durationOf(Object target) {
		var wrapper = CallSiteLinkage.cells.get(36);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						longObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(36, null, error);
			}
		try {
			return (long) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 37. Has a void target; it receives the DataBase and the finished second-branch text.
	 */
	private static void executeUpdate(Object statement, String sql) {
		var wrapper = CallSiteLinkage.cells.get(37);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						voidStringType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(37, null, error);
			}
		try {
			((CallSite) wrapper.get()).getTarget().invokeExact(statement, sql);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 38. Turns the second-branch builder into the String passed to executeUpdate.
	 */
	private static String finishQuery(Object target) {
		var wrapper = CallSiteLinkage.cells.get(38);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(38, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 39. Appends the second-branch suffix.
	 */
	private static StringBuilder appendTail(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(39);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(39, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 40. Produces that suffix text.
	 */
	private static String decodeTail(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(40);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(40, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(40, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 41. Writes the error text to the PrintStream that the catch block fetched.
	 */
	private static void printLine(Object target, String text) {
		var wrapper = CallSiteLinkage.cells.get(41);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						voidStringType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(41, null, error);
			}
		try {
			((CallSite) wrapper.get()).getTarget().invokeExact(target, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 42. Turns the message builder into the printed String.
	 */
	private static String toPrintable(Object target) {
		var wrapper = CallSiteLinkage.cells.get(42);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(42, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 43. Appends the exception message after the error prefix.
	 */
	private static StringBuilder appendMessage(Object builder, String text) {
		var wrapper = CallSiteLinkage.cells.get(43);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringBuilderType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(43, null, error);
			}
		try {
			return (StringBuilder) ((CallSite) wrapper.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 44. Produces the error prefix.
	 */
	private static String decodeMessage(Object encoded, int key) {
		var wrapper = CallSiteLinkage.cells.get(44);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(44, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "",
						stringIntType()), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(44, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(encoded, key);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Slot 45 is the last one. It extracts the text appended after the error prefix from the
	 * caught exception.
	 */
	private static String messageOf(Object target) {
		var wrapper = CallSiteLinkage.cells.get(45);
		if (wrapper == null)
			try {
				wrapper = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						stringObjectType(), 1, "", "", ""), null);
			} catch (LinkageError error) {
				wrapper = CallSiteLinkage.keep(45, null, error);
			}
		try {
			return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(target);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * One cached linking outcome: either a linked value or the LinkageError raised while producing
	 * it, never acted on twice.
	 */
	private static final class CallSiteLinkage {
		/**
		 * 46 slots for indices 0 to 45, one per helper. The atomic array makes an entry stored by
		 * one thread visible to the others.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(46);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, and the method returns whatever the slot
		 * then holds. When two threads link at once, both end up using the first stored entry and
		 * the loser's result is discarded. For example, if A stores a site and B's link then
		 * fails, B still gets A's site.
		 */
		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		/**
		 * A cached failure is rethrown on every call, so callers see the same error each time.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * Calls the bootstrap with the given arguments and returns its CallSite after two checks:
		 * the result must be a CallSite, and its target type must equal the requested type.
		 */
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				var result = bootstrap.invokeWithArguments(args);
				// The ClassCastException here, and the WrongMethodTypeException below, are not
				// Errors. The catch further down wraps them in BootstrapMethodError, which keep
				// then caches as a LinkageError.
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				// args[2] is the MethodType, since the arguments arrive as lookup, name, type and
				// then any extras.
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Checks that the bootstrap takes a Lookup first and at least two parameters, calls it,
		 * and passes the result through an identity handle on the Class in args[2]. That converts
		 * the result to that class or fails.
		 */
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError. A cause that is already a
		 * LinkageError is returned as is. Otherwise IllegalAccessException becomes
		 * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError and
		 * NoSuchFieldException becomes NoSuchFieldError. Anything else, such as
		 * ClassNotFoundException, becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError out = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				out = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				out = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				out = new NoSuchFieldError(e.getMessage());
			// The new error was built with a message only, so initCause succeeds. It records the
			// original cause when there is one, or else the exception itself.
			out.initCause(e.getCause() == null ? e : e.getCause());
			return out;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
