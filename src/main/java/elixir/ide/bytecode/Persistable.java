/*
 * Two-phase contract: read registers constant pool entries with the generator, then write emits
 * the bytes.
 */
package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;

interface Persistable {

    void read(ClassGenerator classInfo) throws ClassFormatException, IOException;

    void write(DataOutputStream out) throws IOException;
}
