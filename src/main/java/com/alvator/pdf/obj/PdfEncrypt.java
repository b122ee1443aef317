/*
 * Derives the keys for password-based RC4 encryption of the document. computeEncryptionKeys pads
 * the passwords and produces the owner entry, the file key and the user entry. computeObjectKey
 * then derives a per-object key from the file key, and encryptObjectData loads that key into the
 * RC4 state before encryptInPlace transforms data. One MD5 instance and one RC4 state are shared
 * by all these methods, so they must be called in that order and must not interleave.
 */
package com.alvator.pdf.obj;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Abstraction of a PDF encryption object
 **/

public class PdfEncrypt extends PdfObject {

    /**
     * Fixed 32-byte padding: it is appended after a password shorter than 32 bytes and used whole
     * when a password is absent.
     */
    private static final byte PAD_BYTES[] =  
    {0x28, (byte)0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte)0x8A, 0x41, 
     0x64, 0x00, 0x4E, 0x56, (byte)0xFF, (byte)0xFA, 0x01, 0x08, 
     0x2E, 0x2E, 0x00, (byte)0xB6, (byte)0xD0, 0x68, 0x3E, (byte)0x80, 
     0x2F, 0x0C, (byte)0xA9, (byte)0xFE, 0x64, 0x53, 0x69, 0x7A};         

    public static final int PERM_RESERVED = 0x804;
    public static final int PERM_MODIFY = 0x8;
    public static final int PERM_COPY = 0x10;
    public static final int PERM_ANNOTATE = 0x20;
    public static final int PERM_FILL_FORMS = 0x100;
    public static final int PERM_EXTRACT = 0x200;
    public static final int PERM_ASSEMBLE = 0x400;
    public static final int PERM_PRINT = 0x4;

    public static final int KEY_BITS_40 = 40;
    public static final int KEY_BITS_128 = 128;

    public int keyBits;  // size of the key, expressed in bits
    byte objectKey[];
    int objectKeyLength;
    byte encryptionKey[];
    /**
     * Scratch buffer shared by computeObjectKey, which uses 5 bytes, and the permissions step of
     * computeEncryptionKeys, which uses 4.
     */
    byte keyInput[] = new byte[5];
    MessageDigest md5;
    /**
     * MD5 of the creation time and free memory; it feeds the file key and the 128-bit user entry,
     * and getIdSeed exposes it.
     */
    private byte idSeed[];		
    public byte revisionBytes[]; // the encryption dictionary revision 
    public byte ownerKey[] = new byte[32]; // the Owner Key
    public byte userKey[] = new byte[32]; // the User Key
    public int permissions; // Which user features are allowed/disallowed

    public PdfEncrypt(PdfNode parent, int keyBits) {
        typeName = "";

        // default to revision 2
        setRevisionNumber("2");

        // Any value other than 128 takes the 40-bit paths throughout the class.
        setKeyBits(keyBits);

        try {
            // If MD5 is unavailable, md5 stays null, and every key computation below depends on
            // it.
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.err.println("Unable to get Message Digest MD5: " + e);
        }
    }
	
    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }

    //
    // setRevisionNumber
    //
    // Set the encryption revision number. The default is revision 2.
    // @param The revision number, integer converted to String.
    //

    public void setRevisionNumber(String revisionNum) {		 	
        try {
            revisionBytes = revisionNum.getBytes(CHARSET);
        } catch (Exception e) {
            System.err.println("setRevisionNumber Exception: " + e);
        }	
    }

    public byte[] getRevisionBytes() {
        return revisionBytes;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        // keyBits must be set before this call, because the mask depends on it.
        this.permissions = permissions;
        // Set the reserved high bits and clear the two lowest bits.
        if ( keyBits == KEY_BITS_128 ) {
            this.permissions |= 0xFFFFF0C0;
        } else {
            this.permissions |= 0xFFFFFFC0;
        }	
        // With permissions 0x4, the 40-bit path gives 0xFFFFFFC4 and the 128-bit path gives
        // 0xFFFFF0C4; clearing the two low bits leaves both unchanged.
        this.permissions &= ~0x3;
    }

    public byte[] getOwnerKey() {
        return ownerKey;
    }

    public byte[] getUserKey() {
        return userKey;
    }

    public void computeObjectKey(int objNumber, int gen) {
        // Append the low-order 3 bytes of the object number 
        // and 2 bytes of the generation number to the file encryption key.

        keyInput[0] = (byte)objNumber;
        keyInput[1] = (byte)(objNumber >> 8);
        keyInput[2] = (byte)(objNumber >> 16);
        keyInput[3] = (byte)gen;
        keyInput[4] = (byte)(gen >> 8);
	
        // Requires encryptionKey from computeEncryptionKeys. The digest always has 16 bytes, and
        // the usable length is the key length plus 5, capped at 16: that gives 10 for a 40-bit key
        // and 16 for a 128-bit key.
        md5.update(encryptionKey);
        objectKey = md5.digest(keyInput);
        objectKeyLength = encryptionKey.length + 5;

        // Limit the object key length to 16 bytes

        if ( objectKeyLength > 16 ) {
            objectKeyLength = 16;
        }
    }

    public void computeEncryptionKeys(byte[] owner, byte[] user) {
        byte encryptedKey[] = new byte[32]; // padded user password

        // Step 1 - Pad the user and owner passwords to 32 bytes

        if ( user == null ) {
            System.arraycopy(PAD_BYTES, 0, encryptedKey, 0, 32);
        } else {
            // A user password longer than 32 bytes is truncated to its first 32 bytes; the owner
            // password below is handled the same way.
            System.arraycopy(user, 0, encryptedKey, 0, 
                             Math.min(user.length, 32));
            if ( user.length < 32 ) {
                // Pad the key per specs

                int remaining = 32 - user.length;
                System.arraycopy(PAD_BYTES, 0, encryptedKey, 
                                 user.length, remaining);	
            }
        }
		
        byte ownerEncryptedKey[] = new byte[32]; // working storage

        // Without an owner password, random bytes are used instead
		
        if ( owner != null && owner.length != 0 ) {
            System.arraycopy(owner, 0, ownerEncryptedKey, 0, 
                             Math.min(owner.length, 32));
            if ( owner.length < 32 ) {
                // Pad the key per specs
				
                int remaining = 32 - owner.length;
                System.arraycopy(PAD_BYTES, 0, ownerEncryptedKey, 
                                 owner.length, remaining);	
            }
        } else {
            System.arraycopy(PAD_BYTES, 0, ownerEncryptedKey, 0, 32);
			
            byte randomOwnerKey[] = new byte[16];
            new SecureRandom().nextBytes(randomOwnerKey);
			
            // The first 16 padding bytes are overwritten with random bytes, so the owner entry
            // differs on every run.
            System.arraycopy(randomOwnerKey, 0, ownerEncryptedKey, 0, 16);
        }		

        // 5 bytes for 40-bit keys and 16 for 128-bit keys; the array serves as RC4 key material
        // for the owner entry before Step 3 overwrites it with the file key.
        encryptionKey = new byte[keyBits == KEY_BITS_128 ? 16 : 5]; 
		
        // Step 2 - Digest the owner key and compute the owner entry
		
        byte digestedKey[] = md5.digest(ownerEncryptedKey);		
        if ( keyBits == KEY_BITS_128 ) {
            for ( int i = 0; i < 50; i++){
                digestedKey = md5.digest(digestedKey);		
            }        		
            // For 128 bits the padded user password is copied into ownerKey and then encrypted in
            // place.
            System.arraycopy(encryptedKey, 0, ownerKey, 0, encryptedKey.length);
            // 20 RC4 passes, each keyed with the digest XORed with the pass number
            for ( int i = 0; i < 20; i++){
                for (int j = 0; j < encryptionKey.length; j++){
                    // Only the first 16 digest bytes are used; on pass 3, for example, each byte
                    // is XORed with 3.
                    encryptionKey[j] = (byte)(digestedKey[j] ^ i);
                }
                rc4Apply(encryptionKey);
                encryptInPlace(ownerKey);
            }
        } else {      
            // In the 40-bit case, one RC4 pass keyed by the first 5 digest bytes turns the padded
            // user password into ownerKey.
            rc4KeySchedule(digestedKey, 0, encryptionKey.length);
            rc4EncryptInto(encryptedKey, ownerKey);
        }

        // Step 3 - compute the file encryption key
		
        // Generate an ID based on the current time and free memory
		
        long time = System.currentTimeMillis();
        long memory = Runtime.getRuntime().freeMemory();
		
        String timeMemory = String.valueOf(time) + "+" + 
            String.valueOf(memory);
		
        idSeed = md5.digest(timeMemory.getBytes());
		
        // The MD5 input is, in order, the padded user password, the owner entry, the permissions
        // as 4 little-endian bytes (0xFFFFFFC4 gives C4 FF FF FF) and the ID seed.
        md5.update(encryptedKey);
        md5.update(ownerKey);
        keyInput[0] = (byte)permissions;
        keyInput[1] = (byte)(permissions >> 8);
        keyInput[2] = (byte)(permissions >> 16);
        keyInput[3] = (byte)(permissions >> 24);
        md5.update(keyInput, 0, 4);
		
        byte digestedIdSeed[] = md5.digest(idSeed);
		
        // Only the first 5 or 16 bytes of the final digest become encryptionKey.
        if ( keyBits == KEY_BITS_128 ) {
            for ( int i = 0; i < 50; i++){
                digestedIdSeed = md5.digest(digestedIdSeed);		
            }        		
        }	

        System.arraycopy(digestedIdSeed, 0, encryptionKey, 0, 
                         encryptionKey.length);
		
        // Step 4 - compute the user key
        if ( keyBits == KEY_BITS_128){			
            // The first 16 bytes of the user entry are the MD5 of the padding and the ID seed; 20
            // RC4 passes then encrypt them, each keyed by the file key XORed with the pass number,
            // and digestedUser is reused as that key buffer.
            md5.update(PAD_BYTES);
			
            byte digestedUser[] = md5.digest(idSeed);
            System.arraycopy(digestedUser, 0, userKey, 0, 16);
			
            // The remaining 16 bytes of the user key are zero
            for(int i = 16; i < 32; i++){
                userKey[i] = 0;
            }
			
            for ( int i = 0; i < 20; i++){
                for (int j = 0; j < encryptionKey.length; j++){
                    digestedUser[j] = (byte)(encryptionKey[j] ^ i);
                }
                rc4KeySchedule(digestedUser, 0, encryptionKey.length);  
                rc4ApplyRange(userKey, 0, 16); 
            }
			
        } else {
            // user protection via 40 bit key 					
            rc4Apply(encryptionKey);
            rc4EncryptInto(PAD_BYTES, userKey);			
        }
    }

    public void setKeyBits(int keyBits) {
        this.keyBits = keyBits;
    }

    /**
     * This only loads the RC4 state with the current object key; the data itself is transformed
     * afterwards by encryptInPlace, so computeObjectKey must run first.
     */
    public void encryptObjectData() {
        rc4KeySchedule(objectKey, 0, objectKeyLength);
    }

    public byte[] getIdSeed() {
        return idSeed;
    }

    // RC4 Encryption
	
    private byte rc4State[] = new byte[256];
    /**
     * Generator positions: every key schedule resets them and each transformed byte advances them,
     * so one keystream continues across consecutive transform calls.
     */
    private int rc4I, rc4J;

    private void rc4Apply(byte[] key) {
        rc4KeySchedule(key, 0, key.length);
    }

    /**
     * RC4 key scheduling over key[offset, offset+length), cycling through the key bytes; length
     * must be at least 1.
     */
    private void rc4KeySchedule(byte[] key, int offset, int length) {
        int t, j, k;

        for (int i = 0; i < 256; ++i) {
            rc4State[i] = (byte)i;
        }
        j = 0;
        k = 0;
        for (int i = 0; i < 256; ++i) {
            t = rc4State[i];
            k = (k + t + key[j + offset]) & 0xff;
            rc4State[i] = rc4State[k];
            rc4State[k] = (byte)t;			
            j = (j + 1) % length;
        }
        rc4I = rc4J = 0;
    }
	
    /**
     * XORs each byte of input in [offset, offset+length) with the next keystream byte and stores
     * it at the same index of output, which may be the same array.
     */
    private void rc4Transform(byte[] input, int offset, int length, byte[] output) {
        int t;
		
        int stop = length + offset;
        for (int i = offset; i < stop; i++) {
            rc4I = (rc4I + 1) & 0xff;
            t = rc4State[rc4I];
            rc4J = (rc4J + t) & 0xff;
            rc4State[rc4I] = rc4State[rc4J];
            rc4State[rc4J] = (byte)t;			
            t = (rc4State[rc4I] + rc4State[rc4J]) & 0xff;
            byte b = 
                (byte)(input[i] ^ rc4State[t]);					
            output[i] = b;
        }
    }		

    private void rc4ApplyRange(byte[] input, int offset, int length) {
        rc4Transform(input, offset, length, input);			
    }
	
    private void rc4EncryptInto(byte[] input, byte[] output) {		
        rc4Transform(input, 0, input.length, output);
    }
	
    /**
     * Continues the keystream from the last key schedule or transform.
     */
    public void encryptInPlace(byte[] data) {			
        rc4Transform(data, 0, data.length, data);
    }
	
}
