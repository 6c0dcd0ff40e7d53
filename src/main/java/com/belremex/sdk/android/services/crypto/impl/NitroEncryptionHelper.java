package com.belremex.sdk.android.services.crypto.impl;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Contains common functionality used to support Nitro encryption during calls.
 * Note:  This class supports the need to perform digital signatures and
 * content encryption/decryption.  This class is not intended for other
 * uses.
 *
 */
public class NitroEncryptionHelper {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Get encoded private key for RSA digital signature
     *
     * @param key Base#64 encoded private key in PKCS#8 encoding
     * @return Instance of encoded private key suitable for use in a digital signature
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     */
    public static PrivateKey getSigningKey(String key) throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] decodedKey = Base64.decode(key.getBytes(UTF_8), Base64.DEFAULT);
        KeyFactory kf = KeyFactory.getInstance("RSA");

        return kf.generatePrivate(new PKCS8EncodedKeySpec(decodedKey));
    }

    /**
     * Get secret key for AES encryption.
     *
     * @param key Base#64 encoded secret key bytes
     * @return Instance of secret key for AES encryption
     */
    public static SecretKey getSecretKey(String key) {
        byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
        return new SecretKeySpec(decodedKey, "AES");
    }

    /**
     * Get digital signature of the digest parameter.  The signature
     * is created using SHA256WithRSA and base#64 encoded.
     *
     * @param pk     Private key for RSA DSA
     * @param digest String representation of digest to be signed.
     * @return String representation of the base#64 encoded signature on digest
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public static String getSignature(PrivateKey pk, String digest) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(pk);
        sig.update(digest.getBytes());

        byte[] signature = sig.sign();

        return new String(Base64.encode(signature, Base64.DEFAULT), UTF_8);
    }

    /**
     * Get encrypted string representation of 'plainText' parameter using AES
     * encryption.  The string returned is base#64 encoded.
     *
     * @param sk        Secret key for AES encryption
     * @param plainText String representation to be encrypted
     * @return String representation of the encrypted data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String getEncrypted(SecretKey sk, String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // encryption pass
        cipher.init(Cipher.ENCRYPT_MODE, sk);

        return Base64.encodeToString(
                cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Get decrypted string representation of 'encodedText' parameter using AES
     * decryption.
     *
     * @param sk          Secret key for AES encryption
     * @param encodedText Base#64 encoded AES encrypted string
     * @return String representation of the decrypted data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String getDecrypted(SecretKey sk, String encodedText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // decryption pass
        cipher.init(Cipher.DECRYPT_MODE, sk);

        return new String(cipher.doFinal(Base64.decode(
                encodedText.getBytes("UTF-8"), Base64.DEFAULT)));
    }
}
