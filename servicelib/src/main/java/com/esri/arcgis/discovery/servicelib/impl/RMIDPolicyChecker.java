/*
 * Guards RMI activation group launches: checkExecCommand receives an ActivationGroupDesc and its
 * command array, and throws SecurityException unless the command array and the environment's
 * executable match allowlists and each of three property overrides, when present, matches too. The
 * constructor fills those allowlists once, passing each executable path, classpath and URL through
 * StringUtil's LOWER normalization. The private helpers apply the same normalization to incoming
 * values before comparing, so both sides must go through it to match. Every message text and
 * property name comes from messageTable, which the static initializer fills before any instance
 * can exist.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.servicelib.ServerContextFactory;
import com.esri.arcgis.discovery.util.OSUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.RMIUtil;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.rmi.activation.ActivationGroupDesc;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class RMIDPolicyChecker {


   // Decodes the XOR-obfuscated string table.
   static {
      // Holds 30 entries, and the loop below fills slots 0 through 29, one string per pass of the
      // outer loop.
      String[] table = new String[30];
      String[] target = table;
      int slot = 0;
      String encoded = "";
      // The pass order is driven by step: 29 runs first, stores into sentinel and moves to -1,
      // whose default branch stores slot 0; steps 0 to 28 then store slots 1 to 29, and step 28
      // leaves the loop.
      int step = 29;
      String sentinel = null;

      decode:
      while(true) {
         int currentStep = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int end = length;
         char[] buffer = chars;
         int checkDone;
         // A one-character input goes straight to the transform, while longer input first reaches
         // the end-of-input check, which sends it back to the transform as long as characters
         // remain.
         if(length == 1) {
            checkDone = 0;
         } else {
            checkDone = 1;
         }

         while(true) {
            if(checkDone == 0) {
               char[] work = buffer;
               int at = pos;

               while(true) {
                  char ch = work[at];
                  int key;
                  // Each character is XORed with one of five keys picked by its position modulo 5;
                  // for example, position 7 gives 7 % 5 = 2 and so uses 54.
                  switch(pos % 5) {
                  case 0:
                     key = 68;
                     break;
                  case 1:
                     key = 126;
                     break;
                  case 2:
                     key = 54;
                     break;
                  case 3:
                     key = 26;
                     break;
                  default:
                     key = 91;
                  }

                  work[at] = (char)(ch ^ key);
                  ++pos;
                  // With a non-empty input, end is never 0, so each pass transforms one character
                  // and then returns to the end check.
                  if(end != 0) {
                     break;
                  }

                  work = buffer;
                  at = end;
               }

               checkDone = 1;
               continue;
            }

            if(end <= pos) {
               // Interning makes equal table entries share one String instance.
               String decoded = (new String(buffer)).intern();
               switch(currentStep) {
               case 0:
                  target[slot] = decoded;
                  target = table;
                  slot = 2;
                  encoded = "";
                  step = 1;
                  continue decode;
               case 1:
                  target[slot] = decoded;
                  target = table;
                  slot = 3;
                  encoded = "";
                  step = 2;
                  continue decode;
               case 2:
                  target[slot] = decoded;
                  target = table;
                  slot = 4;
                  encoded = "";
                  step = 3;
                  continue decode;
               case 3:
                  target[slot] = decoded;
                  target = table;
                  slot = 5;
                  encoded = "";
                  step = 4;
                  continue decode;
               case 4:
                  target[slot] = decoded;
                  target = table;
                  slot = 6;
                  encoded = "";
                  step = 5;
                  continue decode;
               case 5:
                  target[slot] = decoded;
                  target = table;
                  slot = 7;
                  encoded = "";
                  step = 6;
                  continue decode;
               case 6:
                  target[slot] = decoded;
                  target = table;
                  slot = 8;
                  encoded = "";
                  step = 7;
                  continue decode;
               case 7:
                  target[slot] = decoded;
                  target = table;
                  slot = 9;
                  encoded = "";
                  step = 8;
                  continue decode;
               case 8:
                  target[slot] = decoded;
                  target = table;
                  slot = 10;
                  encoded = "";
                  step = 9;
                  continue decode;
               case 9:
                  target[slot] = decoded;
                  target = table;
                  slot = 11;
                  encoded = "";
                  step = 10;
                  continue decode;
               case 10:
                  target[slot] = decoded;
                  target = table;
                  slot = 12;
                  encoded = "";
                  step = 11;
                  continue decode;
               case 11:
                  target[slot] = decoded;
                  target = table;
                  slot = 13;
                  encoded = "";
                  step = 12;
                  continue decode;
               case 12:
                  target[slot] = decoded;
                  target = table;
                  slot = 14;
                  encoded = "";
                  step = 13;
                  continue decode;
               case 13:
                  target[slot] = decoded;
                  target = table;
                  slot = 15;
                  encoded = "";
                  step = 14;
                  continue decode;
               case 14:
                  target[slot] = decoded;
                  target = table;
                  slot = 16;
                  encoded = "";
                  step = 15;
                  continue decode;
               case 15:
                  target[slot] = decoded;
                  target = table;
                  slot = 17;
                  encoded = "";
                  step = 16;
                  continue decode;
               case 16:
                  target[slot] = decoded;
                  target = table;
                  slot = 18;
                  encoded = "";
                  step = 17;
                  continue decode;
               case 17:
                  target[slot] = decoded;
                  target = table;
                  slot = 19;
                  encoded = "";
                  step = 18;
                  continue decode;
               case 18:
                  target[slot] = decoded;
                  target = table;
                  slot = 20;
                  encoded = "";
                  step = 19;
                  continue decode;
               case 19:
                  target[slot] = decoded;
                  target = table;
                  slot = 21;
                  encoded = "";
                  step = 20;
                  continue decode;
               case 20:
                  target[slot] = decoded;
                  target = table;
                  slot = 22;
                  encoded = "";
                  step = 21;
                  continue decode;
               case 21:
                  target[slot] = decoded;
                  target = table;
                  slot = 23;
                  encoded = "";
                  step = 22;
                  continue decode;
               case 22:
                  target[slot] = decoded;
                  target = table;
                  slot = 24;
                  encoded = "";
                  step = 23;
                  continue decode;
               case 23:
                  target[slot] = decoded;
                  target = table;
                  slot = 25;
                  encoded = "";
                  step = 24;
                  continue decode;
               case 24:
                  target[slot] = decoded;
                  target = table;
                  slot = 26;
                  encoded = "";
                  step = 25;
                  continue decode;
               case 25:
                  target[slot] = decoded;
                  target = table;
                  slot = 27;
                  encoded = "";
                  step = 26;
                  continue decode;
               case 26:
                  target[slot] = decoded;
                  target = table;
                  slot = 28;
                  encoded = "";
                  step = 27;
                  continue decode;
               case 27:
                  target[slot] = decoded;
                  target = table;
                  slot = 29;
                  encoded = "";
                  step = 28;
                  continue decode;
               case 28:
                  target[slot] = decoded;
                  break decode;
               case 29:
                  sentinel = decoded;
                  encoded = "";
                  step = -1;
                  continue decode;
               default:
                  target[slot] = decoded;
                  target = table;
                  slot = 1;
                  encoded = "";
                  step = 0;
                  continue decode;
               }
            }

            checkDone = 0;
         }
      }

      // Both static finals are assigned exactly once, after every pass has finished.
      sentinelValue = sentinel;
      messageTable = table;
   }

   private static final String sentinelValue;
   /**
    * Normalized executable paths, accepted both for elements of the command array and for the
    * environment's command path; only the constructor fills this set.
    */
   private Set<String> allowedExecutables;
   /**
    * Normalized classpath strings, accepted for the classpath property override.
    */
   private Set<String> allowedClasspaths;
   /**
    * Both URLs start as empty strings and are replaced in the constructor; an override passes only
    * when its normalized value equals the stored one.
    */
   private String serverImplUrl;
   private String securityPolicyUrl;
   /**
    * Indices into this table are fixed, so changing the pass sequence in the static block would
    * change which message or property name each caller reads.
    */
   private static final String[] messageTable;

   /**
    * Checks run in a fixed order and the first failure throws: the command array, then the
    * environment's command path, then the property overrides. Each SecurityException message joins
    * a table entry with the rejected value, for example the command shown through Arrays.asList.
    */
   public void checkExecCommand(ActivationGroupDesc desc, String[] command) throws SecurityException {
      boolean flag = ConfigFactoryImpl.flowFlag;

      String[] items;
      int count;
      int index;
      try {
         // Entry 2 is printed on entry, and entry 4 on every path that finishes without throwing.
         System.out.println(messageTable[2]);
         if(!this.isCommandAllowed(command)) {
            throw new SecurityException(messageTable[5] + Arrays.asList(command));
         }
      } catch (SecurityException e) {
         throw e;
      }

      if(command != null) {
         items = command;
         count = command.length;
         index = 0;

         while(true) {
            if(index >= count) {
               break;
            }

            String argument = items[index];
            ++index;
            if(flag) {
               break;
            }
         }
      }

      // The environment's command path is tested against the same executable allowlist that
      // isCommandAllowed uses for the array elements.
      ActivationGroupDesc.CommandEnvironment environment = desc.getCommandEnvironment();

      try {
         if(!this.isExecutableAllowed(environment.getCommandPath())) {
            throw new SecurityException(messageTable[11] + environment.getCommandPath());
         }
      } catch (SecurityException e) {
         throw e;
      }

      items = environment.getCommandOptions();
      if(items != null) {
         String[] options = items;
         count = items.length;
         index = 0;

         while(true) {
            if(index >= count) {
               break;
            }

            String option = options[index];
            ++index;
            if(flag) {
               break;
            }
         }
      }

      // With no overrides there is nothing more to check, so the call succeeds on the command
      // checks alone.
      Properties overrides = desc.getPropertyOverrides();

      try {
         if(overrides == null) {
            System.out.println(messageTable[4]);
            return;
         }

         // An override is checked only when its key is present, and absent keys pass. The presence
         // test reads entry 8 while the values read use entries 13 and 16, so the names come from
         // separate table slots.
         if(overrides.containsKey(messageTable[8])) {
            try {
               if(!this.isClasspathAllowed(overrides.getProperty(messageTable[13]))) {
                  throw new SecurityException(messageTable[7] + overrides.getProperty(messageTable[16]));
               }
            } catch (SecurityException e) {
               throw e;
            }
         }

         // The server implementation URL override must equal the stored URL after both are
         // normalized.
         if(overrides.containsKey(messageTable[14]) && !this.isServerImplUrl(overrides.getProperty(messageTable[10]))) {
            throw new SecurityException(messageTable[12] + overrides.getProperty(messageTable[3]));
         }

         // A matching policy URL returns after the success message, and a mismatch throws with
         // entry 1 and the rejected value.
         if(overrides.containsKey(messageTable[9])) {
            if(this.isSecurityPolicyUrl(overrides.getProperty(messageTable[6]))) {
               System.out.println(messageTable[4]);
               return;
            }

            throw new SecurityException(messageTable[1] + overrides.getProperty(messageTable[15]));
         }
      } catch (SecurityException e) {
         throw e;
      }

      System.out.println(messageTable[4]);
   }

   /**
    * Returns true only when at least one element is in the executable allowlist and at least one
    * element equals entry 0, ignoring case; these may be different elements in any order. For
    * example, {allowedExe, arg, entry0} passes, while {allowedExe, arg} fails.
    */
   private boolean isCommandAllowed(String[] command) {
      boolean flag = ConfigFactoryImpl.flowFlag;

      try {
         // A null array is rejected outright instead of being treated as empty.
         if(command == null) {
            return false;
         }
      } catch (SecurityException e) {
         throw e;
      }

      int hasExecutable = 0;
      int hasMarker = 0;
      String[] items = command;
      int count = command.length;
      int index = 0;

      // When flowFlag is set the loop stops after the first element, so only that element can set
      // either indicator.
      while(index < count) {
         String item = items[index];
         if(this.isExecutableAllowed(item)) {
            hasExecutable = 1;
         }

         if(messageTable[0].equalsIgnoreCase(item)) {
            hasMarker = 1;
         }

         ++index;
         if(flag) {
            break;
         }
      }

      return hasExecutable != 0 && hasMarker != 0;
   }

   /**
    * Uses the same normalization that was applied when allowedExecutables was filled, so a lookup
    * matches only when both sides normalize to the same string.
    */
   private boolean isExecutableAllowed(String path) {
      String normalized = StringUtil.normalize(path, StringUtil.NormalizationType.LOWER);
      return this.allowedExecutables.contains(normalized);
   }

   /**
    * Matches the whole classpath string against the set; a classpath that adds, removes or
    * reorders entries normalizes to a different string and fails.
    */
   private boolean isClasspathAllowed(String classpath) {
      String normalized = StringUtil.normalize(classpath, StringUtil.NormalizationType.LOWER);
      return this.allowedClasspaths.contains(normalized);
   }

   /**
    * The comparison calls equals on the stored string, so a null result from normalizing the
    * argument gives false.
    */
   private boolean isServerImplUrl(String url) {
      return this.serverImplUrl.equals(StringUtil.normalize(url, StringUtil.NormalizationType.LOWER));
   }

   private boolean isSecurityPolicyUrl(String url) {
      return this.securityPolicyUrl.equals(StringUtil.normalize(url, StringUtil.NormalizationType.LOWER));
   }

   /**
    * Builds every allowlist eagerly. Any Throwable is printed with entry 28 and rethrown as a
    * RuntimeException carrying entry 29, so no instance exists with partly filled sets.
    */
   public RMIDPolicyChecker() {
      boolean flag = ConfigFactoryImpl.flowFlag;
      this.allowedExecutables = new HashSet<>();
      this.allowedClasspaths = new HashSet<>();
      this.serverImplUrl = "";
      this.securityPolicyUrl = "";

      try {
         platform: {
            // On Windows the two Windows executables are added, and the labeled break skips the
            // Linux pair unless flowFlag is set, in which case both pairs are allowed. Other
            // platforms get only the Linux pair.
            if(OSUtil.isWindows()) {
               this.allowedExecutables.add(StringUtil.normalize(ServerContextFactory.ARCSOC_EXE_WIN, StringUtil.NormalizationType.LOWER));
               this.allowedExecutables.add(StringUtil.normalize(ServerContextFactory.ARCSOC_EXE_WIN_11, StringUtil.NormalizationType.LOWER));
               if(!flag) {
                  break platform;
               }
            }

            this.allowedExecutables.add(StringUtil.normalize(ServerContextFactory.ARCSOC_EXE_LINUX, StringUtil.NormalizationType.LOWER));
            this.allowedExecutables.add(StringUtil.normalize(ServerContextFactory.ARCSOC_EXE_LINUX_11, StringUtil.NormalizationType.LOWER));
         }

         // Classpaths are built with both values of the boolean for names from the table, for
         // fully qualified names made by buildFQServiceName, and for an empty name. This gives up
         // to eight entries, and duplicates collapse in the set.
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(false, messageTable[18]), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(true, messageTable[27]), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(false, messageTable[22]), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(true, messageTable[24]), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(true, ServiceNameBuilder.buildFQServiceName(messageTable[21], messageTable[19], messageTable[20])), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(false, ServiceNameBuilder.buildFQServiceName(messageTable[25], messageTable[17], messageTable[23])), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(true, ""), StringUtil.NormalizationType.LOWER));
         this.allowedClasspaths.add(StringUtil.normalize(ServerContextFactory.buildServerContextClasspath(false, ""), StringUtil.NormalizationType.LOWER));
         // The policy URL is derived from the ArcGIS home directory and the etc directory, with
         // getEtcDir called with false.
         this.serverImplUrl = StringUtil.normalize(ServerContextFactory.getServerImplFileURL(), StringUtil.NormalizationType.LOWER);
         this.securityPolicyUrl = StringUtil.normalize(RMIUtil.getArcSOCSecurityPolicyFileURL(PathFinder.getArcGISHomeDir(), PathFinder.getEtcDir(false)), StringUtil.NormalizationType.LOWER);
      } catch (Throwable e) {
         System.out.println(messageTable[28] + e.getMessage());
         e.printStackTrace();
         throw new RuntimeException(messageTable[29], e);
      }

      try {
         // Entry 26 is printed only after all allowlists are ready, and the catch rethrows any
         // failure unchanged.
         System.out.println(messageTable[26]);
      } catch (Throwable e) {
         try {
            throw e;
         } catch (Throwable rethrown) {
            throw rethrown;
         }
      }
   }
}
