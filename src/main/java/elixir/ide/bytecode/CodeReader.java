package elixir.ide.bytecode;

/**
 * Reads code one instruction at a time: the opcode followed by its operands, or null at the end.
 */
interface CodeReader {
    byte[] nextInstruction();
}
