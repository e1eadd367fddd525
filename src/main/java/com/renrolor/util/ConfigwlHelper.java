/*
 * Builds an int sequence from an SSID and key string. getCrc8 folds a run of bytes into one byte
 * through a 256-entry lookup table that the static block fills once. buildConfigPacket hashes the
 * SSID and then the key through it, then lays out markers, both hashes, the key length and each
 * key byte, raising every value by a fixed offset and pairing it with a running index. The only
 * state is the table, which is never written after class load, so calls need no particular order.
 */
package com.renrolor.util;

public class ConfigwlHelper {

	/**
	 * Indexed by the current check byte XORed with the next data byte, taken as an unsigned 0..255
	 * value; the entry found becomes the new check byte.
	 */
	private static final byte[] __crc8_tbl;
	static {
		// 因为java没有 unsigned int,故采用byte
		// 在使用CRC时采用(b+256)%256//转换成无符号整数
		__crc8_tbl = new byte[256];
		// Entry 0 is never assigned and keeps Java's default of 0, so a zero check byte XORed with
		// a zero data byte stays zero.
		__crc8_tbl[1] = -111;
		__crc8_tbl[2] = -29;
		__crc8_tbl[3] = 114;
		__crc8_tbl[4] = 7;
		__crc8_tbl[5] = -106;
		__crc8_tbl[6] = -28;
		__crc8_tbl[7] = 117;
		__crc8_tbl[8] = 14;
		__crc8_tbl[9] = -97;
		__crc8_tbl[10] = -19;
		__crc8_tbl[11] = 124;
		__crc8_tbl[12] = 9;
		__crc8_tbl[13] = -104;
		__crc8_tbl[14] = -22;
		__crc8_tbl[15] = 123;
		__crc8_tbl[16] = 28;
		__crc8_tbl[17] = -115;
		__crc8_tbl[18] = -1;
		__crc8_tbl[19] = 110;
		__crc8_tbl[20] = 27;
		__crc8_tbl[21] = -118;
		__crc8_tbl[22] = -8;
		__crc8_tbl[23] = 105;
		__crc8_tbl[24] = 18;
		__crc8_tbl[25] = -125;
		__crc8_tbl[26] = -15;
		__crc8_tbl[27] = 96;
		__crc8_tbl[28] = 21;
		__crc8_tbl[29] = -124;
		__crc8_tbl[30] = -10;
		__crc8_tbl[31] = 103;
		__crc8_tbl[32] = 56;
		__crc8_tbl[33] = -87;
		__crc8_tbl[34] = -37;
		__crc8_tbl[35] = 74;
		__crc8_tbl[36] = 63;
		__crc8_tbl[37] = -82;
		__crc8_tbl[38] = -36;
		__crc8_tbl[39] = 77;
		__crc8_tbl[40] = 54;
		__crc8_tbl[41] = -89;
		__crc8_tbl[42] = -43;
		__crc8_tbl[43] = 68;
		__crc8_tbl[44] = 49;
		__crc8_tbl[45] = -96;
		__crc8_tbl[46] = -46;
		__crc8_tbl[47] = 67;
		__crc8_tbl[48] = 36;
		__crc8_tbl[49] = -75;
		__crc8_tbl[50] = -57;
		__crc8_tbl[51] = 86;
		__crc8_tbl[52] = 35;
		__crc8_tbl[53] = -78;
		__crc8_tbl[54] = -64;
		__crc8_tbl[55] = 81;
		__crc8_tbl[56] = 42;
		__crc8_tbl[57] = -69;
		__crc8_tbl[58] = -55;
		__crc8_tbl[59] = 88;
		__crc8_tbl[60] = 45;
		__crc8_tbl[61] = -68;
		__crc8_tbl[62] = -50;
		__crc8_tbl[63] = 95;
		__crc8_tbl[64] = 112;
		__crc8_tbl[65] = -31;
		__crc8_tbl[66] = -109;
		__crc8_tbl[67] = 2;
		__crc8_tbl[68] = 119;
		__crc8_tbl[69] = -26;
		__crc8_tbl[70] = -108;
		__crc8_tbl[71] = 5;
		__crc8_tbl[72] = 126;
		__crc8_tbl[73] = -17;
		__crc8_tbl[74] = -99;
		__crc8_tbl[75] = 12;
		__crc8_tbl[76] = 121;
		__crc8_tbl[77] = -24;
		__crc8_tbl[78] = -102;
		__crc8_tbl[79] = 11;
		__crc8_tbl[80] = 108;
		__crc8_tbl[81] = -3;
		__crc8_tbl[82] = -113;
		__crc8_tbl[83] = 30;
		__crc8_tbl[84] = 107;
		__crc8_tbl[85] = -6;
		__crc8_tbl[86] = -120;
		__crc8_tbl[87] = 25;
		__crc8_tbl[88] = 98;
		__crc8_tbl[89] = -13;
		__crc8_tbl[90] = -127;
		__crc8_tbl[91] = 16;
		__crc8_tbl[92] = 101;
		__crc8_tbl[93] = -12;
		__crc8_tbl[94] = -122;
		__crc8_tbl[95] = 23;
		__crc8_tbl[96] = 72;
		__crc8_tbl[97] = -39;
		__crc8_tbl[98] = -85;
		__crc8_tbl[99] = 58;
		__crc8_tbl[100] = 79;
		__crc8_tbl[101] = -34;
		__crc8_tbl[102] = -84;
		__crc8_tbl[103] = 61;
		__crc8_tbl[104] = 70;
		__crc8_tbl[105] = -41;
		__crc8_tbl[106] = -91;
		__crc8_tbl[107] = 52;
		__crc8_tbl[108] = 65;
		__crc8_tbl[109] = -48;
		__crc8_tbl[110] = -94;
		__crc8_tbl[111] = 51;
		__crc8_tbl[112] = 84;
		__crc8_tbl[113] = -59;
		__crc8_tbl[114] = -73;
		__crc8_tbl[115] = 38;
		__crc8_tbl[116] = 83;
		__crc8_tbl[117] = -62;
		__crc8_tbl[118] = -80;
		__crc8_tbl[119] = 33;
		__crc8_tbl[120] = 90;
		__crc8_tbl[121] = -53;
		__crc8_tbl[122] = -71;
		__crc8_tbl[123] = 40;
		__crc8_tbl[124] = 93;
		__crc8_tbl[125] = -52;
		__crc8_tbl[126] = -66;
		__crc8_tbl[127] = 47;
		__crc8_tbl[128] = -32;
		__crc8_tbl[129] = 113;
		__crc8_tbl[130] = 3;
		__crc8_tbl[131] = -110;
		__crc8_tbl[132] = -25;
		__crc8_tbl[133] = 118;
		__crc8_tbl[134] = 4;
		__crc8_tbl[135] = -107;
		__crc8_tbl[136] = -18;
		__crc8_tbl[137] = 127;
		__crc8_tbl[138] = 13;
		__crc8_tbl[139] = -100;
		__crc8_tbl[140] = -23;
		__crc8_tbl[141] = 120;
		__crc8_tbl[142] = 10;
		__crc8_tbl[143] = -101;
		__crc8_tbl[144] = -4;
		__crc8_tbl[145] = 109;
		__crc8_tbl[146] = 31;
		__crc8_tbl[147] = -114;
		__crc8_tbl[148] = -5;
		__crc8_tbl[149] = 106;
		__crc8_tbl[150] = 24;
		__crc8_tbl[151] = -119;
		__crc8_tbl[152] = -14;
		__crc8_tbl[153] = 99;
		__crc8_tbl[154] = 17;
		__crc8_tbl[155] = -128;
		__crc8_tbl[156] = -11;
		__crc8_tbl[157] = 100;
		__crc8_tbl[158] = 22;
		__crc8_tbl[159] = -121;
		__crc8_tbl[160] = -40;
		__crc8_tbl[161] = 73;
		__crc8_tbl[162] = 59;
		__crc8_tbl[163] = -86;
		__crc8_tbl[164] = -33;
		__crc8_tbl[165] = 78;
		__crc8_tbl[166] = 60;
		__crc8_tbl[167] = -83;
		__crc8_tbl[168] = -42;
		__crc8_tbl[169] = 71;
		__crc8_tbl[170] = 53;
		__crc8_tbl[171] = -92;
		__crc8_tbl[172] = -47;
		__crc8_tbl[173] = 64;
		__crc8_tbl[174] = 50;
		__crc8_tbl[175] = -93;
		__crc8_tbl[176] = -60;
		__crc8_tbl[177] = 85;
		__crc8_tbl[178] = 39;
		__crc8_tbl[179] = -74;
		__crc8_tbl[180] = -61;
		__crc8_tbl[181] = 82;
		__crc8_tbl[182] = 32;
		__crc8_tbl[183] = -79;
		__crc8_tbl[184] = -54;
		__crc8_tbl[185] = 91;
		__crc8_tbl[186] = 41;
		__crc8_tbl[187] = -72;
		__crc8_tbl[188] = -51;
		__crc8_tbl[189] = 92;
		__crc8_tbl[190] = 46;
		__crc8_tbl[191] = -65;
		__crc8_tbl[192] = -112;
		__crc8_tbl[193] = 1;
		__crc8_tbl[194] = 115;
		__crc8_tbl[195] = -30;
		__crc8_tbl[196] = -105;
		__crc8_tbl[197] = 6;
		__crc8_tbl[198] = 116;
		__crc8_tbl[199] = -27;
		__crc8_tbl[200] = -98;
		__crc8_tbl[201] = 15;
		__crc8_tbl[202] = 125;
		__crc8_tbl[203] = -20;
		__crc8_tbl[204] = -103;
		__crc8_tbl[205] = 8;
		__crc8_tbl[206] = 122;
		__crc8_tbl[207] = -21;
		__crc8_tbl[208] = -116;
		__crc8_tbl[209] = 29;
		__crc8_tbl[210] = 111;
		__crc8_tbl[211] = -2;
		__crc8_tbl[212] = -117;
		__crc8_tbl[213] = 26;
		__crc8_tbl[214] = 104;
		__crc8_tbl[215] = -7;
		__crc8_tbl[216] = -126;
		__crc8_tbl[217] = 19;
		__crc8_tbl[218] = 97;
		__crc8_tbl[219] = -16;
		__crc8_tbl[220] = -123;
		__crc8_tbl[221] = 20;
		__crc8_tbl[222] = 102;
		__crc8_tbl[223] = -9;
		__crc8_tbl[224] = -88;
		__crc8_tbl[225] = 57;
		__crc8_tbl[226] = 75;
		__crc8_tbl[227] = -38;
		__crc8_tbl[228] = -81;
		__crc8_tbl[229] = 62;
		__crc8_tbl[230] = 76;
		__crc8_tbl[231] = -35;
		__crc8_tbl[232] = -90;
		__crc8_tbl[233] = 55;
		__crc8_tbl[234] = 69;
		__crc8_tbl[235] = -44;
		__crc8_tbl[236] = -95;
		__crc8_tbl[237] = 48;
		__crc8_tbl[238] = 66;
		__crc8_tbl[239] = -45;
		__crc8_tbl[240] = -76;
		__crc8_tbl[241] = 37;
		__crc8_tbl[242] = 87;
		__crc8_tbl[243] = -58;
		__crc8_tbl[244] = -77;
		__crc8_tbl[245] = 34;
		__crc8_tbl[246] = 80;
		__crc8_tbl[247] = -63;
		__crc8_tbl[248] = -70;
		__crc8_tbl[249] = 43;
		__crc8_tbl[250] = 89;
		__crc8_tbl[251] = -56;
		__crc8_tbl[252] = -67;
		__crc8_tbl[253] = 44;
		__crc8_tbl[254] = 94;
		__crc8_tbl[255] = -49;
	}

