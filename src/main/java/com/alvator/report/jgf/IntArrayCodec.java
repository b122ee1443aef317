/*
 * Packs int arrays into gzip-compressed bytes and back. compress writes each int as four
 * big-endian bytes and gzips the buffer; decompress gunzips, then toInts turns each four bytes
 * back into one int through toInt, keeping the order.
 */
package com.alvator.report.jgf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static class to encode and decode int arrays.
 */
public final class IntArrayCodec {

    public static byte[] compress(int[] data) {

        ByteArrayOutputStream bigByteStream;
        GZIPOutputStream out;
        
        try{
            byte b[] = new byte[4];
            // Each int takes exactly four bytes, so the buffer is sized to four times the length;
            // 258 is written as 00 00 01 02.
            bigByteStream = new ByteArrayOutputStream(4*data.length);
            for(int i = 0; i < data.length; i++){
                bigByteStream.write(b[0] = (byte)(data[i] >> 24));
                bigByteStream.write(b[1] = (byte)(data[i] >> 16));
                bigByteStream.write(b[2] = (byte)(data[i] >> 8));
                bigByteStream.write(b[3] = (byte)(data[i]));
            }

            ByteArrayOutputStream zipped = new ByteArrayOutputStream(data.length);
            out = new GZIPOutputStream(zipped);

            bigByteStream.writeTo(out);

            bigByteStream.close();
            out.close();
            
            return zipped.toByteArray();
        }catch(IOException e) {
            System.err.println("Exception: " + e);
        }

        // Reached only after an IOException; a null array throws from data.length instead.
        return new byte[0];
    }

    public static int[] decompress(byte[] data) {
        ByteArrayInputStream bIn;
        GZIPInputStream in;
        ByteArrayOutputStream bOut;

        try{
           bIn = new ByteArrayInputStream(data);
           in = new GZIPInputStream(bIn);
           
            bOut = new ByteArrayOutputStream();
            while(in.available() != 0)
              bOut.write(in.read());

            in.close();
            bOut.close();

            return IntArrayCodec.toInts(bOut.toByteArray());
        }catch(Exception ex) {
            System.err.println("Exception: " + ex);
        }

        // Any failure, such as null or non-gzip input, is caught above and gives an empty array.
        return new int[0];
    }

    private static int[] toInts(byte[] data) {
        int i;
        int j = 0 ;
        // Integer division drops up to three trailing bytes that cannot fill a whole int.
        int iarray[] = new int[data.length / 4];
        byte barray[] = new byte[4];

        for(i = 0 ; i < iarray.length ; i++) {
            j = i * 4;
            barray[0] = data[j + 0];
            barray[1] = data[j + 1];
            barray[2] = data[j + 2];
            barray[3] = data[j + 3];
            iarray[i] = IntArrayCodec.toInt(barray);
        }
        return iarray;
    }

    private static int toInt(byte barray[])  {
        int i = 0 ;
        int accum = 0 ;

        // Shifts bytes in high first; masking with 0xff stops a negative byte from sign-extending,
        // so FF FF FF FE gives -2.
        for(i = 0 ; i < 4 ; i++) 
            accum = ( accum<<8 ) | ( barray[i] & 0xff ); // negative handled
     
        return accum;
    }
}
