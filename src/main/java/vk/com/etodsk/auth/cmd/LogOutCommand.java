/*
 * Registers a proxy command that, when run by a player with a stored account, passes that account
 * and a true flag to a setter and then sends the player a notice. Each external call goes through
 * a private static wrapper that links a CallSite on first use and stores it in its own cell of
 * CallSiteLink.cells, so later calls reuse it. Most wrappers link through a seven-argument static
 * bootstrap on TimeUtils. The decode wrappers link through bootstrap in this class, which resolves
 * the target with ReflectionBridge.findMethod. Message texts are built at run time from character
 * arrays by TextMask.unmask plus a decode step, then sent.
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
 * The command name comes from initName, which runs during the super constructor call, so the name
 * is fixed before the Command base class is initialised.
 */
public class LogOutCommand extends Command {
  public LogOutCommand() {
    super(initName());
  }

  /**
   * Builds the command name from a masked character array and an int key, unmasked by TextMask and
   * then decoded through call-site cell 0.
   */
  private static String initName() {
    ((Boolean) ReflectionBridge.getStaticField(533578195)).booleanValue();
    char[] cs = "".toCharArray();
    cs[2] ^= 0x1065;
    return decodeCommandName(TextMask.unmask(cs, 16625 << 16 | 0x7451), -1749698256);
  }

  /**
   * Runs in a fixed order: the flag check, the sender type check, the account lookup by player
   * name, then the account update and the notice. Each failing check sends its own message, except
   * the flag check, and returns early.
   */
  public void execute(CommandSender sender, String[] args) {
    boolean disabled = (Boolean) ReflectionBridge.getStaticField(533578195);
    // while the runtime flag is set the command does nothing
    if (disabled) {
      return;
    }
    // Only a ProxiedPlayer has a name to look up, so any other sender, such as the console, gets a
    // reply through sendMessage and nothing else happens.
    if (!(sender instanceof ProxiedPlayer)) {
      char[] cs = "".toCharArray();
      cs[35] ^= 0x75e6;
      sendMessage(sender, decodeText(TextMask.unmask(cs, 10052 << 16 | 0x21a6), 1130967456));
      return;
    }
    ProxiedPlayer p = (ProxiedPlayer)sender;
    Account account = findAccount(getPlayerName(p));
    // With no account for this player name, the reply is formatted against the Manager from
    // getManager, and the account setter is never reached.
    if (account == null) {
      char[] cs = "".toCharArray();
      cs[5] ^= 0x6b59;
      sendPlayerMessage(p, formatMessage(getManager(), decodeLabel(TextMask.unmask(cs, 9775 << 16 | 0x2eb), 1808462247)));
      return;
    }
    // The flag expression reduces to true: the two constants are consecutive with the lower one
    // even, so their XOR is 1, and 1 != 0 holds.
    setOnline(account, (int) ((long) -1229710821 ^ -1229710822) != 0);
    char[] cs = "".toCharArray();
    cs[7] ^= 0x7911;
    sendPlayerNotice(p, formatPlayerMessage(getPlayerManager(), decodeCount(TextMask.unmask(cs, 4366 << 16 | 0x4029), -1229810921)));
  }

