/*
 * Serves numbered resources packed into data files by reading a binary index once, then presenting
 * each resource as a bounded stream over one shared underlying stream. Per data file, the index
 * gives its name, last resource id, per-localization sizes and split size. Per resource, it gives
 * a localization bitmask and offsets. findObject turns a resource id and the current localization
 * into a file path, an offset and a length. The constructor positions the static stream and resets
 * the static position count, so one resource should be read before the next is opened. Helpers
 * decode little- and big-endian numbers, and a one-entry byte cache speeds image decoding,
 * optionally with a PNG palette patched in.
 */
package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SDKInputStream extends InputStream {
    // loaded datas
    static boolean index_loaded = false;
    static int nb_df;                           // number of data files
    static int bytes_per_off;                   // bytes per offset in data files
    static int nb_sup_loc;                      // number of supported localizations

    // localized data files infos
    static String[] fn;                         // data file file names
    static int[] last_res_id;                   // index of the last resource in a file
    static int[][] df_size;                     // data file sizes
    static int[] split_size;                    // split sizes (0 if the file is not splitted)
    static int[] last_str_id;                   // index of the last string in a file
    static byte[] bytes_per_char;               // bytes per character of the strings in a file

    // localization's data
    private static int nb_res;					// number of resources
    static boolean[][] loc_desc;				// the resources localization tables
    static int[] default_off;					// the default (hardcoded localization) offsets
    static int[][] supl_off;					// resources offsets for non hardcode localizations

    static int current_localization;            // a value from 0 to nb_sup_loc: 0 means hardcoded localization

    // split files data
    static int current_dfi = -1;                // to store last used data file index
    static int last_offset = -1;                // offset of previous stream
    static int last_len = -1;					// length of previous stream

    /**
     * Shared by all instances; it is replaced or closed by the constructor, close, staticClose and
     * reset.
     */
    public static InputStream inputS;

    /**
     * Static, so it counts bytes for whichever resource was opened last.
     */
    static int is_pos = 0;						// resource current position

    static int res_offset;						// resource offset in the current data file
    static int res_length;						// resource length
    static int res_dfi;							// resource data file index

    static String res_filename;					// the current resource file name
    /**
     * When false, the image byte cache is cleared after each decode.
     */
    private static boolean cacheEnabled = false;

    // reads a little-endian number of nb_bytes bytes
    private static int readNum( InputStream in, int nb_bytes ) throws IOException {
        int val = 0, tmp, shift = 0;
        // Turned into a bit count so the loop stops after nb_bytes bytes, least significant first:
        // for 2 bytes 0x34 then 0x12, shift runs 0 and 8 and val becomes 0x1234.
        nb_bytes <<= 3;
        while (shift < nb_bytes) {
            tmp = in.read();
            val |= (tmp & 0xff) << shift;
            shift += 8;
        }
        return val;
    }

    private static int readBytesNative( InputStream is, byte[] b, int pos, int len ) throws IOException {
        return is.read(b, pos, len);
    }

    /**
     * Accepts 0 for the hardcoded localization up to nb_sup_loc inclusive, since supplementary
     * localizations are numbered from 1. findObject reads it on each call, so it affects resources
     * opened afterwards.
     */
    public static boolean setLocale( int idx )
    {
        if( idx < 0 || idx > nb_sup_loc )
            return false;
        current_localization = idx;
        return true;
    }

    /**
     * Parses /index once. index_loaded is set only after a full parse, so a failed read leaves it
     * false and a later call tries again. The layout is: file count, offset width and localization
     * count; then per data file its name length and bytes, last resource id, nb_sup_loc+1 sizes,
     * split size, character width and last string id; then the resource count and, per resource, a
     * bitmask, a default offset and one offset per set bit.
     */
    private static boolean initLoader() {
        if( index_loaded )
            return true;
        InputStream is = SDKMIDlet.me.getClass().getResourceAsStream("/index");
        if(is == null) return false;
        int i, j;
        try {
// read general data
            nb_df = readNum(is, 2);
            bytes_per_off = readNum(is, 1);
            nb_sup_loc = readNum(is, 1);

// init temp vars
            fn = new String[nb_df];
            last_res_id = new int[nb_df];
            df_size = new int[nb_df][nb_sup_loc+1];
            split_size = new int[nb_df];
            bytes_per_char = new byte[nb_df];
            last_str_id = new int[nb_df];

// read localized data files infos
            byte[] _str;
            for( i = 0; i < nb_df; i++ ) {
                _str = new byte[readNum(is, 1)];
                readBytesNative(is, _str, 0, _str.length);
                fn[i] = new String(_str, 0, _str.length);
                last_res_id[i] = readNum(is, 2);
                for( j = 0; j < nb_sup_loc+1; j++ )
                    df_size[i][j] = readNum(is, bytes_per_off);
                split_size[i] = readNum(is, bytes_per_off);

                bytes_per_char[i] = (byte)readNum(is, 1);
                last_str_id[i] = readNum(is, 2);
            }
            nb_res = readNum(is, 2);

            // The bitmask width in bytes is rounded up: 10 localizations give 10>>3 = 1, plus 1
            // for the remaining 2 bits, so 2 bytes.
            byte nb_bytes = (byte)(nb_sup_loc>>3);
            if( (nb_sup_loc & 7) > 0 )
                nb_bytes++;
            loc_desc = new boolean[nb_res][nb_sup_loc];
            default_off = new int[nb_res];
            supl_off = new int[nb_res][];

// read supported non hardcoded localizations
            for( i = 0; i < nb_res; i++ ) {
                // Bit j set means localization j+1 has its own copy of this resource; supl_off
                // keeps only those copies' offsets, in ascending j order.
                int loc = readNum(is, nb_bytes);
                int nb_supl = 0;
                for( j = 0; j < nb_sup_loc; j++ ) {
                    loc_desc[i][j] = (loc & (1<<j)) != 0;
                    if( loc_desc[i][j] )
                        nb_supl++;
                }
                default_off[i] = readNum(is, bytes_per_off);
                supl_off[i] = new int[nb_supl];
                int k = 0;
                for( j = 0; j < nb_sup_loc; j++ )
                    if( loc_desc[i][j] )
                        supl_off[i][k++] = readNum(is, bytes_per_off);
            }
        }
        catch( IOException ex ) { return false; }
        finally { try { is.close(); } catch( IOException ex ) {} }

// set loaded and return
        index_loaded = true;
        return true;
    }

    /**
     * Returns {int[]{data file index, offset, length, localization actually used}, resource path}.
     */
    private static Object[] findObject( int index ) {
// local copy: a missing localization falls back to the hardcoded one for this resource only
        int current_localization = SDKInputStream.current_localization;
// retrieve offset of the asked localization
        int offset;
        if( current_localization == 0 )
            offset = default_off[index];
        else {
            // Example: for localization 3 with bits {1,0,1,...}, bit 2 is set and one set bit
            // precedes it, so k is 1 and supl_off[index][1] is used.
            if( loc_desc[index][current_localization-1] ) {
                int k = 0;
                for( int i = 0; i < current_localization-1; i++ )
                    if( loc_desc[index][i] )
                        k++;
                offset = supl_off[index][k];
            }
            else {
                current_localization = 0;
                offset = default_off[index];
            }
        }
// retrieve the asked data file index
        int df_idx = 0, i;
        // Picks the first file i above 0 with last_res_id[i-1] < index <= last_res_id[i];
        // otherwise df_idx stays 0. With last ids {9, 19}, index 12 gives 1 and index 5 gives 0.
        for( i = 0; i < nb_df; i++ )
            if( last_res_id[i] >= index ) {
                if( i > 0 ) {
                    if( last_res_id[i-1] < index ) {
                        df_idx = i;
                        break;
                    }
                }
            }
// determine data file size to fill the offset in the returned array
        int dff_size = 0;
        // The length is the next resource's offset in the same localization minus this offset,
        // skipping later resources that lack that localization. The last resource of a file
        // instead runs to the file's size for that localization.
        if( index != last_res_id[df_idx] ) {
            for( i = index + 1; i < nb_res; i++ ) {
                if( i - 1 == last_res_id[df_idx] ) {
                    dff_size = df_size[df_idx][current_localization] - offset;
                    break;
                }
                if( current_localization == 0 ) {
                    dff_size = default_off[i] - offset;
                    break;
                }
                else if( loc_desc[i][current_localization-1] ) {
                    // Starts at -1, so counting set bits through position current_localization-1
                    // inclusive yields the packed index of a bit already known to be set.
                    int k = -1;
                    for( int m = 0; m < current_localization; m++ ) {
                        if( loc_desc[i][m] )
                            k++;
                    }
                    dff_size = supl_off[i][k] - offset;
                    break;
                }
            }
        }
        else
            dff_size = df_size[df_idx][current_localization] - offset;
// build the data file name
        String df_fname = "_" + fn[df_idx];
// build filename and set prefix for splitted files
        if( split_size[df_idx] > 0 ) {
            // Example: offset 2500 with split size 1000 lies in part 2, giving "2_name".
            int sub_file_num = offset / split_size[df_idx];
            df_fname = sub_file_num + df_fname;
        }
        // Localization 0 gives prefix 'A', 1 gives 'B' and so on, so part 2 of a file in
        // localization 2 becomes "/C2_name".
        if( nb_sup_loc > 0 )
            df_fname = (char)('A' + current_localization) + df_fname;
        df_fname = "/" + df_fname;

        return new Object[] { new int[]{df_idx, offset, dff_size, current_localization}, df_fname };
    }

// localized version of getStringCount
    int getStringCount() {
        // Last string id of the current file plus one, minus the last string id of the nearest
        // earlier file whose value isn't 0xFFFF. With last ids {4, 0xFFFF, 11} and file 2 this
        // gives 12 - 4 = 8; with no such earlier file, the first term stands alone.
        int res = last_str_id[res_dfi] + 1;
        for( int i = res_dfi-1; i >= 0; i-- ) {
            if( last_str_id[i] != 0xFFFF ) {
                res -= last_str_id[i];
                break;
            }
        }
        return res;
    }

    /**
     * Loads the index on first use, resolves the resource and positions the shared stream at its
     * first byte. It also resets is_pos, so any earlier instance now reads within this resource.
     */
    public SDKInputStream(int resID) throws IOException {
        if( !index_loaded )
            initLoader();
        Object[] obj = findObject(resID);

        int[] arr = (int[])obj[0];
        res_dfi	     = arr[0];
        res_offset   = arr[1];
        res_length   = arr[2];

        // The same data file in another localization, or another part of a split one, is another
        // file, opened afresh.
        if( !obj[1].equals(res_filename) )
            current_dfi = -1;
        res_filename = (String)obj[1];

        // For a file that isn't split, the open stream is reused when the same file is asked
        // again, assuming the previous resource was read to its end at last_offset + last_len.
        // After offset 100 with length 50, a new offset 180 skips 30; offset 120 lies behind, so
        // the file is reopened and 120 bytes skipped; offset 150 needs no skip.
        if( split_size[res_dfi] == 0 ) {
            if( current_dfi != res_dfi || inputS == null ) {
                current_dfi = res_dfi;
                if( inputS != null )
                    inputS.close();
                inputS = SDKMIDlet.me.getClass().getResourceAsStream(res_filename);
                if( res_offset > 0 )
                    inputS.skip( (long)res_offset );
            }
            else {
                int last_stream = last_offset + last_len;
                if( res_offset > last_stream )
                    inputS.skip( (long)(res_offset - last_stream) );
                else if( res_offset < last_stream ) {
                    inputS.close();
                    inputS = SDKMIDlet.me.getClass().getResourceAsStream(res_filename);
                    if( res_offset > 0 )
                        inputS.skip( (long)res_offset );
                }
            }
        }
        else {
            // A split data file is read from the part that holds the resource.
            if( inputS != null )
                inputS.close();
            inputS = SDKMIDlet.me.getClass().getResourceAsStream(res_filename);
            // Offset inside the part: 2500 with split size 1000 skips 500 bytes.
            inputS.skip( (long)(res_offset % split_size[res_dfi]) );
        }

        is_pos = 0;
        last_offset = res_offset;
        last_len = res_length;
    }

    /**
     * Closes the shared stream and forgets the position, so the next constructor reopens from
     * scratch. Any exception, including one from a null stream, is swallowed.
     */
    public static void staticClose() {
        try {	inputS.close();	} catch( Exception ex ) {}
        current_dfi = -1;
        last_offset = -1;
        last_len = -1;
        inputS = null;
    }

    /**
     * Unlike staticClose, this lets exceptions from a missing or failing stream reach the caller.
     */
    public void close() throws IOException {
        inputS.close();
        current_dfi = -1;
        last_offset = -1;
        last_len = -1;
        inputS = null;
    }

    /**
     * Returns -1 once res_length bytes are consumed, even though the data file goes on with the
     * next resource.
     */
    public int read() throws IOException {
        if( is_pos >= res_length )
            return -1;
        is_pos++;
        return inputS.read();
    }

    /**
     * Reads until b is full or the resource ends, over as many underlying reads as it takes.
     */
    public int read(byte[] b) throws IOException {
        // Clamped to what remains, so a buffer larger than the resource fills only its first
        // bytes.
        int out_blen = b.length;
        if( is_pos + out_blen > res_length )
            out_blen = res_length - is_pos;
        int n = read(b, 0, out_blen), rd;
        // Loops because one underlying read may return fewer bytes than asked; a result of 0 or -1
        // stops it.
        while( n > 0 && n < out_blen && (rd = read(b, n, out_blen - n)) > 0 )
            n += rd;
        return n;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if( is_pos >= res_length )
            return -1;
        int out_blen = len;
        if( is_pos + out_blen > res_length )
            out_blen = res_length - is_pos;
        int rd = readBytesNative(inputS, b, off, out_blen);
        // A -1 result leaves the count unchanged.
        if( rd != -1 )
            is_pos += rd;
        return rd;
    }

    public boolean readBool() throws IOException {
        // True only for byte value 1; any other value, or the end of the resource, gives false.
        return (read() == 1);
    }

    public byte readByte() throws IOException {
        return (byte)read();
    }

    public short readUnsignedByte() throws IOException {
        return (short)(read() & 0xff);
    }

    public short readShort() throws IOException {
        // Little-endian: bytes 0x34 then 0x12 give 0x1234.
        return (short)((read() & 0xff) | ((read() & 0xff) << 8));
    }

    public short readShortBe() throws IOException {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234.
        return (short)(((read() & 0xff) << 8) | (read() & 0xff));
    }

    public int readInt() throws IOException {
        // Little-endian: bytes are taken in read order as bits 0-7, 8-15, 16-23 and 24-31.
        return (read() | (read() << 8) | (read() << 16) | (read() << 24));
    }

    public int readIntBe() throws IOException {
        return (((read() & 0xff) << 24) | ((read() & 0xff) << 16) | ((read() & 0xff) << 8) | (read() & 0xff));
    }

    public int readNum( int nb_bytes ) throws IOException {
        // Same little-endian decoding as the index reader, but bounded by this resource.
        return readNum( this, nb_bytes );
    }

    public Image readImage() throws IOException {
        // Decodes from the current position; the platform reads the image data through this
        // bounded stream.
        return Image.createImage(this);
    }

    public int getLength()
    {
        return res_length;
    }

    public int available() {
        // Bytes left in the resource; equals getLength right after construction.
        return res_length - is_pos;
    }

    public long skip( long n ) throws IOException {
        // Moves the shared stream without checking the resource bounds; is_pos advances by the
        // count actually skipped.
        n = inputS.skip(n);
        is_pos += n;
        return n;
    }

    public void reset() throws IOException {
        // Reopens the current file and seeks back to res_offset, restarting the position count.
        inputS.close();
        inputS = SDKMIDlet.me.getClass().getResourceAsStream(res_filename);
        inputS.skip( (long)res_offset );
        is_pos = 0;
    }

// functions for resources caching
    public static byte[] loadResourceAsByteArray( int resID )
    {
        // Reads the whole resource with one read(b) call and leaves the stream open for reuse by
        // the next constructor. Returns null on IOException.
        SDKInputStream in = null;
        try {
            in = new SDKInputStream(resID);
            byte[] b = new byte[in.getLength()];
            in.read(b);
            return b;
        }
        catch( IOException e ) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setCacheEnabled( boolean enabled )
    {
        // Disabling also drops any cached bytes at once.
        cacheEnabled = enabled;
        if( !cacheEnabled )
            releaseCaches();
    }

    /**
     * One-entry cache: the raw bytes of the last image resource and its id, or null and -1 when
     * empty.
     */
    private static byte[] cachedImageStream =	null;
    private static int cachedResourceID =		-1;

    public static void releaseCaches()
    {
        cachedImageStream =	null;
        cachedResourceID =		-1;
    }

    public static Image loadImageObject( int resID ) {
        Image img = null;
        try
        {
            // Reads the resource only when the cached id differs or nothing is cached; with
            // caching on, a repeat call for the same id decodes from memory.
            if( cachedResourceID != resID || cachedImageStream == null )
            {
                SDKInputStream m_is = new SDKInputStream(resID);
                cachedImageStream = new byte[m_is.available()];
                m_is.read(cachedImageStream);
                cachedResourceID = resID;
            }
            img = Image.createImage(cachedImageStream, 0, cachedImageStream.length);
            // With caching off, the bytes are dropped right after decoding, so each call rereads
            // the resource.
            if( !cacheEnabled )
            {
                cachedImageStream =	null;
                cachedResourceID =		-1;
            }
        }
        catch( Throwable ex )
        {
            // Any failure, errors included, yields null.
            ex.printStackTrace();
            img = null;
        }
        return img;
    }

// functions for palettes
    public static final byte[] PLTE = {(byte)'P', (byte)'L', (byte)'T', (byte)'E'};

    /**
     * Decodes a PNG whose PLTE chunk is overwritten in place by the bytes of palette resource
     * palId.
     */
    public static Image loadImageObjectWithPalette( int imageId, int palId )
    {
        Image img = null;
        SDKInputStream m_is;
        try
        {
            if( cachedResourceID != imageId || cachedImageStream == null )
            {
// load image stream
                m_is = new SDKInputStream(imageId);
                cachedImageStream = new byte[m_is.available()];
                m_is.read(cachedImageStream);
                cachedResourceID = imageId;
            }
// load palette stream
            m_is = new SDKInputStream(palId);
            // Not a copy: the palette is written into the cached bytes, so with caching on, the
            // cached image keeps the last linked palette until the next call overwrites it.
            byte[] img_b = cachedImageStream;
            byte[] pal_b = new byte[m_is.getLength()];
            m_is.read(pal_b);

// find the first PLTE chunk tag
            int i = 0;
// Scans for the four bytes P, L, T, E; i is left at the first match.
the_loop:	for( ; i < img_b.length-PLTE.length; i++ ) {
                for( int k = 0; k < PLTE.length; k++ ) {
                    if( img_b[i+k] != PLTE[k] )
                        continue the_loop;
                }
                break;
            }
// link the palette, starting at the chunk length field
            i -= PLTE.length;
            // In PNG, a chunk's 4-byte length precedes its type, so stepping back 4 lays the
            // palette resource over the length, the type and the following bytes. The resource
            // must therefore hold a whole chunk, and the image keeps its size. A tag found at 33
            // gives a copy starting at 29.
            System.arraycopy(pal_b, 0, img_b, i, pal_b.length);

            img = Image.createImage(img_b, 0, img_b.length);
            img_b = null;
            pal_b = null;
            if( !cacheEnabled )
            {
                cachedImageStream =	null;
                cachedResourceID =		-1;
            }
        }
        catch( Throwable ex )
        {
            ex.printStackTrace();
            img = null;
        }
        return img;
    }
}
