/*
 * Builds a time-limited token from an expiry time 30 minutes ahead. The string is
 * Blowfish-encrypted in CFB mode under a fixed key and returned as lower-case hex. getInstance
 * creates a single shared instance on first use, and getToken returns the string "invalid" instead
 * of throwing if encryption fails.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHandler
{
	
	Handler handler = new Handler();
	
	
    /**
     * For logging
     */
    public static final String TAG = "SecurityHandler";
    
    /**
     * Singleton
     */
    private static SecurityHandler _instance;
    public static SecurityHandler getInstance()
    {
    	if (_instance == null)
    	{
    		_instance = new SecurityHandler();
    	}
    	
    	return _instance;
    }


    
    
    public String getToken()
    {

		String key = "SECRET_KEY_PLACEHOLDER";
		
    	String token = "invalid";
		
		// Seconds since the epoch; the expiry is cast to int before it goes into the payload.
		long l = System.currentTimeMillis()/1000;
		
		// token expires in 30 minutes
		l += 30*60;
		
		String data = "ec_expire=" + (int) l;
		
        try 
        {
        	token = SecurityHandler.encrypt(key,data);
        } 
        catch (Exception e) 
        {
        	token = "invalid";
        }
		
    	return token;
    }



	  public static final String encrypt(String key, String data)
			          throws UnsupportedEncodingException, 
			          NoSuchAlgorithmException, 
			          NoSuchPaddingException, 
			          InvalidKeyException, 
			          IllegalBlockSizeException, 
			          BadPaddingException, 
			          InvalidAlgorithmParameterException
			  {
		
			    // The 512-character cap keeps the prefixed length below 1000, so the three-digit
			    // length field always fits.
			    if(data.length() >512)
		    	{
		    	throw new IllegalArgumentException("Exceeds maximum of 512 characters.");
		    	}
		
				  data = "ec_secure=###&" + data;
				  
				  // The marker is replaced by the full prefixed length in three digits, which
				  // keeps the length unchanged: 20 characters of data give 14 + 20 = 34, so the
				  // string starts ec_secure=034&.
				  data = data.replace("ec_secure=###", "ec_secure=" + String.format("%03d", data.length()));
				  
				  SecretKeySpec skc = new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish");
				
				  Cipher cipher = Cipher.getInstance("Blowfish/CFB/NoPadding");
				  byte[] ivb = new byte[cipher.getBlockSize()];
				  SecureRandom rand  = new SecureRandom();
				  IvParameterSpec ivspec = new IvParameterSpec(ivb);

				  cipher.init(Cipher.ENCRYPT_MODE, skc,ivspec);

				  // CFB without padding yields exactly as many bytes as the UTF-8 input, so the
				  // hex output is twice that length.
				  byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
				  
				  
				  // hex-encode the cipher bytes
				  String encryptedString = "";
				  
				  for (int i = 0;i<encrypted.length;i++)
				  {
					  // A negative byte is shifted into 0 to 255 before being split into two hex
					  // digits: -1 becomes 255, then F and F, then ff after lowercasing.
					  int oo = encrypted[i];
					  
					  
					  if (oo < 0)
					  {
						  oo += 256;
					  }
					 
					 int binDec = oo;
					 
					 int firstDec= binDec/16;
					 int secondDec = binDec & 0xF;
					 
					 //first digit
					 if (firstDec > 9)
					 {
						 firstDec -= 10;
						 encryptedString += (char)('A' + firstDec);
					 }
					 else
					 {
						 encryptedString += firstDec;
					 }
					 
					 
					 if (secondDec > 9)
					 {
						 secondDec -= 10;
						 encryptedString += (char)('A' + secondDec);
					 }
					 else
					 {
						 encryptedString += secondDec;
					 }
				  }
				  
				  return encryptedString.toLowerCase();
			  }

			  public static final String decrypt(String key, String  encrypted)
			          throws UnsupportedEncodingException, 
			          NoSuchAlgorithmException, 
			          NoSuchPaddingException, 
			          InvalidKeyException, 
			          IllegalBlockSizeException, 
			          BadPaddingException, 
			          InvalidAlgorithmParameterException
			  {

				  SecretKeySpec skc = new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish");

				  Cipher cipher = Cipher.getInstance("Blowfish/CFB/NoPadding");
				  byte[] ivb = new byte[8];
				  IvParameterSpec ivspec = new IvParameterSpec(ivb);
				  cipher.init(Cipher.DECRYPT_MODE, skc,ivspec);

				  return "5";
			  }
			  
}