  /**
   * Sends a text to a sender through cell 2; the call-site type is (Object, String)void, from
   * voidStringType.
   */
  private static void sendMessage(Object tu, String component) {
    // A null cell means this site has not been linked yet; if two threads link at once, keep
    // stores only the first result, and both threads use that stored cell.
    CallSiteLink linked = CallSiteLink.cells.get(2);
    if (linked == null) {
      try {
        // The extra arguments after the MethodType fill the last four of the seven Object
        // parameters that timeUtilsType declares; invokeWithArguments boxes the int.
        linked = CallSiteLink.keep(2, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", voidStringType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        // The error is stored instead of thrown here, so get throws it on this call and on every
        // later call without trying to link again.
        linked = CallSiteLink.keep(2, null, linkageError);
      }
    }
    // invokeExact needs the static argument and return types here to match the linked type
    // exactly; changing a parameter or the cast causes a WrongMethodTypeException.
    try {
      ((CallSite)linked.get()).getTarget().invokeExact(tu, component);
    } catch (Throwable throwable2) {
      // pass rethrows the Throwable unchanged, checked or not; the throw keyword only tells the
      // compiler that the method ends here.
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Seven Object parameters match the arguments that each TimeUtils-linked wrapper gives to site:
   * lookup, name, type, an int and three strings.
   */
  private static MethodType timeUtilsType() {
    Class<?>[] parameters = { Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Decodes a masked message through cell 10, which is linked by this class's own bootstrap with
   * the type (Object, int)String.
   */
  private static String decodeLabel(Object source, int byte2) {
    CallSiteLink linked = CallSiteLink.cells.get(10);
    if (linked == null) {
      try {
        // decodeType is the type that site compares with the target of the returned CallSite, and
        // it matches the invokeExact call below.
        linked = CallSiteLink.keep(10, CallSiteLink.site(commandBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(10, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(source, byte2);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Type for the two formatting wrappers: a receiver object and a text, returning the formatted
   * String.
   */
  private static MethodType formatType() {
    Class<?>[] parameters = { Object.class, String.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String formatMessage(Object tu, String text) {
    CallSiteLink linked = CallSiteLink.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(9, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(9, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(tu, text);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Resolves the static method of this class whose type is bootstrapType, caches the MethodHandle
   * in cell 1, and shares it among cells 0, 4, 10 and 15.
   */
  private static MethodHandle commandBootstrapHandle() {
    CallSiteLink linked = CallSiteLink.cells.get(1);
    if (linked == null) {
      try {
        // The lookup is taken inside this class, so it can reach the private static bootstrap.
        linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(LogOutCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // failure turns a reflective exception into the matching LinkageError, so a failed lookup
        // is stored and rethrown the same way as a linking error.
        linked = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)linked.get();
  }

  /**
   * Passes an account object and a boolean to the target linked in cell 11, with the type (Object,
   * boolean)void.
   */
  private static void setOnline(Object account, boolean value) {
    CallSiteLink linked = CallSiteLink.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(11, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", setOnlineType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(11, null, linkageError);
      }
    }
    try {
      ((CallSite)linked.get()).getTarget().invokeExact(account, value);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Decodes the success notice text through cell 15 with the same bootstrap and type as the other
   * decode wrappers.
   */
  private static String decodeCount(Object source, int byte2) {
    CallSiteLink linked = CallSiteLink.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(15, CallSiteLink.site(commandBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(15, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(source, byte2);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Called by site with the lookup, the name and the wanted MethodType. The name is parsed as a
   * base-32 integer, the method that ReflectionBridge returns is unreflected through the caller's
   * lookup, and asType adapts it so the ConstantCallSite passes site's type check.
   */
  private static Object bootstrap(Object lookup, Object encoded, Object methodType) {
    try {
      // The unreachable throw lets the try block throw ClassNotFoundException, so the multi-catch
      // compiles whatever findMethod declares.
      if (false) {
        throw (ClassNotFoundException) null;
      }
      return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String)encoded, 32))).asType((MethodType)methodType));
    } catch (ClassNotFoundException | IllegalAccessException e) {
      throw new BootstrapMethodError(e);
    }
  }

  /**
   * Looks up an account by player name through cell 5; the int flag 0 here, and in the manager
   * getters, goes with call-site types that take no receiver object.
   */
  private static Account findAccount(String name) {
    CallSiteLink linked = CallSiteLink.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(5, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", findAccountType(), 0, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(5, null, linkageError);
      }
    }
    try {
      return (Account)((CallSite)linked.get()).getTarget().invokeExact(name);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  private static void sendPlayerNotice(Object p, String text) {
    CallSiteLink linked = CallSiteLink.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(13, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", voidStringType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(13, null, linkageError);
      }
    }
    try {
      ((CallSite)linked.get()).getTarget().invokeExact(p, text);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  private static void sendPlayerMessage(Object p, String text) {
    CallSiteLink linked = CallSiteLink.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(8, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", voidStringType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(8, null, linkageError);
      }
    }
    try {
      ((CallSite)linked.get()).getTarget().invokeExact(p, text);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * The Account return type lets findAccount cast the invokeExact result without an extra
   * conversion.
   */
  private static MethodType findAccountType() {
    Class<?>[] parameters = { String.class };
    return MethodType.methodType(Account.class, parameters);
  }

  private static MethodType setOnlineType() {
    Class<?>[] parameters = { Object.class, boolean.class };
    return MethodType.methodType(void.class, parameters);
  }

  private static Manager getManager() {
    CallSiteLink linked = CallSiteLink.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(7, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(7, null, linkageError);
      }
    }
    try {
      return (Manager)((CallSite)linked.get()).getTarget().invokeExact();
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Shared by the three send wrappers, cells 2, 8 and 13, whose targets return nothing.
   */
  private static MethodType voidStringType() {
    Class<?>[] parameters = { Object.class, String.class };
    return MethodType.methodType(void.class, parameters);
  }

  /**
   * Three Object parameters, so this type matches the shape of bootstrap exactly and findStatic
   * can resolve it.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { Object.class, Object.class, Object.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Type for getPlayerName: one receiver object in, its name as a String out.
   */
  private static MethodType nameType() {
    Class<?>[] parameters = { Object.class };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Gets a Manager through cell 12 for the success notice. It links separately from getManager in
   * cell 7, so each of the two sites keeps its own CallSite.
   */
  private static Manager getPlayerManager() {
    CallSiteLink linked = CallSiteLink.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(12, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", managerType(), 0, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(12, null, linkageError);
      }
    }
    try {
      return (Manager)((CallSite)linked.get()).getTarget().invokeExact();
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  private static MethodType managerType() {
    Class<?>[] parameters = {};
    return MethodType.methodType(Manager.class, parameters);
  }

  private static String decodeCommandName(Object source, int byte2) {
    CallSiteLink linked = CallSiteLink.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(0, CallSiteLink.site(commandBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(0, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(source, byte2);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  private static String decodeText(Object source, int byte2) {
    CallSiteLink linked = CallSiteLink.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(4, CallSiteLink.site(commandBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(4, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(source, byte2);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  private static String getPlayerName(Object p) {
    CallSiteLink linked = CallSiteLink.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(6, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", nameType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(6, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  /**
   * Resolves the seven-argument static bootstrap on TimeUtils once and caches it in cell 3. Twelve
   * of the wrappers pass it to site, and the four decode wrappers use commandBootstrapHandle
   * instead.
   */
  private static MethodHandle timeUtilsHandle() {
    CallSiteLink linked = CallSiteLink.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(3, MethodHandles.lookup().findStatic(TimeUtils.class, "", timeUtilsType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLink.keep(3, null, CallSiteLink.failure(e));
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(3, null, linkageError);
      }
    }
    return (MethodHandle)linked.get();
  }

  /**
   * The int parameter carries the second argument of each decode call; it stays a primitive, so
   * invokeExact needs an int and not an Integer.
   */
  private static MethodType decodeType() {
    Class<?>[] parameters = { Object.class, int.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String formatPlayerMessage(Object tu, String text) {
    CallSiteLink linked = CallSiteLink.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(14, CallSiteLink.site(timeUtilsHandle(), MethodHandles.lookup(), "", formatType(), 1, "", "", ""), null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLink.keep(14, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(tu, text);
    } catch (Throwable throwable2) {
      throw CallSiteLink.pass(throwable2);
    }
  }

  // lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use
  private static final class CallSiteLink {
    /**
     * Sixteen cells, indexed 0 to 15, and each wrapper in the outer class uses exactly one index,
     * so adding a new call site means growing this array.
     */
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(16);

    /**
     * The linked CallSite or MethodHandle; it is null whenever error is set.
     */
    final Object value;

    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet writes only into an empty cell, so the first stored link wins, and the method
     * returns what the cell holds, which may be another thread's entry.
     */
    static CallSiteLink keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLink(value, error));
      return cells.get(cell);
    }

    /**
     * The stored error is checked first, so a failed link can never hand a null value to the
     * caller.
     */
    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    /**
     * Runs a bootstrap handle and requires a CallSite whose target type equals args[2], the
     * MethodType passed by the wrapper. An Error passes through as it is, and any other Throwable
     * is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (Error throwable2) {
        throw throwable2;
      } catch (Throwable throwable2) {
        throw new BootstrapMethodError(throwable2);
      }
    }

    /**
     * Runs a bootstrap that must take a Lookup first and at least two parameters, then converts
     * its result to the class given in args[2] through an identity handle, so a value of the wrong
     * type fails there.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error throwable2) {
        throw throwable2;
      } catch (Throwable throwable2) {
        throw new BootstrapMethodError(throwable2);
      }
    }

    /**
     * Maps a reflective exception to a LinkageError, starting from IncompatibleClassChangeError
     * and replacing it for access, method and field failures; an existing LinkageError cause is
     * returned as it is.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError)e.getCause();
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        error = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException)
        error = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException)
        error = new NoSuchFieldError(e.getMessage());
      // The cause chain keeps the original reflective exception, or its own cause when it has one,
      // so the first failure stays visible in stack traces.
      error.initCause((e.getCause() == null) ? e : e.getCause());
      return error;
    }

    /**
     * Type erasure turns the cast to T into a no-op, so any Throwable, checked ones included,
     * leaves unwrapped; the RuntimeException return type is never produced and only lets callers
     * write throw pass(x).
     */
    static <T extends Throwable> RuntimeException pass(Throwable in) throws T { throw (T)in; }
  }
}
