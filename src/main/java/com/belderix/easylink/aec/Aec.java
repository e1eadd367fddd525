/*
 * Encrypts a byte array with AES in CBC mode under a fixed key and IV, formats bytes as uppercase
 * hex, and computes a one-byte CRC over a prefix of an array. The three static methods share no
 * state, and a new Cipher is built for each call. The main method runs them as a demo: it prints
 * the ciphertext of a 26-byte buffer. It then writes the CRC of a 32-byte array into the first
 * byte of a 16-byte block and prints that block.
 */
package com.belderix.easylink.aec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aec {
	
	//AES key and iv
	private static String key = "0123456789abcdef";
	/**
	 * Both strings are 16 ASCII characters, so getBytes yields the 16-byte key (AES-128) and the
	 * 16-byte IV that CBC needs.
	 */
	private static String iv = "1973546820abceed";
	
	/**
	 * PKCS5 padding always pads to the next multiple of 16, so 26 input bytes give 32 and exactly
	 * 16 give 32; cipher errors propagate to the caller.
	 */
	public static byte[] Encrypt(byte[] text) throws Exception {
		  SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//PKCS5Padding
          IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
          cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
          return cipher.doFinal(text);
	}
	
	/**
	 * Each byte becomes two hex digits followed by a space, so {0x0A, (byte)0xFF} gives "0A FF "
	 * with a trailing space, and an empty array gives "".
	 */
	public static String bytes2hex(byte[] bytes) {  
	    StringBuilder sb = new StringBuilder();  
	    String tmp = null;  
	    for (int i = 0; i < bytes.length; i++) {  
	        // 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制  
	        tmp = Integer.toHexString(0xFF & bytes[i]);
	        if (tmp.length() == 1) {// 每个字节8位，转为16进制标志，2个16进制位  
	            tmp = "0" + tmp;  
	        }  
	        sb.append(tmp + " ");  
	    }  
	    return sb.toString().toUpperCase();// 转成大写  
	}
	
	//CRC8 check
	public static byte crc8 (byte[] data, int len) {
	{
	    // Processes the first len bytes, low bit first; len 0 returns 0 and len beyond data.length
	    // throws ArrayIndexOutOfBoundsException.
	    int i = 0;
	    int crc = 0;
	    int j = 0;
	    int extract = 0;
	    int sum = 0;

	    for (i = 0; i < len; i++)
	    {
	        // Masking turns a negative byte into 0..255 so sign extension never reaches the shift
	        // register.
	        extract = data[i] & 0x0ff;
	        sum = crc ^ extract;
	        for (j = 8; j > 0; j--)
	        {
	            extract = sum & 0x01;
	            if ((extract & 0x0ff) != 0)
	            {
	                // For the single byte 0x01 the eight steps give 0x8E, 0x47, 0xAD, 0xD8, 0x6C,
	                // 0x36, 0x1B, 0x83.
	                sum = (sum >> 1) ^ 0X8E;
	            }
	            else
	            {
	                sum = sum >> 1;
	            }
	           
	            sum = sum & 0xff;
	        }
	        crc = sum;
	    }
	    // Results of 0x80 and above come back as negative Java bytes.
	    return (byte) crc;
	}
	}

	public static void main(String[] args) {
		try {
			byte[] enc = Encrypt(new byte[]{0x08,0x08,0x61,0x61,0x61,0x61,0x61,0x61,0x61,0x61,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x05,0x00,0x23,0x6a,0x00,(byte)0xa8,(byte)0xc0,0x00});
			System.out.printf("encrypt: %s\n", bytes2hex(enc));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		byte [] crcData = {(byte)0x86,(byte)0xf0,(byte)0xab,0x00,0x31,(byte)0xf3,(byte)0xf0,0x00,0x3f,(byte)0xf2,(byte)0x97,(byte)0xf2,(byte)0xb2,0x02,(byte)0xed,0x24,(byte)0xcd,(byte)0xbd,(byte)0xf3,0x4f,(byte)0xe7,0x1f,0x49,0x72,0x52,(byte)0x8c,0x7b,(byte)0x91,0x43,(byte)0xab,0x73,(byte)0xb1};
		byte [] block = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
		byte crc = crc8(crcData, crcData.length);
		block[0] = crc;
		System.out.printf("encrypt:" + bytes2hex(block));
	}
}
