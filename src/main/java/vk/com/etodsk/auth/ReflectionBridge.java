/*
 * Resolves private fields of the auth, ban and bot classes once, while the class loads, into a map
 * keyed by integer ids. Callers then read or write a field by id through the get and set helpers,
 * passing null as the target for static fields. A missing field stops class initialization with
 * NoSuchFieldError, so renaming any target field breaks every caller of this class. Reflective
 * access failures come back as IllegalAccessError rather than as checked exceptions.
 */
package vk.com.etodsk.auth;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import vk.com.etodsk.auth.ban.BanManager;
import vk.com.etodsk.bot.ConfirmMessage;

// Member registry: each numeric id of the call-site code stands for the field it reads or writes.
public class ReflectionBridge {
    // every guard id stands for this flag, which stays false
    private static boolean guard;
    private static final Map<Integer, Field> fields = new HashMap<>();

    static {
        int[] guards = {-1222373375, 265031691, -1552150183, 755306846, -1639116446, 10359143, -840037099,
                -1083784678, -1001930238, 533578195, 1291370956, -747585023, -817217632, 576602017, 990592923,
                -386449507};
        for (int id : guards) {
            map(id, ReflectionBridge.class, "guard");
        }
        // Two ids resolve to the same Registration.toregister field. Ids must stay unique, because
        // put silently replaces an earlier mapping for the same id.
        map(-684191760, Registration.class, "toregister");
        map(1082507781, Registration.class, "toregister");
        map(-679014040, Logination.class, "tologin");
        map(532091236, Coding.class, "tocode");
        map(740625690, BanManager.class, "bans");
        map(1190465516, IPProtect.class, "ips");
        map(871841698, ConfirmMessage.class, "confirms");
        map(-818016240, RegistrationTask.class, "now");
        map(1473843551, CodingTask.class, "now");
        map(-575794845, LoginationTask.class, "now");
        map(-1702489754, TimeUnit.class, "SECONDS");
        map(-702083817, System.class, "out");
    }

    private static void map(int id, Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            // setAccessible lets the later get and set calls reach private members.
            field.setAccessible(true);
            fields.put(id, field);
        } catch (NoSuchFieldException e) {
            // Thrown from the static initializer, this makes loading this class fail, so one bad
            // name disables every lookup.
            throw new NoSuchFieldError(name);
        }
    }

    private static Field field(int id) {
        Field field = fields.get(id);
        // An unknown id fails at once with NoSuchFieldError, carrying the id as its text.
        if (field == null) {
            throw new NoSuchFieldError(Integer.toString(id));
        }
        return field;
    }

    public static Object getStaticField(int id) {
        // A static field ignores the target, so null stands in for the instance.
        return getField(null, id);
    }

    public static void setStaticField(int id, Object value) {
        setField(null, id, value);
    }

    public static Object getField(Object target, int id) {
        try {
            return field(id).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setField(Object target, int id, Object value) {
        try {
            // Field.set checks or unboxes the value against the field type and throws
            // IllegalArgumentException on a mismatch, which is not caught here.
            field(id).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    // method ids are hidden, so none is mapped
    public static Method findMethod(int id) throws ClassNotFoundException {
        throw new NoSuchMethodError(Integer.toString(id));
    }
}
