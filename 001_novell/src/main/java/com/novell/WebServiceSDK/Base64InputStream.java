/*
 * Decodes BASE64 text into bytes, either all at once through the static decode methods or as an
 * InputStream over a String or byte source. In the streaming path, characters go through
 * WhitespaceStripReader, fill_buffer reads one group of up to 4 characters, decode turns it into
 * up to 3 bytes in buf, and read hands those bytes out one by one. The fields buf, buffered and
 * iBufferSize are shared by read, peek and fill_buffer, and a new group is decoded only when
 * buffered reaches zero.
 */
package com.novell.WebServiceSDK;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.io.StringReader;

/**
*  This filter class decodes an input data stream from BASE64 (RFC 2045).
*/
public class Base64InputStream
        extends InputStream
{
    /**
    *  A translation table to converts BASE64 characters
    *  to the corresponding 6 bit number.
    */
    private static byte [] codes = new byte [256];
    static {
        // Every byte value starts at -1, which decode drops; the loops below then give A–Z the
        // values 0–25, a–z 26–51 and digits 52–61, so a character's 6-bit value is its table
        // entry.
        for (int i = 0; i < 256; i++) codes [i] = -1;
        for (int i = 'A'; i <= 'Z'; i++) codes [i] = (byte)(i - 'A');
        for (int i = 'a'; i <= 'z'; i++) codes [i] = (byte)(26 + i - 'a');
        for (int i = '0'; i <= '9'; i++) codes [i] = (byte)(52 + i - '0');
        codes ['+'] = 62;
        codes ['/'] = 63;

        //  All other chars are ignored.  whitespace (tab, formfeed, newline, return and space) are
        //  marked with a -2 to make the decoder more efficient.
        codes [0x09] = -2;
        codes [0x0c] = -2;
        codes [0x0a] = -2;
        codes [0x0d] = -2;
        codes [0x20] = -2;
    }

    /**
    *  This class removes whitespace characters from its character stream.
    */
    private class WhitespaceStripReader
            extends FilterReader
    {
        public WhitespaceStripReader(Reader in)
        {
            super(in);
        }

        /**
         * Loops past whitespace characters and returns the first other character, or -1 at the end
         * of the underlying reader.
         */
        public int read()
                throws IOException
        {
            while (true) {
                int c = in.read();
                if (c == ' ' || c == 0x09 || c == 0x0d || c == 0x0a || c == 0x0c) continue;
                else return c;
            }
        }

        /**
         * Fills the range one character at a time through the stripping read. It returns -1 only
         * when the first read already hits the end, otherwise the number stored; a full range
         * returns len, so a len of 0 returns 0.
         */
        public int read(char cbuf [], int off, int len)
                throws IOException
        {
            for (int index = off; index < (off + len); index++) {
                int c = read();
                if (c != -1) {
                    cbuf [index] = (char)c;
                }
                else {
                    if (index == off) {
                        return -1;
                    }
                    else {
                        return index - off;
                    }
                }
            }
            return len;
        }
    }
    
    public Base64InputStream (InputStream in)
    {
        // InputStreamReader decodes the bytes with the platform default charset, and whitespace is
        // removed before buffering, so each group that fill_buffer reads holds only significant
        // characters.
        inRdr = new BufferedReader (new WhitespaceStripReader (new InputStreamReader (in)));
    }

    public Base64InputStream (String in)
    {
        inRdr = new WhitespaceStripReader (new StringReader (in));
    }

    /**
     * buffered counts the unread bytes of the current group, so iBufferSize - buffered is the next
     * index: a 3-byte group is read at indices 0, 1 and 2 before a refill. The mask returns each
     * byte as 0–255, and the EOFException from fill_buffer at end of input becomes -1.
     */
    public synchronized int read ()
        throws IOException
    {
        try {
            int result = -1;
            if (buffered == 0) fill_buffer ();
            result = buf [iBufferSize - buffered--] & 0xFF;
            return result;
        }
        catch (EOFException e) {
            return -1;
        }
    }

    /**
    *  Read the next integer from the input buffer, but do not remove the
    *  value from the buffer.
    */
    public synchronized int peek ()
        throws IOException
    {
        // Works like read but decrements only a local copy of buffered, so the next read returns
        // the same byte. It may still refill the buffer, and the refilled bytes stay queued for
        // read.
        try {
            int result = -1, bufcnt = buffered;
            if (bufcnt == 0) {
                fill_buffer ();
                bufcnt = buffered;
            }
            result = buf [iBufferSize - bufcnt--] & 0xFF;
            return result;
        }
        catch (EOFException e) {
            return -1;
        }
    }

    /**
     * Pulls decoded bytes one at a time through read. It returns the count copied when input ends
     * partway, -1 only when nothing could be read, and size when the range fills.
     */
    public int read (byte [] out, int start, int size)
        throws IOException
    {
        for (int ii = start; ii < (start + size); ii++) {
            int c = read();
            if (c != -1) {
                out [ii] = (byte) c;
            }
            else {
                if (ii - start > 0) {
                    return ii-start;
                }
                else {
                    return -1;
                }
            }
        }
        return size;
    }

    public long skip(long count)
        throws IOException
    {
        int n;
        // Skips by reading and discarding bytes one at a time. If input ends early it returns how
        // many were actually skipped; for a count of zero or less the loop never runs and count
        // itself is returned.
        for (n = 1; n <= count; n++) {
            if (read() == -1) return n-1;
        }
        return count;
    }

    /**
     * Refills only when the previous group is used up: it reads up to ebuf.length non-whitespace
     * characters, decodes them, and sets buffered and iBufferSize to the decoded length. For
     * example, a last group of 2 characters plus "==" yields a single byte. End of the reader
     * surfaces as EOFException, which read and peek turn into -1.
     */
    protected void fill_buffer ()
        throws IOException
    {
        if (buffered == 0) {
            int rc = inRdr.read (ebuf, 0, ebuf.length);
            if (rc == -1) throw new EOFException();
            buf = decode (ebuf, 0, rc);
            buffered = buf.length;
            iBufferSize = buffered;
        }
    }

    /**
    *  Decodes a whole BASE64 string.
    */
    public static byte [] decode (String in)
        throws IOException
    {
        int nLen = in.length ();
        char [] inChars = new char [nLen];

        in.getChars (0, nLen, inChars, 0);
        // Copies the string's characters into an array so the char-array decoder does the work.
        return decode (inChars);
    }

    public static byte [] decode (char [] in)
        throws IOException
    {
        return decode (in, 0, in.length);
    }

    public static byte [] decode (char [] in, int inOff, int inLen)
        throws IOException
    {
        // Estimates 3 bytes per started group of 4 characters, less one for each of up to two
        // trailing '=' characters. For "QQ==" this is ((4+3)/4)*3 = 3, minus 2 = 1.
        int outLen = ((inLen + 3) / 4) * 3;
        if (inLen > 0 && in [inLen-1] == '=') outLen--;
        if (inLen > 1 && in [inLen-2] == '=') outLen--;

        byte [] out = new byte [outLen];

        int index = 0, outIndex = 0, skipcount = 0, quadruplet = 0;
        for (int i = inOff; i < inLen; i++) {
            // Characters are looked up by their low 8 bits. An entry of -1, which includes '=', is
            // dropped, and a -2 whitespace entry is only counted so the size can be checked below.
            byte c = codes [in [i] & 0xFF];
            if (c >= 0) {
                // Each valid character appends 6 bits. Once 8 or more bits are pending, the top 8
                // are written out and index drops by 8. For "QQ==", the first Q gives index 6 and
                // the second gives 12, so one byte is written and index becomes 4. Only the low
                // index+8 bits are ever read, so bits shifted past the top of the int do not
                // matter.
                quadruplet = (quadruplet << 6) | c;
                index += 6;
                if (index >= 8) {
                    out [outIndex++] = (byte)((quadruplet >> (index -= 8)) & 0xFF);
                }
            }
            else if (c == -2) {
                skipcount++;
            }
        }

        // Whitespace makes the estimated size too large; recompute it,
        // and copy into a right-sized array if it matches
        if (outIndex != out.length) {
            // With no whitespace, a mismatch means the characters did not fit the 4-to-3 estimate,
            // and the input is reported as corrupt.
            if (skipcount == 0) 
                throw new java.io.StreamCorruptedException("Miscalculated data length!" + " index = " + outIndex + ", out.length = " + out.length);

            // check padding placement
            else {
                // Recomputes the estimate without whitespace, then walks back from the end past
                // whitespace and subtracts one for each of up to two '=' characters. For "QQ==\n",
                // the first estimate is 6 less 1 = 5 but outIndex is 1; with skipcount 1 the new
                // estimate is ((5-1+3)/4)*3 = 3, and the two '=' bring it down to 1, so a 1-byte
                // copy is returned.
                int correctOutLen = ((inLen - skipcount + 3) / 4) * 3;
                boolean fPaddingDone = false;
                for (int i = inLen-1; i >= 0; i--) {
                    char c = in[i];
                    if (c == ' ' || c == 0x09 
                        || c == 0x0d || c == 0x0a 
                        || c == 0x0c) {
                        continue;
                    }
                    else if (c == '=') {
                        correctOutLen--;
                        if (fPaddingDone == true) {
                            break;
                        }
                        else {
                            fPaddingDone = true;
                        }
                    }
                    else {
                        break;
                    }
                }
                if (outIndex != correctOutLen) {
                    throw new java.io.StreamCorruptedException("Miscalculated data length!" + " index = " + outIndex + ", out.length = " + out.length);
                }

                // Else correct
                else {
                    byte [] out2 = new byte [correctOutLen];
                    System.arraycopy (out,0,out2,0,correctOutLen);
                    return out2;
                }
            }
        }

        return out;
    }

    /**
    *  Implementation variables for methods above
    */
    int iBufferSize = 3;
    /**
     * buf is replaced on each refill with the decoded group.
     */
    byte [] buf = new byte [iBufferSize];
    int buffered = 0;
    /**
     * ebuf is sized once from the starting iBufferSize: 4 characters for one 3-byte group. It
     * keeps that size when iBufferSize later changes.
     */
    char [] ebuf = new char [4 * iBufferSize / 3];
    Reader inRdr;
}
