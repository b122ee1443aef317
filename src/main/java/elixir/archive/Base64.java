package elixir.archive;

/**
 * utility to encode data as Base 64.
 */
public class Base64 {
    /**
     * Built on first encode: A-Z, a-z, 0-9, then + and /.
     */
    private static byte[] ALPHABET = null;

    static private void initAlphabet() {
        ALPHABET = new byte[ 64 ];

        // A-Z, 0-25
        for( int i = 0; i < 26; ++i )
            ALPHABET[ i ] = (byte)( 'A' + i );

        // a-z, 26-51
        for( int i = 26; i < 52; ++i )
            ALPHABET[ i ] = (byte)( 'a' + i - 26 );

        // 0-9, 52-61
        for( int i = 52; i < 62; ++i )
            ALPHABET[ i ] = (byte)( '0' + i - 52 );

        // + & /
        ALPHABET[ 62 ] = (byte)'+';
        ALPHABET[ 63 ] = (byte)'/';
    }

    /**
     * encodes an input buffer as Base64 data. The output buffer will be one
     * third larger than the input buffer.
     * @param input data to convert, must not be null.
     * @return base64 encoded version of the input buffer.
     */
    static public byte[] encode( byte[] input ) {
        // init if ness.
        if( ALPHABET == null )
            initAlphabet();

        // alloc the output.
        final int length = input.length;
        // Four output bytes per started group of three, so 20 input bytes give ((20+2)/3)*4 = 28.
        final byte[] output = new byte[ ((length+2)/3) * 4 ];
        int o = 0;

        // go.
        for( int i = 0; i < length; i += 3 ) {
            // grab our bits.
            output[ o++ ] = ALPHABET[ input[ i ] >> 2 & 0x3F ];

            // Each group splits 24 bits into four 6-bit indices. The masks drop the sign extension
            // of negative bytes, so every index stays in 0..63.
            int n = (input[ i ] & 0x3) << 4;
            if( (i + 1) < length )
                n |= (input[ i + 1 ] >> 4) & 0xF;
            output[ o++ ] = ALPHABET[ n ];

            // One leftover byte ends with "==", two leftover bytes with a single "=".
            if( (i + 1) < length ) {
                int m = (input[ i + 1 ] & 0xF) << 2;
                if( (i + 2) < length )
                    m |= (input[ i + 2 ] >> 6) & 0x3;
                output[ o++ ] = ALPHABET[ m ];
            }
            else
                output[ o++ ] = (byte)'=';

            if( (i + 2) < length )
                output[ o++ ] = ALPHABET[ input[ i + 2 ] & 0x3F ];
            else
                output[ o++ ] = (byte)'=';
        }

        return output;
    }
}
