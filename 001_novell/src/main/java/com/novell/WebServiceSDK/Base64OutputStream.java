/*
 * Encodes bytes written to it as BASE64 text on a Writer. Bytes collect in a 3-byte buffer, and
 * each time it fills, empty_buffer encodes it with encode into 4 characters and writes them,
 * adding a newline after every 18 groups. flush and close first encode any partial group, padded
 * with '=', and then flush or close the Writer. write(InputStream) copies a whole stream through
 * the same buffer.
 */
package com.novell.WebServiceSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
*  This filter class encodes an output data stream to BASE64 (RFC 2045).
*/
public class Base64OutputStream
      extends OutputStream
{
    public Base64OutputStream (Writer out)
    {
        this.out = out;
    }

    public synchronized void write (int value)
        throws IOException
    {
        // Keeps the low 8 bits of value and encodes as soon as 3 bytes are held.
        buf [buffered++] = (byte)value;
        if (buffered == buf.length) {
            empty_buffer();
        }
    }

    public void write (byte [] b, int off, int len)
        throws IOException
    {
        int k = 0;
        while (k < len) {
            write (b [off + k]);
            k++;
        }
    }

    public void write (InputStream in)
        throws IOException
    {
        // Fill up the last buffer if partially filled
        if (buffered != 0) {
            // Tops off a partly filled buffer one byte at a time, so groups stay aligned. If in
            // ends first, the bytes read so far stay buffered.
            while (buffered != buf.length) {
                int i = in.read ();
                if (i == -1) return;
                else {
                    write (i);
                }
            }
        }

        // Append rest of buffers, however short each read is
        int n;
        // Reads straight into the free tail of buf, so a group may take several short reads. Bytes
        // left over at the end of in stay buffered until flush.
        while ((n = in.read (buf, buffered, buf.length - buffered)) != -1) {
            buffered += n;
            if (buffered == buf.length) {
                empty_buffer();
            }
        }
    }

    public void flush ()
        throws IOException
    {
        // A buffered partial group is encoded now with '=' padding, rather than held for more
        // bytes.
        empty_buffer ();
        out.flush ();
    }

    public synchronized void close ()
        throws IOException
    {
        flush ();
        out.close ();
        super.close ();
    }

    protected void empty_buffer ()
        throws IOException
    {
        // An empty buffer writes nothing and does not count as a group.
        if (buffered == 0) return;
        else {
            if (finished) {
                throw new java.io.StreamCorruptedException ();
            }
            out.write (encode (buf,0,buffered));
            chunksdone++;
            buffered = 0;

            // Start a new line after every 18 encoded chunks.
            if ((chunksdone / 3 >= 6) || finished) {
                out.write ((byte)0x0A);
                chunksdone = 0;
            }
        }
    }

    private static char [] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray ();

    public static char [] encode (byte [] in)
    {
        // A null array becomes encode(null, 0, 0), which returns an empty array without touching
        // in.
        return encode (in, 0, in == null ? 0 : in.length);
    }

    // Encodes the bytes from off up to (not including) end.
    public static char [] encode (byte [] in, int off, int end)
    {
        // Four characters are reserved for each started group of 3 bytes; for example, 1 byte
        // gives ((1+2)/3)*4 = 4.
        char[] out = new char [((end - off + 2) / 3) * 4];
        int inIndex = off, outIndex = 0;
        while (inIndex < end) {
            boolean had3 = false, had2 = false;
            // Packs up to three bytes into a 24-bit val, with zero bits where a byte is missing.
            // For a single byte b, val ends as b<<16 and had2 and had3 stay false. Slots 2 and 3
            // then get alphabet[64], '=', and slots 0 and 1 take bits 23–18 and 17–12.
            int val = (0xFF & in [inIndex]) << 8;
            if ((inIndex+1) < end) {
                val |= (0xFF & in [++inIndex]);
                had2 = true;
            }
            val <<= 8;
            if ((inIndex+1) < end) {
                val |= (0xFF & in [++inIndex]);
                had3 = true;
            }
            out [outIndex+3] = alphabet [had3 ? (val & 0x3F) : 64];
            val >>= 6;
            out [outIndex+2] = alphabet [had2 ? (val & 0x3F) : 64];
            val >>= 6;
            out [outIndex+1] = alphabet [val & 0x3F];
            val >>= 6;
            out [outIndex+0] = alphabet [val & 0x3F];
            // The pre-increments above left inIndex on the last byte used, so this steps to the
            // next group.
            inIndex++;
            outIndex += 4;
        }
        return out;
    }

    private final int iBufferSize = 3;
    byte [] buf = new byte [iBufferSize];
    int buffered = 0, chunksdone = 0;
    boolean finished = false;
    Writer out;
}
