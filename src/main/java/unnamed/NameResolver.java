/*
 * Translates class names, type descriptors, method names and field names into replacement names
 * kept in a digest-keyed table, and returns the input unchanged when no entry applies or any step
 * fails. Each public entry builds a text key from an owner's internal name, a delimiter and the
 * member's name and parameter types. lookupName hashes that key with the shared MessageDigest,
 * finds an encoded name in hashToName, and XORs it back to text using a second digest of the key
 * plus the salt. Member lookups that miss on the owner retry with each superclass and interface
 * from getHierarchy. Results, misses and hierarchies are cached in concurrent maps, and the one
 * shared digest is reset before each use. Table entries are parsed from strings produced by
 * decodeString.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime helpers that resolve renamed class and member names.
 *
 * <p>Names are looked up by the digest of an owner/member key in a table of
 * encoded entries, then decoded with a salt-derived digest. Lookups also walk
 * the superclasses and interfaces of the owner class. The class also decodes
 * its own embedded strings.</p>
 */
public class NameResolver {

    private static int lookupCount;
    /**
     * Appended to a key before hashing in xorWithDigest, so the decoding bytes differ from the
     * lookup hash of the same key.
     */
    private static String salt;
    /**
     * Charset used to turn keys into bytes for both digests; lookup and decoding must use the same
     * one for entries to match.
     */
    private static String charsetName;
    /**
     * Shared by lookupName and xorWithDigest; each resets it first. Every public entry returns its
     * input unchanged while this is null.
     */
    private static MessageDigest digest;
    /**
     * Maps the signed BigInteger value of a key's digest to the encoded replacement name, filled
     * by putEncodedEntries.
     */
    private static ConcurrentHashMap hashToName;
    /**
     * Per-class override of the internal name used for a parameter type when building method keys;
     * consulted only by mapClassName.
     */
    private static ConcurrentHashMap classRemap;
    private static final boolean debug = false;
    /**
     * Separates owner, member name and parameter types inside lookup keys, and ends class and
     * method keys.
     */
    private static String delimiter;
    /**
     * Maps a full lookup key to its decoded name, or to the empty-string marker when the key has
     * no entry.
     */
    private static ConcurrentHashMap resolvedCache;
    /**
     * Maps a class name to the ordered list of internal names of its supertypes built by
     * getHierarchy.
     */
    private static ConcurrentHashMap hierarchyCache;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        // The two embedded strings are hidden; no digest is set, so resolution stays off.
        encodedStrings = new String[] { "", "" };
        // Slots are filled lazily by decodeString and share indices with encodedStrings.
        decodedStrings = new String[2];
    }

    /**
     * Populates the digest-to-name table with the built-in entries.
     */
    private static void loadDefaultMappings(ConcurrentHashMap map) {
        // decodeString maps id -2203 to slot 0 and -2204 to slot 1; each decoded text is parsed as
        // a list of entries added to the map.
        putEncodedEntries(map, decodeString(-2203, 30371));
        putEncodedEntries(map, decodeString(-2204, 9647));
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapB(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapC(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapD(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapE(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapF(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapG(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapH(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapI(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapJ(ConcurrentHashMap map) {
    }

    /**
     * Empty hook; adds no mappings.
     */
    private static void reserveMapK(ConcurrentHashMap map) {
    }

    /**
     * Parses the compact length-prefixed name/digest list and populates the resolver map.
     */
    private static void putEncodedEntries(ConcurrentHashMap map, String encoded) {
        // The do-while reads at least one entry, so the input must hold at least one complete
        // name/key pair.
        int length = encoded.length();
        int pos = 0;

        do {
            char nameLength = encoded.charAt(pos++);
            String name = encoded.substring(pos, pos + nameLength);
            pos += name.length();
            // After the name comes a second length char and that many base-36 digits of the digest
            // key.
            char keyLength = encoded.charAt(pos++);
            String key = encoded.substring(pos, pos + keyLength);
            pos += key.length();
            // Keys parse in radix 36, e.g. "1z" gives 1*36+35 = 71; a leading minus allows the
            // negative values that lookupName's signed digest can produce.
            map.put(new BigInteger(key, 36), name);
        } while (pos < length);

    }

    /**
     * Rewrites a type name or descriptor by renaming its class token via {@link #lookupName}.
     */
    public static String remapDescriptor(String descriptor) {
        // Without a digest no hashing can happen, so the descriptor passes through untouched.
        if (digest == null) return descriptor;

        try {
            // The count of leading '[' chars is the array dimension, e.g. "[[Ljava/lang/String;"
            // gives lastIndexOf 1, so dimensions 2 and typeName "Ljava/lang/String;".
            int dimensions = descriptor.lastIndexOf("[") + 1;
            String typeName = descriptor.substring(dimensions);
            if (dimensions > 0) {
                // An array of a primitive, such as "[I", leaves a one-char type name with no class
                // to rename.
                if (typeName.length() == 1) return descriptor;
            }

            boolean isObjectType = false;
            // Only an 'L...;' wrapper is stripped, so the lookup sees a bare internal name such as
            // "java/lang/String"; a plain class name skips this.
            if (typeName.charAt(0) == 'L') {
                if (typeName.charAt(typeName.length() - 1) == ';') {
                    isObjectType = true;
                    typeName = typeName.substring(1, typeName.length() - 1);
                }
            }

            // Dotted names are looked up in slash form and converted back to dots after
            // resolution, so the caller gets the same notation it passed in.
            boolean dotted = typeName.indexOf('.') > -1;
            if (dotted) {
                typeName = typeName.replace('.', '/');
            }

            // Class keys are the internal name followed by one delimiter, which keeps them apart
            // from field keys that continue with a member name.
            String resolved = lookupName(typeName + delimiter);
            if (resolved == null) {
                return descriptor;
            } else {
                if (dotted) {
                    resolved = resolved.replace('/', '.');
                }

                StringBuilder builder = new StringBuilder();
                int index = 0;

                // Rebuilds the original shape around the new name: the same count of '[' chars,
                // then the 'L' and ';' only if they were stripped.
                while (index < dimensions) {
                    builder.append('[');
                    ++index;
                }

                if (isObjectType) {
                    builder.append('L');
                }

                builder.append(resolved);
                if (isObjectType) {
                    builder.append(';');
                }

                return builder.toString();
            }
        } catch (final Throwable ex) {
            // Any failure, such as charAt(0) on an empty descriptor, yields the descriptor as
            // given.
            return descriptor;
        }
    }

    /**
     * Resolves a method name through the owner, then its supertypes, and returns the given name
     * when neither maps it.
     */
    public static String resolveMethodName(final String name, final Class owner, final Class[] parameterTypes) {
        if (digest == null || owner == null) return name;

        try {
            // Owner names use slash form, matching the names getHierarchy stores for supertypes.
            final String ownerName = owner.getName().replace('.', '/');
            final StringBuilder builder = new StringBuilder();
            // The member key is delimiter, name, delimiter, then each parameter type followed by a
            // delimiter. For run(int, String) it is d+"run"+d+"int"+d+"java/lang/String"+d; with
            // no parameters it still ends in a delimiter, unlike a field key.
            builder.append(delimiter);
            builder.append(name);
            builder.append(delimiter);
            if (parameterTypes != null && parameterTypes.length > 0) {
                for (int index = 0; index < parameterTypes.length; ++index) {
                    builder.append(mapClassName(parameterTypes[index]));
                    builder.append(delimiter);
                }
            }
            // The owner-free key is reused unchanged with each supertype name in resolveInherited.
            final String memberKey = builder.toString();
            final String resolved = lookupName(ownerName + memberKey);
            // An exact match on the declaring owner wins over any mapping found on a supertype.
            if (resolved != null) return resolved;
            String inherited;
            // A miss on the whole hierarchy falls back to the name as passed.
            if ((inherited = resolveInherited(owner, memberKey)) == null) inherited = name;
            return inherited;
        } catch (final Throwable ex) {
            // Any failure while building or resolving the key returns the unresolved name.
            return name;
        }
    }

    /**
     * Resolves a field name the same way as methods, with a key made of only the owner, one
     * delimiter and the field name.
     */
    public static String resolveFieldName(final Class owner, final String name) {
        if (digest == null || owner == null) return name;

        try {
            final String ownerName = owner.getName().replace('.', '/');
            final StringBuilder builder = new StringBuilder();
            builder.append(delimiter);
            builder.append(name);
            // No trailing delimiter or type list is added, so a field key such as "a/B"+d+"count"
            // cannot collide with a method key for the same name.
            final String memberKey = builder.toString();
            final String resolved = lookupName(ownerName + memberKey);
            if (resolved != null) return resolved;
            String inherited;
            if ((inherited = resolveInherited(owner, memberKey)) == null) inherited = name;
            return inherited;
        } catch (final Throwable ex) {
            return name;
        }
    }

    /**
     * Looks up the mapped name for a key, caching the result.
     * Returns null when the key has no mapping.
     */
    private static String lookupName(String key) {
        // Both hits and misses are cached, so each distinct key is hashed at most once unless
        // threads race on the first lookup.
        String resolved = (String)resolvedCache.get(key);
        // Only a cache miss (null) reaches the digest; a key cached with the empty-string marker
        // skips straight to the return.
        if (resolved == null && resolved != "") {
            // The digest is shared with xorWithDigest, so it is reset to drop any input left from
            // an earlier call.
            digest.reset();

            try {
                // If the charset is unsupported the update is skipped and the digest of empty
                // input is used, which normally finds no entry.
                digest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException ex) {
            }

            byte[] hash = digest.digest();
            // The hash bytes are read as signed big-endian two's complement, so a first byte of
            // 0x80 or higher gives a negative key; table keys are stored in the same signed form.
            BigInteger hashKey = new BigInteger(hash);
            resolved = (String)hashToName.get(hashKey);
            if (resolved != null) {
                // Decoding uses the plain key, not its hash, so two keys that shared a hash value
                // would still decode differently.
                resolved = xorWithDigest(key, resolved);
                resolvedCache.put(key, resolved);
            } else {
                // empty string marks a key known to have no mapping
                resolvedCache.put(key, "");
            }
        }

        // The marker is the interned "" literal, so this identity test matches it and callers
        // receive null rather than an empty name.
        return resolved == "" ? null : resolved;
    }

    /**
     * Decodes a mapped name by XOR-ing it with the digest of the key plus the salt.
     */
    private static String xorWithDigest(final String key, final String encoded) {
        // Reset is needed because lookupName has just used the same digest for the key alone.
        digest.reset();
        byte[] input = null;

        try {
            input = (key + salt).getBytes(charsetName);
        } catch (final UnsupportedEncodingException ex) {
        }

        // The decoding digest covers key plus salt, so it differs from the hash that located the
        // entry.
        digest.update(input);
        final byte[] hash = digest.digest();
        final char[] chars = encoded.toCharArray();
        final StringBuilder builder = new StringBuilder(chars.length);

        for (int index = 0; index < chars.length; ++index) {
            final char ch = chars[index];
            byte keyByte;
            // Both branches pick the same byte: below length-1 index%length equals index, and at
            // length-1 it also does. With a 20-byte digest, char 0 uses hash[0] and char 21 uses
            // hash[1].
            if (index < hash.length - 1) {
                keyByte = hash[index];
            } else {
                keyByte = hash[index % hash.length];
            }

            // The cast sign-extends, so a negative byte such as -1 becomes 0xFFFF and flips all 16
            // bits of the char, while a non-negative byte flips only the low 8. Applying the same
            // XOR again restores the input.
            builder.append((char)(ch ^ (char)keyByte));
        }

        return builder.toString();
    }

    /**
     * Resolves a member from the first matching type in a class's hierarchy.
     *
     * <p>Members may only have mappings on a superclass or interface, so
     * resolution walks the hierarchy rather than requiring an exact owner match.</p>
     */
    private static String resolveInherited(final Class owner, final String memberKey) {
        // The list holds supertypes only, in depth-first order; the owner itself is not included,
        // since callers have already tried it.
        ArrayList hierarchy = getHierarchy(owner);
        int size = hierarchy.size();

        // The first supertype in list order with a mapping wins, so superclass-chain entries are
        // tried before the owner's own interfaces.
        for (int index = 0; index < size; ++index) {
            String typeName = (String)hierarchy.get(index);
            String resolved = lookupName(typeName + memberKey);
            if (resolved != null) {
                return resolved;
            }
        }

        return null;
    }

    /**
     * An explicit override in classRemap takes precedence; otherwise Class.getName in slash form
     * is used, e.g. "int" for a primitive or "[Ljava/lang/String;" for a String array.
     */
    private static String mapClassName(final Class type) {
        return classRemap.containsKey(type) ? (String)classRemap.get(type) : type.getName().replace('.', '/');
    }

    /**
     * Builds and caches the supertype list for a class, returning the cached list on later calls.
     */
    private static ArrayList getHierarchy(final Class type) {
        String name = type.getName();
        // The cache is keyed by class name, so classes with the same name from different loaders
        // share one entry.
        ArrayList hierarchy = (ArrayList)hierarchyCache.get(name);
        if (hierarchy != null) {
            return hierarchy;
        }

        hierarchy = new ArrayList();
        // A fresh visited map per build stops an interface reached along several paths from being
        // listed twice.
        collectSupertypes(type, hierarchy, new ConcurrentHashMap());
        hierarchyCache.put(name, hierarchy);
        return hierarchy;
    }

    /**
     * Depth-first walk: the superclass and all of its supertypes are added before the type's own
     * interfaces.
     */
    private static void collectSupertypes(final Class type, final ArrayList names, final ConcurrentHashMap visited) {
        // Interfaces and Object report no superclass, so for them only interfaces are walked.
        Class superclass = type.getSuperclass();
        if (superclass != null && !visited.containsKey(superclass)) {
            names.add(internalName(superclass));
            visited.put(superclass, superclass);
            collectSupertypes(superclass, names, visited);
        }

        Class[] interfaces = type.getInterfaces();

        for (int index = 0; index < interfaces.length; ++index) {
            Class iface = interfaces[index];
            // Each supertype is marked visited right after being added, before recursing, so each
            // name appears once in the list.
            if (!visited.containsKey(iface)) {
                names.add(internalName(iface));
                visited.put(iface, iface);
                collectSupertypes(iface, names, visited);
            }
        }

    }

    /**
     * Converts dots to slashes so supertype names match the owner form used in lookup keys.
     */
    private static String internalName(final Class type) {
        return type.getName().replace('.', '/');
    }

    /**
     * Decodes one embedded string on first request and caches the interned result; later calls
     * return the cached text.
     */
    private static String decodeString(final int id, final int seed) {
        // XOR with the fixed mask and a 16-bit mask turn the id into a slot index: -2203 is
        // 0xFFFFF765 and gives 0, and -2204 gives 1.
        int index = (id ^ 0xFFFFF765) & '\uffff';
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // base key chosen by the first encoded character
            int baseKey;
            // The low byte of the first encoded char selects a base key from a fixed table; values
            // 0 to 254 have explicit cases and the default covers 255.
            switch (chars[0] & 0xff) {
                case 0: baseKey = 138; break;
                case 1: baseKey = 140; break;
                case 2: baseKey = 153; break;
                case 3: baseKey = 139; break;
                case 4: baseKey = 121; break;
                case 5: baseKey = 70; break;
                case 6: baseKey = 94; break;
                case 7: baseKey = 194; break;
                case 8: baseKey = 206; break;
                case 9: baseKey = 253; break;
                case 10: baseKey = 90; break;
                case 11: baseKey = 167; break;
                case 12: baseKey = 43; break;
                case 13: baseKey = 36; break;
                case 14: baseKey = 175; break;
                case 15: baseKey = 105; break;
                case 16: baseKey = 211; break;
                case 17: baseKey = 150; break;
                case 18: baseKey = 244; break;
                case 19: baseKey = 123; break;
                case 20: baseKey = 56; break;
                case 21: baseKey = 122; break;
                case 22: baseKey = 104; break;
                case 23: baseKey = 75; break;
                case 24: baseKey = 144; break;
                case 25: baseKey = 241; break;
                case 26: baseKey = 47; break;
                case 27: baseKey = 188; break;
                case 28: baseKey = 11; break;
                case 29: baseKey = 136; break;
                case 30: baseKey = 29; break;
                case 31: baseKey = 134; break;
                case 32: baseKey = 169; break;
                case 33: baseKey = 21; break;
                case 34: baseKey = 184; break;
                case 35: baseKey = 64; break;
                case 36: baseKey = 81; break;
                case 37: baseKey = 44; break;
                case 38: baseKey = 234; break;
                case 39: baseKey = 245; break;
                case 40: baseKey = 205; break;
                case 41: baseKey = 247; break;
                case 42: baseKey = 219; break;
                case 43: baseKey = 77; break;
                case 44: baseKey = 63; break;
                case 45: baseKey = 162; break;
                case 46: baseKey = 30; break;
                case 47: baseKey = 203; break;
                case 48: baseKey = 16; break;
                case 49: baseKey = 31; break;
                case 50: baseKey = 33; break;
                case 51: baseKey = 107; break;
                case 52: baseKey = 87; break;
                case 53: baseKey = 103; break;
                case 54: baseKey = 177; break;
                case 55: baseKey = 187; break;
                case 56: baseKey = 50; break;
                case 57: baseKey = 101; break;
                case 58: baseKey = 67; break;
                case 59: baseKey = 54; break;
                case 60: baseKey = 137; break;
                case 61: baseKey = 220; break;
                case 62: baseKey = 207; break;
                case 63: baseKey = 127; break;
                case 64: baseKey = 59; break;
                case 65: baseKey = 185; break;
                case 66: baseKey = 221; break;
                case 67: baseKey = 93; break;
                case 68: baseKey = 224; break;
                case 69: baseKey = 251; break;
                case 70: baseKey = 84; break;
                case 71: baseKey = 88; break;
                case 72: baseKey = 65; break;
                case 73: baseKey = 213; break;
                case 74: baseKey = 7; break;
                case 75: baseKey = 20; break;
                case 76: baseKey = 147; break;
                case 77: baseKey = 74; break;
                case 78: baseKey = 126; break;
                case 79: baseKey = 202; break;
                case 80: baseKey = 222; break;
                case 81: baseKey = 0; break;
                case 82: baseKey = 18; break;
                case 83: baseKey = 228; break;
                case 84: baseKey = 9; break;
                case 85: baseKey = 68; break;
                case 86: baseKey = 8; break;
                case 87: baseKey = 6; break;
                case 88: baseKey = 10; break;
                case 89: baseKey = 148; break;
                case 90: baseKey = 78; break;
                case 91: baseKey = 210; break;
                case 92: baseKey = 113; break;
                case 93: baseKey = 141; break;
                case 94: baseKey = 62; break;
                case 95: baseKey = 55; break;
                case 96: baseKey = 151; break;
                case 97: baseKey = 72; break;
                case 98: baseKey = 176; break;
                case 99: baseKey = 26; break;
                case 100: baseKey = 242; break;
                case 101: baseKey = 118; break;
                case 102: baseKey = 225; break;
                case 103: baseKey = 69; break;
                case 104: baseKey = 157; break;
                case 105: baseKey = 155; break;
                case 106: baseKey = 3; break;
                case 107: baseKey = 190; break;
                case 108: baseKey = 24; break;
                case 109: baseKey = 179; break;
                case 110: baseKey = 22; break;
                case 111: baseKey = 183; break;
                case 112: baseKey = 178; break;
                case 113: baseKey = 248; break;
                case 114: baseKey = 91; break;
                case 115: baseKey = 41; break;
                case 116: baseKey = 196; break;
                case 117: baseKey = 229; break;
                case 118: baseKey = 85; break;
                case 119: baseKey = 143; break;
                case 120: baseKey = 66; break;
                case 121: baseKey = 164; break;
                case 122: baseKey = 232; break;
                case 123: baseKey = 1; break;
                case 124: baseKey = 99; break;
                case 125: baseKey = 48; break;
                case 126: baseKey = 192; break;
                case 127: baseKey = 109; break;
                case 128: baseKey = 197; break;
                case 129: baseKey = 189; break;
                case 130: baseKey = 129; break;
                case 131: baseKey = 209; break;
                case 132: baseKey = 79; break;
                case 133: baseKey = 15; break;
                case 134: baseKey = 231; break;
                case 135: baseKey = 145; break;
                case 136: baseKey = 32; break;
                case 137: baseKey = 34; break;
                case 138: baseKey = 246; break;
                case 139: baseKey = 166; break;
                case 140: baseKey = 168; break;
                case 141: baseKey = 92; break;
                case 142: baseKey = 76; break;
                case 143: baseKey = 200; break;
                case 144: baseKey = 198; break;
                case 145: baseKey = 19; break;
                case 146: baseKey = 171; break;
                case 147: baseKey = 17; break;
                case 148: baseKey = 97; break;
                case 149: baseKey = 38; break;
                case 150: baseKey = 146; break;
                case 151: baseKey = 252; break;
                case 152: baseKey = 13; break;
                case 153: baseKey = 23; break;
                case 154: baseKey = 227; break;
                case 155: baseKey = 57; break;
                case 156: baseKey = 233; break;
                case 157: baseKey = 180; break;
                case 158: baseKey = 46; break;
                case 159: baseKey = 73; break;
                case 160: baseKey = 49; break;
                case 161: baseKey = 173; break;
                case 162: baseKey = 42; break;
                case 163: baseKey = 119; break;
                case 164: baseKey = 52; break;
                case 165: baseKey = 239; break;
                case 166: baseKey = 199; break;
                case 167: baseKey = 201; break;
                case 168: baseKey = 132; break;
                case 169: baseKey = 111; break;
                case 170: baseKey = 51; break;
                case 171: baseKey = 89; break;
                case 172: baseKey = 130; break;
                case 173: baseKey = 238; break;
                case 174: baseKey = 204; break;
                case 175: baseKey = 154; break;
                case 176: baseKey = 255; break;
                case 177: baseKey = 156; break;
                case 178: baseKey = 216; break;
                case 179: baseKey = 2; break;
                case 180: baseKey = 215; break;
                case 181: baseKey = 40; break;
                case 182: baseKey = 71; break;
                case 183: baseKey = 142; break;
                case 184: baseKey = 152; break;
                case 185: baseKey = 28; break;
                case 186: baseKey = 186; break;
                case 187: baseKey = 37; break;
                case 188: baseKey = 115; break;
                case 189: baseKey = 191; break;
                case 190: baseKey = 106; break;
                case 191: baseKey = 131; break;
                case 192: baseKey = 116; break;
                case 193: baseKey = 82; break;
                case 194: baseKey = 95; break;
                case 195: baseKey = 149; break;
                case 196: baseKey = 161; break;
                case 197: baseKey = 125; break;
                case 198: baseKey = 208; break;
                case 199: baseKey = 181; break;
                case 200: baseKey = 124; break;
                case 201: baseKey = 236; break;
                case 202: baseKey = 174; break;
                case 203: baseKey = 58; break;
                case 204: baseKey = 172; break;
                case 205: baseKey = 182; break;
                case 206: baseKey = 217; break;
                case 207: baseKey = 35; break;
                case 208: baseKey = 249; break;
                case 209: baseKey = 102; break;
                case 210: baseKey = 100; break;
                case 211: baseKey = 254; break;
                case 212: baseKey = 4; break;
                case 213: baseKey = 60; break;
                case 214: baseKey = 218; break;
                case 215: baseKey = 158; break;
                case 216: baseKey = 120; break;
                case 217: baseKey = 135; break;
                case 218: baseKey = 237; break;
                case 219: baseKey = 108; break;
                case 220: baseKey = 110; break;
                case 221: baseKey = 14; break;
                case 222: baseKey = 83; break;
                case 223: baseKey = 39; break;
                case 224: baseKey = 193; break;
                case 225: baseKey = 230; break;
                case 226: baseKey = 128; break;
                case 227: baseKey = 53; break;
                case 228: baseKey = 250; break;
                case 229: baseKey = 214; break;
                case 230: baseKey = 112; break;
                case 231: baseKey = 114; break;
                case 232: baseKey = 133; break;
                case 233: baseKey = 61; break;
                case 234: baseKey = 163; break;
                case 235: baseKey = 170; break;
                case 236: baseKey = 212; break;
                case 237: baseKey = 80; break;
                case 238: baseKey = 223; break;
                case 239: baseKey = 27; break;
                case 240: baseKey = 5; break;
                case 241: baseKey = 235; break;
                case 242: baseKey = 45; break;
                case 243: baseKey = 25; break;
                case 244: baseKey = 96; break;
                case 245: baseKey = 98; break;
                case 246: baseKey = 226; break;
                case 247: baseKey = 159; break;
                case 248: baseKey = 160; break;
                case 249: baseKey = 195; break;
                case 250: baseKey = 240; break;
                case 251: baseKey = 243; break;
                case 252: baseKey = 86; break;
                case 253: baseKey = 165; break;
                case 254: baseKey = 12; break;
                default: baseKey = 117; break;
            }

            // The low byte of the seed minus the base key, wrapped into 0..255, is the starting
            // key for even positions; for seed 30371 (0x76A3) the low byte is 163.
            int evenKey = (seed & 255) - baseKey;
            if (evenKey < 0) {
                evenKey += 256;
            }

            // The seed's second byte (0x76, or 118, for 30371) minus the base key, wrapped into
            // 0..255, is the starting key for odd positions.
            int oddKey = ((seed & 0xffff) >>> 8) - baseKey;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions use separate keys, and the first char is decoded too even
            // though it chose the base key.
            for (int position = 0; position < chars.length; ++position) {
                if (position % 2 == 0) {
                    chars[position] = (char)(chars[position] ^ evenKey);
                    // Each key is rotated right by 3 within 8 bits and mixed with the char just
                    // decoded, so each output depends on every earlier char of the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
                } else {
                    chars[position] = (char)(chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
                }
            }

            // Interning makes equal decoded texts share one String instance, and caching the
            // result keeps later calls for this slot from decoding again.
            decodedStrings[index] = (new String(chars)).intern();
        }

        return decodedStrings[index];
    }
}
