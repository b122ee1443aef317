package elixir.ide.bytecode;

/**
 * Marks the classes that read or write class file access flags (public 0x0001, private 0x0002,
 * protected 0x0004, static 0x0008, final 0x0010 ...).
 */
interface AccessFlags {
}