	/**
	 * 功能：生成crc校验码
	 * @param[in]   ptr：要生成crc校验码的数据流
	 * 			    len：要生成crc校验码的数据流长度
	 */
	public static byte getCrc8(byte[] ptr, int len) {
		// i walks ptr from index 0 while len counts down. A len larger than ptr.length throws
		// ArrayIndexOutOfBoundsException, and len 0 skips the loop and returns 0.
		int i = 0;
		byte crc = 0;
		while (len-- != 0) {
			int b = ptr[i++];
			b = (b + 256) % 256;
			// crc is sign-extended when promoted to int, so +256 and %256 keep only the low eight
			// bits of the XOR. Example: crc -111 (unsigned 145) and data byte 65 give 0xFFFFFFD0,
			// which is -48, then 208, so the next crc is table entry 208, which is -116.
			crc = __crc8_tbl[((crc ^ b) + 256) % 256];
		}
		// Returned as a signed byte; buildConfigPacket maps it back to 0..255 before use.
		return crc;
	}

	/**
	 * 功能：生成WiFi配置包
	 */
	public static int[] buildConfigPacket(String ssid, String key) {
		// Holds the SSID bytes first, then the key bytes copied over them. An SSID or key longer
		// than 128 bytes makes arraycopy throw.
		byte[] temp = new byte[128];
		// getBytes uses the platform default charset, so for non-ASCII text the byte count, and
		// with it the packet length, can differ from the character count. A null key or ssid
		// throws NullPointerException here.
		byte[] keyBytes = key.getBytes();
		byte[] ssidBytes = ssid.getBytes();
		int keyLen = keyBytes.length;
		int ssidLen = ssidBytes.length;
		int headBytes = 3;
		int seqInit = 0;
		// Added to every hash, length and key-byte value, so those slots hold 35..290.
		int gap = 35;
		// The layout is three 0x123 markers, three zeros, two hash/index pairs, the key length,
		// then an index/byte pair per key byte. That gives 2 * keyLen + 11 entries. keyLen 8
		// gives 27 entries with last index 26, and an empty key gives 11 entries ending with the
		// length value 35.
		int datasize = (keyLen + 6) * 2 - 1;
		// 0x123 is 291, one above the largest value any other slot can hold (255 + 35), so the
		// leading markers cannot equal any encoded or index value.
		int marker = 0X123;
		int[] data = new int[datasize];

		// The key copy overwrites the first keyLen bytes of the SSID in temp, and the loop below
		// reads the key bytes back from temp. The SSID hash must therefore be taken before the key
		// copy.
		System.arraycopy(ssidBytes, 0, temp, 0, ssidLen);
		int ssidHash = getCrc8(temp, ssidLen);
		System.arraycopy(keyBytes, 0, temp, 0, keyLen);
		int keyHash = getCrc8(temp, keyLen);

		for (int i = 0; i < headBytes; i++) {
			data[i] = marker;
		}
		for (int i = headBytes; i < 2 * headBytes; i++) {
			data[i] = 0;
		}
		// With seqInit 0 the SSID hash lands at index 6 and its index value 1 at 7; seqInit 1 then
		// puts the key hash at 8 and index value 2 at 9.
		data[2 * seqInit + 2 * headBytes] = ((ssidHash + 256) % 256)+ gap;
		data[2 * seqInit + 2 * headBytes + 1] = seqInit + 1;
		seqInit = 1;
		data[2 * seqInit + 2 * headBytes] = ((keyHash + 256) % 256)+ gap;
		data[2 * seqInit + 2 * headBytes + 1] = seqInit + 1;
		seqInit = 2;
		// The key length at index 10 has no index entry of its own; the loop's first index value,
		// 3, follows it at 11.
		data[2 * seqInit + 2 * headBytes] = ((keyLen + 256) % 256)+ gap;
		for (int i = 0; i < keyLen; i++) {
			data[2 * headBytes + 2 * seqInit + 2 * i + 1] = seqInit + 1 + i;
			// Example: key "abc" gives data[11..16] = 3, 132, 4, 133, 5, 134, since 'a' is 97 and
			// 97 + 35 = 132.
			data[2 * headBytes + 2 * seqInit + 2 * i + 2] = ((temp[i] + 256) % 256)+ gap;
		}
		return data;
	}

}
