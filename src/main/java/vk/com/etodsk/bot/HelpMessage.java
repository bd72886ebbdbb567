/*
 * Replies to a command by sending one text message back to its sender. execute reads a flag
 * through ReflectionBridge, turns the sender into an int peer id, unmasks a char array with
 * TextMask, resolves it through lookupString and passes the result to sendMessage. Each of those
 * three helpers calls through a call site that is built on first use from a bootstrap handle. The
 * site, or the LinkageError raised while building it, is cached in one of the five shared
 * Linkage.cells slots, so later calls reuse it or rethrow the same error.
 */
package vk.com.etodsk.bot;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import vk.com.etodsk.auth.ReflectionBridge;
import vk.com.etodsk.auth.TextMask;
import vk.com.etodsk.auth.TimeUtils;
import vk.com.etodsk.bot.perf.MessageHandler;

/**
 * MessageHandler implementation whose only behaviour is execute; the other static members exist to
 * link the calls that execute makes.
 */
public class HelpMessage implements MessageHandler
{

    public static boolean assertionsDisabled;

    public HelpMessage() {
        boolean disabled = (Boolean)ReflectionBridge.getStaticField(-817217632);
        if (!disabled) {
            return;
        }
    }

    @Override
    public void execute(final Integer sender, final String[] args) {
        // Nothing is sent unless the flag read through ReflectionBridge is false.
        final boolean disabled = (Boolean)ReflectionBridge.getStaticField(-817217632);
        if (!disabled && !disabled) {
            // The sender reaches senderId with static type Object, which is the type the slot 0
            // call site is checked against.
            final int peerId = senderId(sender);
            final char[] chars = "".toCharArray();
            chars[81] ^= 0x4e2e;
            // The unmask key puts 32615 in the high 16 bits and 0x2752 (10066) in the low 16 bits,
            // giving 2137466706, which still fits in a positive int.
            sendMessage(peerId, lookupString(TextMask.unmask(chars, 32615 << 16 | 0x2752), 1957236513));
            if (!disabled && !disabled) {
                return;
            }
        }
    }

