/*
 * Splits command-line arguments into three first-in first-out queues: single-character flags,
 * values taken by flags, and plain operands. A caller runs parse with the characters that take a
 * value, then drains each queue with nextFlag, nextValue and nextOperand. Each read removes the
 * entry it returns. Each queue is an inner array-backed list that only appends at the back and
 * reads forward from the front.
 */
package com.alvator.chart.util;

public class ArgParser {

    /**
     * Queue over an array: add writes at lastIndex, next reads at readIndex, and size counts
     * entries still unread. Slots that have been read stay in the array.
     */
    private class TokenList {
        private Object[] items;
        private int capacity;
        private int readIndex, lastIndex, size;

        public TokenList(int initialCapacity) {
            items = new Object[initialCapacity];
            readIndex = 0;
            lastIndex = -1;
            size = 0;
            capacity = initialCapacity;
        }

        public void add(Object token) {
            try  {
                // lastIndex is incremented before the write, so when the array is full the catch
                // block reuses that already-advanced index after growing by GROW_STEP.
                items[++lastIndex] = token;
                size++;
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                Object[] expandBuffer = new Object[capacity + GROW_STEP];
                System.arraycopy(items, 0, expandBuffer, 0, capacity);
                items = expandBuffer;
                capacity += GROW_STEP;
                items[lastIndex] = token;
                size++;
            }
        }

        public Object next() {
            Object token = null;
            // An empty queue yields null instead of throwing.
            if (size == 0) {
                return token;
            }

            token = items[readIndex++];
            size--;
            return token;
        }

        public boolean isEmpty() {
            return (size == 0);
        }

        public int sizeOf() {
            return size;
        }

        public void clear() {
            readIndex = 0;
            lastIndex = -1;
            size = 0;
        }

        public void dump() {
            for (int i = readIndex; i <= lastIndex; i++)
                System.out.println("token[ " + i + "] = " + items[i]);
        }

    }  // TokenList

    private final static int GROW_STEP = 10;
    private boolean debug = false;
    private TokenList flags = new TokenList(20);
    private TokenList values = new TokenList(20);
    private TokenList operands = new TokenList(20);
    private String[] messages = null;
    private int count = 0;


    /**
     * Each character after '-' becomes a flag, and one listed in tokens also takes the next
     * argument as its value and ends that argument. For args -ab x -o out f with tokens {'o'}, the
     * flags are a, b, -1 and o, the values are out, and the operands are x and f. Every argument
     * must be non-empty, and a value-taking flag must not be the last argument.
     */
    public void parse(String[] args, char[] tokens) {
        boolean found = false;
        int c;
        Object token = null;

        int numArgs = args.length;
        for (int i = 0; i < numArgs; i++) {
            char[] chars = args[i].toCharArray();
            int charNum = chars.length;
            if (chars[0] == '-') {
                for (int k = 1; k < charNum; k++) {
                    c = chars[k];
                    flags.add(new Integer(c));
                    for (int j = 0; j < tokens.length; j++) {
                        if (c == tokens[j]) {
                            if (debug)
                                System.out.println("token = " + c );
                            // Advancing the outer index here keeps the value from being read again
                            // as an operand or flag.
                            values.add(args[++i]);
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }

                // a flag that consumed a value gets no -1 marker
                if (found)
                    found = false;
                else if (((i + 1) < numArgs) && (args[i + 1].charAt(0) != '-'))
                    flags.add(new Integer(-1));

            } else {
                operands.add(args[i]);
            }

        }  // for

        if (debug) {
            flags.dump();
            values.dump();
            operands.dump();
        }

    }  // parse

    public int nextFlag() {
        if (debug) flags.dump();

        // An empty queue also returns -1, so the marker added in parse and the end of the flags
        // return the same value.
        return flags.isEmpty() ? -1 : ((Integer)flags.next()).intValue();
    }

    public String nextValue() {
        String par = (String)values.next();

        if (debug) values.dump();
        if (debug) System.out.println("string par = " + par);

	return par;
    }

    public String nextOperand() {
        if (debug) operands.dump();

        return (String)operands.next();
    }

    public int operandCount() {
        // Counts only operands not yet read, so it drops as nextOperand is called.
        return operands.sizeOf();
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public void printMessages() {
        // setMessages must be called first, since messages is null until then.
        for (int i = 0; i < messages.length; i++) System.err.println(messages[i]);
    }

}  // ArgParser
