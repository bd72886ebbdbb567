package vk.com.etodsk.auth.cmd;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import vk.com.etodsk.auth.Manager;

// Each call site below links lazily on first use and caches the result (or the linkage error) in its cell.
public class RegisterCommand extends Command {

   /**
    * Links call site 23 on first use and invokes it with the given target. The Configuration cast
    * and the Object parameter fix the exact call type, which must equal configSiteType() or
    * invokeExact throws WrongMethodTypeException.
    */
   private static Configuration configCell23(Object target) {
      // Within this class each cell number is used by exactly one method, even where two methods
      // link the same way. Reusing a number would make two methods read one cached entry.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      // Two threads may both find the cell empty and both link it. Which result is kept then rests
      // on keep.
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u200a\u2009\u200a\u200d\u200b\u2002\u2008\u2006\u200a\u2006", configSiteType(), 1,
                  "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                  "\u0bd6\u0bd4\u0bc5\u0bf2\u0bde\u0bdf\u0bd7\u0bd8\u0bd6",
                  "\u209c\u209d\u20f8\u20da\u20d1\u20c0\u209b\u20d9\u20d0\u20eb\u2081\u209b\u20d6\u20c1\u20da\u20d3\u20d1\u20d1\u209b\u20d7\u20db\u20da\u20d2\u20dd\u20d3\u209b\u20f7\u20db\u20da\u20d2\u20dd\u20d3\u20c1\u20c6\u20d5\u20c0\u20dd\u20db\u20da\u208f"),
                  null);
         } catch (LinkageError error) {
            // A failed link is stored like a success, so the cell is no longer null. Later calls
            // skip linking and reach linked.get() again, where the stored error comes back.
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         // getTarget() is read on every call, so a target swapped on the call site later takes
         // effect on the next invocation.
         return (Configuration) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         // Writing throw in front of pass lets the compiler see that this path ends. Whatever pass
         // returns is what propagates, including checked exceptions thrown by the target.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Call type (Object)Configuration, shared by cells 23 and 31. Changing it breaks both unless
    * their casts and arguments change with it.
    */
   private static MethodType configSiteType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Configuration.class, parameters);
   }

   /**
    * Links and invokes cell 24 with no arguments. managerSiteType() must therefore describe a call
    * with no parameters that returns Manager.
    */
   private static Manager managerCell24() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u2002\u2008\u200d\u2008\u200c\u200c\u200a\u200a\u2006\u2002", managerSiteType(), 0,
                  "\u0b3b\u0b26\u0b63\u0b2e\u0b22\u0b20\u0b63\u0b28\u0b39\u0b22\u0b29\u0b3e\u0b26\u0b63\u0b2c\u0b38\u0b39\u0b25\u0b63\u0b00\u0b2c\u0b23\u0b2c\u0b2a\u0b28\u0b3f",
                  "\u0bd6\u0bd4\u0bc5\u0bf8\u0bdf\u0bc2\u0bc5\u0bd0\u0bdf\u0bd2\u0bd4",
                  "\u209c\u209d\u20f8\u20c2\u20df\u209b\u20d7\u20db\u20d9\u209b\u20d1\u20c0\u20db\u20d0\u20c7\u20df\u209b\u20d5\u20c1\u20c0\u20dc\u209b\u20f9\u20d5\u20da\u20d5\u20d3\u20d1\u20c6\u208f"),
                  null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         // The empty argument list and the Manager cast must match managerSiteType() exactly for
         // invokeExact to succeed.
         return (Manager) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25 takes a receiver and a String key and returns a primitive int.
    */
   private static int lookupIndex(Object target, String key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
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
         // The cast must stay (int), not (Integer). A boxed return would change the call type and
         // fail against lookupIndexType().
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Call type (Object,String)int, shared by cells 25 and 36.
    */
   private static MethodType lookupIndexType() {
      return MethodType.methodType(Integer.TYPE, new Class[]{Object.class, String.class});
   }

   /**
    * Cell 26 links through plainHandle() with only a name and a type, unlike the mainHandle()
    * cells that take a flag and three extra strings.
    */
   private static String nameAt(Object target, int index) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(plainHandle(), MethodHandles.lookup(), "-vleffl", nameAtType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         // The argument types Object and int plus the String cast must equal nameAtType().
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 27 links the same way as cell 24 but keeps its own cached entry.
    */
   private static Manager managerCell27() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u2006\u2009\u200e\u2008\u2008\u2004\u2005\u2008\u2000\u2001", managerSiteType(), 0,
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
    * Cell 28 takes a receiver and a String key and returns a String. textSiteType() must be
    * exactly (Object,String)String.
    */
   private static String textCell28(Object target, String key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u200e\u200f\u2000\u2006\u200b\u200c\u200b\u200d\u2009\u2008", textSiteType(), 1,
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
    * Cell 29 links like cell 26 in its own entry, so a link failure in one does not fill the
    * other.
    */
   private static String nameAtCell29(Object target, int index) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(plainHandle(), MethodHandles.lookup(), "-vleffl", nameAtType()), null);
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
    * Cell 30 is a further plainHandle() site with the same call type as cells 26, 29 and 37.
    */
   private static String nameAtCell30(Object target, int index) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(plainHandle(), MethodHandles.lookup(), "-vleffl", nameAtType()), null);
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
    * Cell 31 repeats the linking of cell 23 under its own number.
    */
   private static Configuration configCell31(Object target) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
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
    * Cell 32 repeats the linking of cells 24 and 27 under its own number.
    */
   private static Manager managerCell32() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u2002\u200b\u200c\u200d\u200d\u2005\u2003\u2005\u2009\u2005", managerSiteType(), 0,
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
    * Cell 33 returns nothing, so the call type is (Object,String)void. voidSiteType() must say
    * exactly that.
    */
   private static void applyCell33(Object target, String text) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u200f\u2000\u2002\u200a\u200c\u2002\u200e\u200e\u200b\u2005", voidSiteType(), 1,
                  "\u0b23\u0b28\u0b39\u0b63\u0b20\u0b29\u0b12\u0b78\u0b63\u0b2f\u0b38\u0b23\u0b2a\u0b28\u0b28\u0b63\u0b2c\u0b3d\u0b24\u0b63\u0b2e\u0b22\u0b23\u0b23\u0b28\u0b2e\u0b39\u0b24\u0b22\u0b23\u0b63\u0b1d\u0b3f\u0b22\u0b35\u0b24\u0b28\u0b29\u0b1d\u0b21\u0b2c\u0b34\u0b28\u0b3f",
                  "\u0bc2\u0bd4\u0bdf\u0bd5\u0bfc\u0bd4\u0bc2\u0bc2\u0bd0\u0bd6\u0bd4",
                  "\u209c\u20f8\u20de\u20d5\u20c2\u20d5\u209b\u20d8\u20d5\u20da\u20d3\u209b\u20e7\u20c0\u20c6\u20dd\u20da\u20d3\u208f\u209d\u20e2"),
                  null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      // With no cast, invokeExact is typed as returning void. Adding a cast here would no longer
      // match voidSiteType().
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(target, text);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 34 passes both replacement arguments as CharSequence. Callers holding Strings still
    * match, because the parameters are declared CharSequence.
    */
   private static String replaceCell34(Object target, CharSequence from, CharSequence to) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u2007\u2005\u2002\u2009\u200e\u2008\u200f\u200b\u2009\u2001", replaceSiteType(), 1,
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
         // replaceSiteType().
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, from, to);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35 takes a primitive int and no receiver. The flag is 0 here, as for the manager cells
    * that also have no Object first argument.
    */
   private static String intTextCell35(int value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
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
         // The value is passed as a primitive int. Passing an Integer would change the call type
         // away from intTextType().
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Call type (int)String, used only by cell 35.
    */
   private static MethodType intTextType() {
      Class<?>[] parameters = {int.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 36 links like cell 25 under its own number, with the same (Object,String)int type.
    */
   private static int lookupIndexCell36(Object target, String key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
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
    * Cell 37 is the fourth plainHandle() site sharing nameAtType(), each with a separate cache
    * entry.
    */
   private static String nameAtCell37(Object target, int index) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(plainHandle(), MethodHandles.lookup(), "-vleffl", nameAtType()), null);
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
    * Cell 38 links like cell 34. Its arguments and String cast must match replaceSiteType() in the
    * same way.
    */
   private static String replaceCell38(Object target, CharSequence from, CharSequence to) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38,
                  CallSiteLinkage.site(mainHandle(), MethodHandles.lookup(),
                  "\u2005\u2005\u2005\u2001\u200d\u2008\u200f\u2002\u200a\u2001", replaceSiteType(), 1,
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
}
