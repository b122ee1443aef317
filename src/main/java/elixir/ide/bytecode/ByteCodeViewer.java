/*
 * Builds the text by walking the instructions from a ByteCodeScanner. Each instruction's offset is
 * the running sum of the lengths before it, and its operands are formatted by opcode group.
 */
package elixir.ide.bytecode;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Shows a method's code one instruction a line: its offset, opcode name and operands, with
 * constant pool operands resolved and branch offsets turned into target offsets.
 */
public class ByteCodeViewer extends JTextArea {

    public ByteCodeViewer(ConstantLookup pool, byte[] code) {
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        setEditable(false);
        setText(decode(pool, code));
    }

    static String decode(ConstantLookup pool, byte[] code) {
        StringBuffer sb = new StringBuffer();
        CodeReader reader = new ByteCodeScanner(code);
        int pc = 0;
        for (byte[] ins = reader.nextInstruction(); ins != null; ins = reader.nextInstruction()) {
            int op = ins[0] & 0xff;
            sb.append(pc).append(": ").append(ByteCodeScanner.opcodeName(ins[0]));
            if (op == 18) // ldc
                sb.append(" #").append(ins[1] & 0xff).append(' ').append(pool.getConstantString(ins[1] & 0xff));
            else if ((op >= 19 && op <= 20) || (op >= 178 && op <= 187) || op == 189
                || op == 192 || op == 193 || op == 197) {
                // The operand is a two-byte big-endian constant pool index.
                int index = u2(ins, 1);
                sb.append(" #").append(index).append(' ').append(pool.getConstantString(index));
            } else if ((op >= 153 && op <= 168) || op == 198 || op == 199)
                sb.append(' ').append(pc + (short) u2(ins, 1));
            else if (op == 200 || op == 201)
                sb.append(' ').append(pc + ((u2(ins, 1) << 16) | u2(ins, 3)));
            else
                for (int i = 1; i < ins.length; i++)
                    sb.append(' ').append(ins[i]);
            sb.append('\n');
            // The offset moves on only after the line is written, because a branch counts from its
            // own instruction's start. At pc 10, the operand bytes 0xFF 0xFA read as (short) -6,
            // which gives target 4.
            pc += ins.length;
        }
        return sb.toString();
    }

    /**
     * Masking stops sign extension, so 0x01 0x80 gives 384 instead of a negative value.
     */
    private static int u2(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }
}
