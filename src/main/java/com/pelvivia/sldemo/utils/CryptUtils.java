/*
 * Encrypts and decrypts byte arrays with DES, triple DES (DESede) and RSA through the standard
 * javax.crypto Cipher API. Each call builds its key afresh from raw bytes and runs a single
 * doFinal. DES uses the key as given, DESede uses a key stretched or cut to 24 bytes, and RSA uses
 * a modulus and exponent read as unsigned big integers. Calls share no state. Exceptions inside
 * the try blocks are printed and reported as a null return rather than thrown.
 */
package com.pelvivia.sldemo.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {

    public static byte[] decryptBy3DES(byte[] key,byte [] cipherByte){
        // The key is brought to 24 bytes. An 8-byte key K is repeated as KKK, a 16-byte key AB
        // becomes ABA, and other lengths are zero-filled or cut to 24 bytes.
        byte[] newKey = new byte[24];
        switch(key.length){
            case 8:
            	System.arraycopy(key, 0, newKey, 0, 8);
            	System.arraycopy(key, 0, newKey, 8, 8);
            	System.arraycopy(key, 0, newKey, 16, 8);
            	break;
            case 16:
            	System.arraycopy(key, 0, newKey, 0, 16);
            	System.arraycopy(key, 0, newKey, 16, 8);
            	break;
            case 24:
            	System.arraycopy(key, 0, newKey, 0, 24);
            	break;
            default:
            	if(key.length<24){
            		System.arraycopy(key, 0, newKey, 0, key.length);
            		// The zero-filled array pads the tail, so a 10-byte key gets 14 zero bytes.
            		byte[] dummy = new byte[24-key.length];
            		System.arraycopy(dummy, 0, newKey, key.length, 24-key.length);
            	}else{
            		System.arraycopy(key, 0, newKey, 0, 24);
            	}
            
        }
        try {
            SecretKeySpec k = new SecretKeySpec(newKey, "DESede");
            // The bare algorithm name leaves mode and padding to the provider's defaults, unlike
            // the DES methods, which ask for ECB with no padding.
            Cipher c = Cipher.getInstance("DESede");
            c.init(Cipher.DECRYPT_MODE, k);
            cipherByte = c.doFinal(cipherByte);
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure, such as a bad key or bad padding, gives null.
            cipherByte = null;
        }
        return cipherByte;
    }
    
    /**
     * DES解密 使用DES/ECB/NoPadding模式.
     * @param keyByte
     * @param cipherByte
     * @return
     */
    public static byte [] decryptByDES(byte [] keyByte, byte [] cipherByte) {
    	byte [] clearByte = null;
    	 try {
			SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DES");
			// With NoPadding, the input length must be a multiple of 8 bytes, otherwise doFinal
			// throws and null is returned.
			String algorithmName = "DES/ECB/NoPadding";
			Cipher cipher = Cipher.getInstance(algorithmName);
			
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			clearByte = cipher.doFinal(cipherByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 return clearByte;
    	
    }
    
    /**
     * RSA 解密
     * @param modulus   模  的字节数应该等于 密钥的长度
     * @param exponent   指数
     * @param cipherByte
     * @return
     */
    public static byte [] decryptByRSA( byte [] modulus, byte[] exponent, byte[] cipherByte) {

    	// Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or above does not make
    	// the number negative.
    	BigInteger n = new BigInteger(1, modulus);
    	BigInteger e = new BigInteger(1, exponent);
    	try {
	    	// The private key is built from only a modulus and an exponent, so the exponent passed
	    	// in must be the private one.
	    	RSAPrivateKeySpec privateKeySpec = new  RSAPrivateKeySpec(n, e);

            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey =  factory.generatePrivate(privateKeySpec);
            
            // Prints the encoded key length to standard output on every call.
            System.out.println("privateKey length = " +privateKey.getEncoded().length);
            
    		// Uses PKCS#1 v1.5 padding, so cipherByte must be exactly the modulus length.
    		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    		cipher.init(Cipher.DECRYPT_MODE, privateKey);
    		cipherByte = cipher.doFinal(cipherByte);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		cipherByte = null;
    	}
		return cipherByte;
    }
    
    /**
     * Uses the same 24-byte key expansion as decryptBy3DES; the two must stay matched for data to
     * round-trip.
     */
    public static byte[] encryptBy3DES(byte[] key, byte [] src){
    	byte[] newKey = new byte[24];
        switch(key.length){
            case 8:
            	System.arraycopy(key, 0, newKey, 0, 8);
            	System.arraycopy(key, 0, newKey, 8, 8);
            	System.arraycopy(key, 0, newKey, 16, 8);
            	break;
            case 16:
            	System.arraycopy(key, 0, newKey, 0, 16);
            	System.arraycopy(key, 0, newKey, 16, 8);
            	break;
            case 24:
            	System.arraycopy(key, 0, newKey, 0, 24);
            	break;
            default:
            	if(key.length<24){
            		System.arraycopy(key, 0, newKey, 0, key.length);
            		byte[] dummy = new byte[24-key.length];
            		System.arraycopy(dummy, 0, newKey, key.length, 24-key.length);
            	}else
            		System.arraycopy(key, 0, newKey, 0, 24);
            
        }
        try {
            SecretKeySpec k = new SecretKeySpec(newKey, "DESede");
            Cipher c = Cipher.getInstance("DESede");
			c.init(Cipher.ENCRYPT_MODE, k);
			src = c.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            src = null;
        }
        return src;
	}
    
    public static byte[] encryptByDES(byte[] keyByte, byte[] src) {
    	byte [] clearByte = null;
    	 try {
			SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DES");
			// With no padding, src must be a multiple of 8 bytes, and the output has the same
			// length.
			String algorithmName = "DES/ECB/NoPadding";
			Cipher cipher = Cipher.getInstance(algorithmName);
			
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			clearByte = cipher.doFinal(src);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 return clearByte;
    }
    
    /**
     * RSA 加密
     * @param modulus   模  的字节数应该等于 密钥的长度 
     * @param exponent   指数
     * @param src
     * @return
     */
    public static byte[] encryptByRSA(byte [] modulus, byte[] exponent, byte[] src){
	  	BigInteger n = new BigInteger(1, modulus);
    	BigInteger e = new BigInteger(1, exponent);
   	 	try {
    		// The public key is built from the modulus and the public exponent.
    		RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(n, e);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey =  factory.generatePublic(publicKeySpec);
            
            System.out.println("publickey length = " +publicKey.getEncoded().length);
            
    			// PKCS#1 v1.5 padding limits the plaintext to the modulus length minus 11 bytes,
    			// so a 128-byte modulus allows 117 bytes; the output is always as long as the
    			// modulus.
    			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    			src = cipher.doFinal(src);

    	} catch (Exception ex) {
			ex.printStackTrace();
			src = null;
		}
   	 	return src;
    }

}