    // Bootstrap method: resolves the target method by its radix-32 id and binds it to a constant call site.
    private static Object bootstrapConstantSite(final Object lookup, final Object name, final Object type) {
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            return new ConstantCallSite(MethodHandles.Lookup.class.cast(lookup).unreflect(ReflectionBridge.findMethod(Integer.valueOf((String)name, 32))).asType(MethodType.class.cast(type)));
        }
        catch (ClassNotFoundException | IllegalAccessException ex) {
            throw new BootstrapMethodError(ex);
        }
    }

    /**
     * Uses slot 0. The seven bootstrap arguments match the seven Object parameters of
     * timeUtilsType, and the integer argument 1 is what differs from the slot 2 site.
     */
    private static int senderId(final Object sender) {
        Linkage value = Linkage.cells.get(0);
        if (value == null) {
            try {
                value = Linkage.keep(0, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", intObjectType(), 1, "", "", ""), null);
            }
            catch (LinkageError error) {
                // Caching the error means later calls rethrow it from get() instead of trying to
                // link again.
                value = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (Object)int type, so both the Object argument and the
            // int cast are required.
            return (int)((CallSite)value.get()).getTarget().invokeExact(sender);
        }
        catch (Throwable t) {
            // pass rethrows the throwable unchanged, checked exceptions included, without wrapping
            // it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by the slot 0 and slot 2 sites. A failed findStatic
     * is turned into a LinkageError by Linkage.failure before it is cached.
     */
    private static MethodHandle timeUtilsHandle() {
        Linkage value = Linkage.cells.get(1);
        if (value == null) {
            try {
                value = Linkage.keep(1, MethodHandles.lookup().findStatic(TimeUtils.class, "", timeUtilsType()), null);
            }
            catch (ReflectiveOperationException ex) {
                value = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError error) {
                value = Linkage.keep(1, null, error);
            }
        }
        return MethodHandle.class.cast(value.get());
    }

    private static MethodType timeUtilsType() {
        // Seven Object parameters and an Object result, matching the argument list that senderId
        // and sendMessage pass to Linkage.site.
        final Class[] array = new Class[7];
        array[0 ^ 0] = Object.class;
        array[1 ^ 0] = Object.class;
        array[2 ^ 0] = Object.class;
        array[3 ^ 0] = Object.class;
        array[4 ^ 0] = Object.class;
        array[5 ^ 0] = Object.class;
        array[6 ^ 0] = Object.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * This type is the arguments[2] that Linkage.site compares against the target of the slot 0
     * site.
     */
    private static MethodType intObjectType() {
        final Class[] array = new Class[1];
        array[0 ^ 0] = Object.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Uses slot 2 with the (int,String)void type, and passes 0 where senderId passes 1.
     */
    private static void sendMessage(final int peerId, final String text) {
        Linkage value;
        value = Linkage.cells.get(2);
        if (value == null) {
            try {
                value = Linkage.keep(2, Linkage.site(timeUtilsHandle(), MethodHandles.lookup(), "", intStringVoidType(), 0, "", "", ""), null);
            }
            catch (LinkageError error) {
                value = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite)value.get()).getTarget().invokeExact(peerId, text);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType intStringVoidType() {
        final Class[] array = new Class[2];
        array[0 ^ 0] = Integer.TYPE;
        array[1 ^ 0] = String.class;
        return MethodType.methodType(Void.TYPE, array);
    }

    /**
     * Uses slot 3. It is the only site whose bootstrap is bootstrapConstantSite, reached through
     * the slot 4 handle, and it is given just lookup, name and type.
     */
    private static String lookupString(final Object encoded, final int key) {
        Linkage value;
        value = Linkage.cells.get(3);
        if (value == null) {
            try {
                value = Linkage.keep(3, Linkage.site(helpMessageHandle(), MethodHandles.lookup(), "", objectIntStringType()), null);
            }
            catch (LinkageError error) {
                value = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(encoded, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Looks up a static method on this class with the three-Object shape of bootstrapConstantSite
     * and caches it in slot 4.
     */
    private static MethodHandle helpMessageHandle() {
        Linkage value = Linkage.cells.get(4);
        if (value == null) {
            try {
                value = Linkage.keep(4, MethodHandles.lookup().findStatic(HelpMessage.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                value = Linkage.keep(4, null, Linkage.failure(ex));
            }
            catch (LinkageError error) {
                value = Linkage.keep(4, null, error);
            }
        }
        return MethodHandle.class.cast(value.get());
    }

    /**
     * Three Object parameters, so the handle can be invoked with the lookup, name and type
     * arguments that lookupString supplies.
     */
    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0 ^ 0] = Object.class;
        array[1 ^ 0] = Object.class;
        array[2 ^ 0] = Object.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType objectIntStringType() {
        final Class[] array = new Class[2];
        array[0 ^ 0] = Object.class;
        array[1 ^ 0] = Integer.TYPE;
        return MethodType.methodType(String.class, array);
    }

    // Caches each linked call site or handle per slot, together with any linkage error.
    private static final class Linkage
    {
        /**
         * Five slots. Slots 0, 2 and 3 hold call sites, and slots 1 and 4 hold bootstrap handles.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses the race drops
         * its own entry and returns the stored one, so every caller shares a single site or error.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        /**
         * Throws the cached LinkageError if there is one, and otherwise returns the cached site or
         * handle.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Besides requiring a CallSite, it compares the target type with arguments[2], the
         * requested MethodType, so a bootstrap that returns a different type fails here and not
         * later at invokeExact.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!CallSite.class.cast(made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, while checked or runtime throwables are wrapped
                // in BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0 ^ 0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2 ^ 0]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned as is. Otherwise the exception
         * maps to a matching error, for example NoSuchMethodException to NoSuchMethodError, and
         * any other type to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return LinkageError.class.cast(ex.getCause());
            }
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
            // The cause is the original cause when there is one, and otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // T is erased, so this unchecked cast performs no check at run time and the original
            // throwable is thrown.
            throw (T)t;
        }

        static {
            // 5 ^ 0 is 5, one slot for each of the indexes 0 to 4 used above.
            cells = new AtomicReferenceArray<>(5 ^ 0);
        }
    }
}
