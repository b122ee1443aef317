/*
 * Splits a JVM bytecode array into instructions one at a time. nextInstruction copies the opcode
 * and its operand bytes into a new array and advances a cursor, with instructionLength counting
 * the operands. Fixed counts come from the static s_Length table. tableswitch, lookupswitch and
 * wide are measured from their own operands, with switch padding aligned to multiples of 4 counted
 * from the start of the array. s_Name maps an opcode byte to its mnemonic; both tables are built
 * once and shared, while each scanner holds only its array and position.
 */
package elixir.ide.bytecode;

import elixir.util.ReaderGuard;

class ByteCodeScanner implements CodeReader {
	/**
	 * Kept by reference as passed in; switch padding is counted from its index 0, so positions in
	 * it are treated as code offsets.
	 */
	byte[] m_Bytes;
	/**
	 * Offset of the next opcode; each nextInstruction call moves it past one whole instruction.
	 */
	int m_Pos;
	// Both tables are indexed by the signed opcode byte + 128.
	// s_Length holds the operand byte count; -1 marks variable-length instructions.
	static byte[] s_Length;
	/**
	 * Mnemonics by the same index; unassigned slots, such as 58 and 74 to 127, stay null, so
	 * opcodeName returns null for those bytes.
	 */
	static String[] s_Name;
	public ByteCodeScanner(byte[] bytes) {
		m_Bytes = bytes;
		m_Pos = 0;
	}
	/**
	 * Adding 128 maps any byte from -128..127 onto 0..255, so the index is always in range.
	 */
	public static String opcodeName(byte b) {
		return s_Name[b + 128];
	}
	/**
	 * Returns null once the position reaches the end; otherwise a new array with the opcode at
	 * index 0 followed by its operands, so a length of 1 means a bare opcode.
	 */
	public byte[] nextInstruction() {
		if (m_Pos >= m_Bytes.length) {
			return null;
		}
		int length = 1 + instructionLength();
		// A length of 0 arises when the table's -1 is returned after a switch or wide operand read
		// failed; the second check compares the instruction's end with the array length before
		// copying.
		ReaderGuard.assertTrue(length > 0);
		ReaderGuard.assertTrue(m_Pos + length <= m_Bytes.length);
		byte[] code = new byte[length];
		for (int i=0; i<length; i++) {
			code[i] = m_Bytes[m_Pos + i];
		}
		m_Pos += length;
		return code;
	}
	int instructionLength() {
		// opcode stays 0 if the position is outside the array; the message is printed and the
		// lookup below then uses index 128.
		byte opcode = 0;
		try {
			opcode = m_Bytes[m_Pos];
		} catch (Throwable t) {
			System.out.println("Exception1 m_Bytes[m_Pos]");
		}
		try {
			switch (opcode) {
				case -86 : // tableswitch
					{
						// Padding brings the first operand to a multiple of 4, then the 4-byte
						// default is skipped to reach low and high. With the opcode at 5: padding
						// 2 (bytes 6-7), default 8-11, low 12-15, high 16-19; with low 0 and high
						// 2 it returns 2 + 12 + 3 * 4 = 26, a 27-byte instruction.
						int padding = 0;
						int pc = m_Pos + 1;
						while ((pc + padding) % 4 != 0) padding++;
						pc += padding;
						pc += 4;
						ReaderGuard.assertTrue(pc % 4 == 0);
						int low = bytesToInt(m_Bytes[pc], m_Bytes[pc + 1], m_Bytes[pc + 2], m_Bytes[pc + 3]);
						pc += 4;
						int high = bytesToInt(m_Bytes[pc], m_Bytes[pc + 1], m_Bytes[pc + 2], m_Bytes[pc + 3]);
						// high - low is not range checked here; a reversed or very large range
						// yields a negative or oversized count for nextInstruction's checks.
						return padding + 12 + (high - low + 1) * 4;
					}
				case -85 : // lookupswitch
					{
						// Same alignment, then the default is skipped and the pair count read,
						// with each pair taking 8 bytes. With the opcode at 0: padding 3, default
						// 4-7, count 8-11; with 2 pairs it returns 3 + 8 + 16 = 27, a 28-byte
						// instruction.
						int padding = 0;
						int pc = m_Pos + 1;
						while ((pc + padding) % 4 != 0) padding++;
						pc += padding;
						pc += 4;
						ReaderGuard.assertTrue(pc % 4 == 0);
						int nPairs = bytesToInt(m_Bytes[pc], m_Bytes[pc + 1], m_Bytes[pc + 2], m_Bytes[pc + 3]);
						return padding + 8 + nPairs * 8;
					}
				case -60 : // wide
					// -124 + 128 is slot 4 in s_Name, iinc; that widened form gets 5 operand bytes
					// and every other widened opcode gets 3.
					if (m_Bytes[m_Pos + 1] == -124) // iinc
						return 5;
					else
						return 3;
			}
		} catch (Throwable t) {
			// Reading past the array for a truncated switch or wide lands here; the trace is
			// printed and the table lookup below still runs, where these three opcodes hold -1.
			System.out.println("VIM nextLength");
			t.printStackTrace();
		}
		try {
			// Every other opcode takes its count from the table; since the index is always 0..255,
			// this catch only matters if s_Length was never created.
			return s_Length[opcode + 128];
		} catch (Throwable t) {
			System.out.println("Exception2 m_Bytes[m_Pos]");
		}
		return 0;
	}
	/**
	 * Turns each signed byte into 0..255 and joins the four big-endian: 0, 0, 1, -1 gives 256 +
	 * 255 = 511. A first byte of 128 or more gives a negative int, so -1, -1, -1, -1 gives -1.
	 */
	private int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
		int u1 = (b1 >= 0) ? b1 : (b1 + 256);
		int u2 = (b2 >= 0) ? b2 : (b2 + 256);
		int u3 = (b3 >= 0) ? b3 : (b3 + 256);
		int u4 = (b4 >= 0) ? b4 : (b4 + 256);
		return (u1<<24) | (u2<<16) | (u3<<8) | u4;
	}
	static {
		// Entries are set for indices 0..73 and 128..255, and 74..127 keep the array default of 0.
		// Each table has its own try, so a failure while filling one does not stop the other from
		// being built.
		try {
			s_Length = new byte[256];
			s_Length[128] = 0;
			s_Length[129] = 0;
			s_Length[130] = 0;
			s_Length[131] = 0;
			s_Length[132] = 0;
			s_Length[133] = 0;
			s_Length[134] = 0;
			s_Length[135] = 0;
			s_Length[136] = 0;
			s_Length[137] = 0;
			s_Length[138] = 0;
			s_Length[139] = 0;
			s_Length[140] = 0;
			s_Length[141] = 0;
			s_Length[142] = 0;
			s_Length[143] = 0;
			s_Length[144] = 1;
			s_Length[145] = 2;
			s_Length[146] = 1;
			s_Length[147] = 2;
			s_Length[148] = 2;
			s_Length[149] = 1;
			s_Length[150] = 1;
			s_Length[151] = 1;
			s_Length[152] = 1;
			s_Length[153] = 1;
			s_Length[154] = 0;
			s_Length[155] = 0;
			s_Length[156] = 0;
			s_Length[157] = 0;
			s_Length[158] = 0;
			s_Length[159] = 0;
			s_Length[160] = 0;
			s_Length[161] = 0;
			s_Length[162] = 0;
			s_Length[163] = 0;
			s_Length[164] = 0;
			s_Length[165] = 0;
			s_Length[166] = 0;
			s_Length[167] = 0;
			s_Length[168] = 0;
			s_Length[169] = 0;
			s_Length[170] = 0;
			s_Length[171] = 0;
			s_Length[172] = 0;
			s_Length[173] = 0;
			s_Length[174] = 0;
			s_Length[175] = 0;
			s_Length[176] = 0;
			s_Length[177] = 0;
			s_Length[178] = 0;
			s_Length[179] = 0;
			s_Length[180] = 0;
			s_Length[181] = 0;
			s_Length[182] = 1;
			s_Length[183] = 1;
			s_Length[184] = 1;
			s_Length[185] = 1;
			s_Length[186] = 1;
			s_Length[187] = 0;
			s_Length[188] = 0;
			s_Length[189] = 0;
			s_Length[190] = 0;
			s_Length[191] = 0;
			s_Length[192] = 0;
			s_Length[193] = 0;
			s_Length[194] = 0;
			s_Length[195] = 0;
			s_Length[196] = 0;
			s_Length[197] = 0;
			s_Length[198] = 0;
			s_Length[199] = 0;
			s_Length[200] = 0;
			s_Length[201] = 0;
			s_Length[202] = 0;
			s_Length[203] = 0;
			s_Length[204] = 0;
			s_Length[205] = 0;
			s_Length[206] = 0;
			s_Length[207] = 0;
			s_Length[208] = 0;
			s_Length[209] = 0;
			s_Length[210] = 0;
			s_Length[211] = 0;
			s_Length[212] = 0;
			s_Length[213] = 0;
			s_Length[214] = 0;
			s_Length[215] = 0;
			s_Length[216] = 0;
			s_Length[217] = 0;
			s_Length[218] = 0;
			s_Length[219] = 0;
			s_Length[220] = 0;
			s_Length[221] = 0;
			s_Length[222] = 0;
			s_Length[223] = 0;
			s_Length[224] = 0;
			s_Length[225] = 0;
			s_Length[226] = 0;
			s_Length[227] = 0;
			s_Length[228] = 0;
			s_Length[229] = 0;
			s_Length[230] = 0;
			s_Length[231] = 0;
			s_Length[232] = 0;
			s_Length[233] = 0;
			s_Length[234] = 0;
			s_Length[235] = 0;
			s_Length[236] = 0;
			s_Length[237] = 0;
			s_Length[238] = 0;
			s_Length[239] = 0;
			s_Length[240] = 0;
			s_Length[241] = 0;
			s_Length[242] = 0;
			s_Length[243] = 0;
			s_Length[244] = 0;
			s_Length[245] = 0;
			s_Length[246] = 0;
			s_Length[247] = 0;
			s_Length[248] = 0;
			s_Length[249] = 0;
			s_Length[250] = 0;
			s_Length[251] = 0;
			s_Length[252] = 0;
			s_Length[253] = 0;
			s_Length[254] = 0;
			s_Length[255] = 0;
			s_Length[0] = 0;
			s_Length[1] = 0;
			s_Length[2] = 0;
			s_Length[3] = 0;
			s_Length[4] = 2;
			s_Length[5] = 0;
			s_Length[6] = 0;
			s_Length[7] = 0;
			s_Length[8] = 0;
			s_Length[9] = 0;
			s_Length[10] = 0;
			s_Length[11] = 0;
			s_Length[12] = 0;
			s_Length[13] = 0;
			s_Length[14] = 0;
			s_Length[15] = 0;
			s_Length[16] = 0;
			s_Length[17] = 0;
			s_Length[18] = 0;
			s_Length[19] = 0;
			s_Length[20] = 0;
			s_Length[21] = 0;
			s_Length[22] = 0;
			s_Length[23] = 0;
			s_Length[24] = 0;
			s_Length[25] = 2;
			s_Length[26] = 2;
			s_Length[27] = 2;
			s_Length[28] = 2;
			s_Length[29] = 2;
			s_Length[30] = 2;
			s_Length[31] = 2;
			s_Length[32] = 2;
			s_Length[33] = 2;
			s_Length[34] = 2;
			s_Length[35] = 2;
			s_Length[36] = 2;
			s_Length[37] = 2;
			s_Length[38] = 2;
			s_Length[39] = 2;
			s_Length[40] = 2;
			s_Length[41] = 1;
			// Slots 42, 43 and 68 hold -1; instructionLength measures those opcodes before
			// reaching the table and only gets this -1 after an operand read fails.
			s_Length[42] = -1;
			s_Length[43] = -1;
			s_Length[44] = 0;
			s_Length[45] = 0;
			s_Length[46] = 0;
			s_Length[47] = 0;
			s_Length[48] = 0;
			s_Length[49] = 0;
			s_Length[50] = 2;
			s_Length[51] = 2;
			s_Length[52] = 2;
			s_Length[53] = 2;
			s_Length[54] = 2;
			s_Length[55] = 2;
			s_Length[56] = 2;
			s_Length[57] = 4;
			s_Length[58] = 4;
			s_Length[59] = 2;
			s_Length[60] = 1;
			s_Length[61] = 2;
			s_Length[62] = 0;
			s_Length[63] = 0;
			s_Length[64] = 2;
			s_Length[65] = 2;
			s_Length[66] = 0;
			s_Length[67] = 0;
			s_Length[68] = -1;
			s_Length[69] = 3;
			s_Length[70] = 2;
			s_Length[71] = 2;
			s_Length[72] = 4;
			s_Length[73] = 4;
		} catch (Throwable t) {
			// The error is only printed, leaving s_Length null or partly filled.
			System.out.println("clinit s_Length " + t);
		}
		try {
			// Names sit at opcode byte + 128, so slot 128 is the byte 0 and slot 0 is the byte
			// -128, which is why the list wraps from 255 back to 0.
			s_Name = new String[256];
			s_Name[128] = "nop";
			s_Name[129] = "aconst_null";
			s_Name[130] = "iconst_m1";
			s_Name[131] = "iconst_0";
			s_Name[132] = "iconst_1";
			s_Name[133] = "iconst_2";
			s_Name[134] = "iconst_3";
			s_Name[135] = "iconst_4";
			s_Name[136] = "iconst_5";
			s_Name[137] = "lconst_0";
			s_Name[138] = "lconst_1";
			s_Name[139] = "fconst_0";
			s_Name[140] = "fconst_1";
			s_Name[141] = "fconst_2";
			s_Name[142] = "dconst_0";
			s_Name[143] = "dconst_1";
			s_Name[144] = "bipush";
			s_Name[145] = "sipush";
			s_Name[146] = "ldc";
			s_Name[147] = "ldc_w";
			s_Name[148] = "ldc2_w";
			s_Name[149] = "iload";
			s_Name[150] = "lload";
			s_Name[151] = "fload";
			s_Name[152] = "dload";
			s_Name[153] = "aload";
			s_Name[154] = "iload_0";
			s_Name[155] = "iload_1";
			s_Name[156] = "iload_2";
			s_Name[157] = "iload_3";
			s_Name[158] = "lload_0";
			s_Name[159] = "lload_1";
			s_Name[160] = "lload_2";
			s_Name[161] = "lload_3";
			s_Name[162] = "fload_0";
			s_Name[163] = "fload_1";
			s_Name[164] = "fload_2";
			s_Name[165] = "fload_3";
			s_Name[166] = "dload_0";
			s_Name[167] = "dload_1";
			s_Name[168] = "dload_2";
			s_Name[169] = "dload_3";
			s_Name[170] = "aload_0";
			s_Name[171] = "aload_1";
			s_Name[172] = "aload_2";
			s_Name[173] = "aload_3";
			s_Name[174] = "iaload";
			s_Name[175] = "laload";
			s_Name[176] = "faload";
			s_Name[177] = "daload";
			s_Name[178] = "aaload";
			s_Name[179] = "baload";
			s_Name[180] = "caload";
			s_Name[181] = "saload";
			s_Name[182] = "istore";
			s_Name[183] = "lstore";
			s_Name[184] = "fstore";
			s_Name[185] = "dstore";
			s_Name[186] = "astore";
			s_Name[187] = "istore_0";
			s_Name[188] = "istore_1";
			s_Name[189] = "istore_2";
			s_Name[190] = "istore_3";
			s_Name[191] = "lstore_0";
			s_Name[192] = "lstore_1";
			s_Name[193] = "lstore_2";
			s_Name[194] = "lstore_3";
			s_Name[195] = "fstore_0";
			s_Name[196] = "fstore_1";
			s_Name[197] = "fstore_2";
			s_Name[198] = "fstore_3";
			s_Name[199] = "dstore_0";
			s_Name[200] = "dstore_1";
			s_Name[201] = "dstore_2";
			s_Name[202] = "dstore_3";
			s_Name[203] = "astore_0";
			s_Name[204] = "astore_1";
			s_Name[205] = "astore_2";
			s_Name[206] = "astore_3";
			s_Name[207] = "iastore";
			s_Name[208] = "lastore";
			s_Name[209] = "fastore";
			s_Name[210] = "dastore";
			s_Name[211] = "aastore";
			s_Name[212] = "bastore";
			s_Name[213] = "castore";
			s_Name[214] = "sastore";
			s_Name[215] = "pop";
			s_Name[216] = "pop2";
			s_Name[217] = "dup";
			s_Name[218] = "dupx1";
			s_Name[219] = "dupx2";
			s_Name[220] = "dup2";
			s_Name[221] = "dup2x1";
			s_Name[222] = "dup2x2";
			s_Name[223] = "swap";
			s_Name[224] = "iadd";
			s_Name[225] = "ladd";
			s_Name[226] = "fadd";
			s_Name[227] = "dadd";
			s_Name[228] = "isub";
			s_Name[229] = "lsub";
			s_Name[230] = "fsub";
			s_Name[231] = "dsub";
			s_Name[232] = "imul";
			s_Name[233] = "lmul";
			s_Name[234] = "fmul";
			s_Name[235] = "dmul";
			s_Name[236] = "idiv";
			s_Name[237] = "ldiv";
			s_Name[238] = "fdiv";
			s_Name[239] = "ddiv";
			s_Name[240] = "irem";
			s_Name[241] = "lrem";
			s_Name[242] = "frem";
			s_Name[243] = "drem";
			s_Name[244] = "ineg";
			s_Name[245] = "lneg";
			s_Name[246] = "fneg";
			s_Name[247] = "dneg";
			s_Name[248] = "ishl";
			s_Name[249] = "lshl";
			s_Name[250] = "ishr";
			s_Name[251] = "lshr";
			s_Name[252] = "iushr";
			s_Name[253] = "lushr";
			s_Name[254] = "iand";
			s_Name[255] = "land";
			s_Name[0] = "ior";
			s_Name[1] = "lor";
			s_Name[2] = "ixor";
			s_Name[3] = "lxor";
			s_Name[4] = "iinc";
			s_Name[5] = "i2l";
			s_Name[6] = "i2f";
			s_Name[7] = "i2d";
			s_Name[8] = "l2i";
			s_Name[9] = "l2f";
			s_Name[10] = "l2d";
			s_Name[11] = "f2i";
			s_Name[12] = "f2l";
			s_Name[13] = "f2d";
			s_Name[14] = "d2i";
			s_Name[15] = "d2l";
			s_Name[16] = "d2f";
			s_Name[17] = "i2b";
			s_Name[18] = "i2c";
			s_Name[19] = "i2s";
			s_Name[20] = "lcmp";
			s_Name[21] = "fcmpl";
			s_Name[22] = "fcmpg";
			s_Name[23] = "dcmpl";
			s_Name[24] = "dcmpg";
			s_Name[25] = "ifeq";
			s_Name[26] = "ifne";
			s_Name[27] = "iflt";
			s_Name[28] = "ifge";
			s_Name[29] = "ifgt";
			s_Name[30] = "ifle";
			s_Name[31] = "if_icmpeq";
			s_Name[32] = "if_icmpne";
			s_Name[33] = "if_icmplt";
			s_Name[34] = "if_icmpge";
			s_Name[35] = "if_icmpgt";
			s_Name[36] = "if_icmple";
			s_Name[37] = "if_acmpeq";
			s_Name[38] = "if_acmpne";
			s_Name[39] = "goto";
			s_Name[40] = "jsr";
			s_Name[41] = "ret";
			s_Name[42] = "tableswitch";
			s_Name[43] = "lookupswitch";
			s_Name[44] = "ireturn";
			s_Name[45] = "lreturn";
			s_Name[46] = "freturn";
			s_Name[47] = "dreturn";
			s_Name[48] = "areturn";
			s_Name[49] = "return";
			s_Name[50] = "getstatic";
			s_Name[51] = "putstatic";
			s_Name[52] = "getfield";
			s_Name[53] = "putfield";
			s_Name[54] = "invokevirtual";
			s_Name[55] = "invokespecial";
			s_Name[56] = "invokestatic";
			s_Name[57] = "invokeinterface";
			s_Name[59] = "new";
			s_Name[60] = "newarray";
			s_Name[61] = "anewarray";
			s_Name[62] = "arraylength";
			s_Name[63] = "athrow";
			s_Name[64] = "checkcast";
			s_Name[65] = "instanceof";
			s_Name[66] = "monitorenter";
			s_Name[67] = "monitorexit";
			s_Name[68] = "wide";
			s_Name[69] = "multianewarray";
			s_Name[70] = "ifnull";
			s_Name[71] = "ifnonnull";
			s_Name[72] = "goto_w";
			s_Name[73] = "jsr_w";
		} catch (Throwable t) {
			// As with s_Length, the error is printed and class loading still finishes, with s_Name
			// possibly missing or partial.
			System.out.println("clinit s_Name " + t);
		}
	}
}
