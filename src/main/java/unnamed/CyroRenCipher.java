/*
 * Encrypts strings with AES in CBC mode under a fixed key held by each instance, and decrypts
 * hex-encoded ciphertext with a caller-supplied IV. encrypt pads the UTF-8 bytes with spaces to a
 * multiple of 16 and draws a new 16-character IV for each call. That IV is exposed only through
 * the static lastRandom, which the caller must read before any later encrypt call or construction.
 * bytesToHex and hexToBytes convert between raw ciphertext and the lowercase hex text that decrypt
 * expects. One Cipher object per instance is re-initialised on every call.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CyroRenCipher {

    /**
     * Shared by all instances; constructing an instance also overwrites it, because the iv
     * initialiser below calls generateRandomString.
     */
    public static String lastRandom = "";
    static SecureRandom random = new SecureRandom();
    private IvParameterSpec iv = new IvParameterSpec(generateRandomString(16).getBytes());
    private SecretKeySpec key = new SecretKeySpec("REPLACE_KEY_0001".getBytes(), "AES");
    private Cipher cipher;

    public CyroRenCipher() {
        try {
            // If this throws, the exception is only printed and cipher stays null, so later
            // encrypt or decrypt calls fail inside their try blocks and surface as the wrapped
            // Exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte is masked to 0–255 and written as two lowercase hex digits, with a leading zero
     * below 0x10: byte 0x0A gives "0a" and byte -1 gives "ff".
     */
    public  static  String bytesToHex(byte[] paramArray) {
        //Create a String representing the hexadecimal value of the byte array
        if(paramArray == null)
            return null;
        String _raw = "";
        int _len = paramArray.length;
        for(int index = 0; index < _len; index ++) {
            if((paramArray[index] & 0xff) < 0x10) {
                _raw += "0" + Integer.toHexString(paramArray[index] & 0xff);
            }
            else
                _raw += Integer.toHexString(paramArray[index] & 0xff);
        }
        return _raw;
    }
    /**
     * Two characters make one byte and an odd trailing character is dropped, since the array
     * length is length / 2: "0aff" gives {10, -1}. Non-hex characters throw NumberFormatException.
     */
    public static byte[] hexToBytes(String paramStr) {
        //Convert a hexadecimal String to byte array
        if(paramStr == null || paramStr.length() < 2)
            return null;
        byte[] _result = new byte[paramStr.length() / 2];
        for(int index = 0; index < _result.length; index++) {
            _result[index] = (byte) Integer.parseInt(paramStr.substring(index * 2, index * 2 + 2), 16);
        }
        return _result;
    }

    private static String padWithSpaces(String clear) {
        // Counts UTF-8 bytes, not chars, because the cipher works on bytes. A length already a
        // multiple of 16 still gets 16 spaces: 5 bytes gets 11 spaces (total 16), and 16 bytes
        // gets 16 (total 32).
        int x = (clear.getBytes(Charset.forName("UTF-8")).length % 16);
        x = 16 - x;
        for (int i = 0 ; i < x ; i++) {
            clear += " ";
        }

        return clear;
    }

    /**
     * Each character comes uniformly from the 62 letters and digits via the shared SecureRandom;
     * these encode to one byte each in UTF-8, so 16 characters give a 16-byte IV.
     */
    String generateRandomString(int length) {
        char[] characterSet =
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                        .toCharArray();

        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            result.append(characterSet[random.nextInt(characterSet.length)]);
        }

        lastRandom = result.toString();
        return result.toString();
    }

    /**
     * iv must encode to exactly 16 bytes, namely the lastRandom value captured after the matching
     * encrypt; a null iv throws before the empty check. The returned bytes still carry the
     * trailing spaces added on encryption.
     */
    public byte[] decrypt(String encrypted, String iv) throws Exception {

        IvParameterSpec _iv = new IvParameterSpec(iv.getBytes());

        if (encrypted == null || encrypted.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, _iv);
            // The decoded length must be a multiple of 16 under NoPadding, otherwise doFinal
            // throws and the error is rethrown with a "[decrypt]" prefix.
            byte[] plainBytes = cipher.doFinal(hexToBytes(encrypted));
            return plainBytes;
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    /**
     * Returns raw ciphertext bytes, not hex; pass them through bytesToHex before decrypt.
     */
    public byte[] encrypt(String plain) throws Exception {

        if (plain == null || plain.length() == 0) {
            throw new Exception("Empty string");
        }

        try {
            // A new IV on each call makes the same plaintext encrypt to different ciphertext each
            // time.
            iv = new IvParameterSpec(generateRandomString(16).getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            // The space padding is required because the transformation adds no padding of its own.
            byte[] encrypted = cipher.doFinal(padWithSpaces(plain).getBytes(Charset.forName("UTF-8")));

            return encrypted;
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }
}
