/*
 * Writes an animated GIF to a file: call start, then addFrame for each bitmap, then finish. The
 * first frame fixes the logical screen size and writes the loop extension, so repeat must be set
 * before that frame. Delay and transparency apply to frames added after they are set. Each frame
 * gets its own 256-entry palette built from its own pixels, and its palette indices are LZW coded
 * into sub-blocks of up to 255 bytes.
 */
package com.torvetec.photoshuiyin.util.makegif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * GIF89a 编码器：每帧按中位切分减到最多256色，LZW 压缩，
 * 图形控制扩展写入延时(百分之一秒)和透明色索引，NETSCAPE2.0 扩展写入循环次数(0为无限)。
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    /**
     * delay is in hundredths of a second. A repeat of -1 means no loop extension is written.
     */
    private int delay, repeat = -1;
    private Integer transparent;
    private boolean firstFrame = true;
    /**
     * bitBuf holds the pending LZW code bits, lowest first, and bitCount says how many of them are
     * valid. blockLen counts the bytes waiting in block.
     */
    private int bitBuf, bitCount, blockLen;
    private final byte[] block = new byte[255];

    /** 每帧延时，单位毫秒 */
    public void setDelay(int ms) {
        // 105 ms gives 10.5, which rounds to 11 hundredths.
        delay = Math.round(ms / 10f);
    }

    /** 循环次数，0为无限循环，-1不写循环扩展 */
    public void setRepeat(int iter) {
        if (iter >= 0) repeat = iter;
    }

    public void setTransparent(int color) {
        transparent = color;
    }

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Only the signature is written here; the screen descriptor waits for the size of the
            // first frame.
            out.write("GIF89a".getBytes("US-ASCII"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean addFrame(Bitmap im) {
        if (out == null || im == null) return false;
        try {
            int w = im.getWidth(), h = im.getHeight();
            int[] argb = new int[w * h];
            im.getPixels(argb, 0, w, 0, 0, w, h);
            if (firstFrame) {
                // 逻辑屏幕描述：无全局颜色表
                writeShort(w);
                writeShort(h);
                // 0x70 means an 8-bit colour resolution and no global colour table; the background
                // index and the aspect ratio are both 0.
                out.write(new byte[]{0x70, 0, 0});
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xff, 11});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // 减色：15位颜色直方图上做中位切分
            int[] cnt = new int[32768];
            long[] sum = new long[32768 * 3];
            for (int c : argb) {
                // Alpha is dropped and each channel keeps its top 5 bits, so pure red 0xFFFF0000
                // lands in bin 0x7c00.
                int b = bin(c);
                cnt[b]++;
                // Keeping 8-bit sums per bin lets each palette entry be the average true colour of
                // its pixels.
                sum[b * 3] += c >> 16 & 255;
                sum[b * 3 + 1] += c >> 8 & 255;
                sum[b * 3 + 2] += c & 255;
            }
            int n = 0;
            int[] all = new int[32768];
            for (int b = 0; b < 32768; b++) if (cnt[b] > 0) all[n++] = b;
            List<int[]> boxes = new ArrayList<>();
            boxes.add(Arrays.copyOf(all, n));
            while (boxes.size() < 256) {
                int best = -1, bestRange = 0, shift = 0;
                for (int i = 0; i < boxes.size(); i++) {
                    for (int s = 0; s <= 10; s += 5) {
                        int lo = 31, hi = 0;
                        for (int b : boxes.get(i)) {
                            lo = Math.min(lo, b >> s & 31);
                            hi = Math.max(hi, b >> s & 31);
                        }
                        // The test is strictly greater, starting from 0, so a box made of one bin
                        // is never split, and the loop ends once every box is a single bin.
                        if (hi - lo > bestRange) {
                            best = i;
                            bestRange = hi - lo;
                            shift = s;
                        }
                    }
                }
                if (best < 0) break;
                int[] box = boxes.get(best);
                long total = 0;
                // Places the value of the split channel above the 15 bin bits, so the sort orders
                // by that channel; the mask afterwards takes it off again.
                for (int i = 0; i < box.length; i++) box[i] |= (box[i] >> shift & 31) << 15;
                Arrays.sort(box);
                for (int i = 0; i < box.length; i++) {
                    box[i] &= 0x7fff;
                    total += cnt[box[i]];
                }
                long acc = 0;
                // Bins move to the lower half until half of the pixels are reached, but the last
                // bin always stays in the upper half. For example, counts 8, 1, 1 stop at k = 0,
                // which gives {8} and {1, 1}.
                int k = 0;
                while (k < box.length - 2 && (acc += cnt[box[k]]) * 2 < total) k++;
                boxes.set(best, Arrays.copyOfRange(box, 0, k + 1));
                boxes.add(Arrays.copyOfRange(box, k + 1, box.length));
            }
            byte[] palette = new byte[768];
            int[] map = new int[32768];
            for (int i = 0; i < boxes.size(); i++) {
                long r = 0, g = 0, bl = 0, c = 0;
                for (int b : boxes.get(i)) {
                    map[b] = i;
                    r += sum[b * 3];
                    g += sum[b * 3 + 1];
                    bl += sum[b * 3 + 2];
                    c += cnt[b];
                }
                palette[i * 3] = (byte) (r / c);
                palette[i * 3 + 1] = (byte) (g / c);
                palette[i * 3 + 2] = (byte) (bl / c);
            }
            // The transparent colour is used only when its bin occurs in this frame. Its index is
            // the box that holds that bin.
            int trans = transparent != null && cnt[bin(transparent)] > 0 ? map[bin(transparent)] : -1;
            // 图形控制扩展
            out.write(new byte[]{0x21, (byte) 0xf9, 4, (byte) (trans >= 0 ? 0x09 : 0)});
            writeShort(delay);
            // In the packed byte written before the delay, 0x09 is disposal method 2 (restore to
            // background) plus the transparency flag, and 0 sets neither. The index byte here is 0
            // when no colour is transparent.
            out.write(new byte[]{(byte) Math.max(trans, 0), 0});
            // 图像描述，256色局部颜色表
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // 0x87 turns on the local colour table with size field 7, which gives 2^(7+1) = 256
            // entries.
            out.write(0x87);
            out.write(palette);
            byte[] pixels = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) pixels[i] = (byte) map[bin(argb[i])];
            lzw(pixels);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean finish() {
        if (out == null) return false;
        try {
            out.write(0x3b);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            out = null;
        }
    }

    private static int bin(int c) {
        // Packs the colour into RGB 5:5:5, with red in bits 10 to 14, green in bits 5 to 9 and
        // blue in bits 0 to 4.
        return (c >> 9 & 0x7c00) | (c >> 6 & 0x3e0) | (c >> 3 & 0x1f);
    }

    private void lzw(byte[] pixels) throws IOException {
        // With a minimum code size of 8, the clear code is 256, the end code is 257 and the first
        // free code is 258.
        out.write(8);
        HashMap<Integer, Integer> dict = new HashMap<>();
        int next = 258, size = 9, prefix = pixels[0] & 255;
        bits(256, size);
        for (int i = 1; i < pixels.length; i++) {
            int c = pixels[i] & 255;
            Integer code = dict.get(prefix << 8 | c);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits(prefix, size);
            if (next < 4096) {
                dict.put(prefix << 8 | c, next++);
                // The width grows one step after next passes 1 << size. Adding code 512 makes next
                // 513, so codes from then on take 10 bits. 12 bits is the largest width, because
                // next never passes 4096.
                if (next > 1 << size) size++;
            } else {
                // When the table is full, a clear code goes out at the current width and the table
                // restarts at 9 bits.
                bits(256, size);
                dict.clear();
                next = 258;
                size = 9;
            }
            prefix = c;
        }
        bits(prefix, size);
        bits(257, size);
        // Pads the last partial byte with zero bits and resets the buffer for the next frame.
        if (bitCount > 0) byteOut(bitBuf);
        bitBuf = bitCount = 0;
        if (blockLen > 0) flushBlock();
        out.write(0);
    }

    private void bits(int code, int size) throws IOException {
        bitBuf |= code << bitCount;
        for (bitCount += size; bitCount >= 8; bitCount -= 8) {
            byteOut(bitBuf);
            bitBuf >>>= 8;
        }
    }

    private void byteOut(int b) throws IOException {
        block[blockLen++] = (byte) b;
        // Each sub-block holds at most 255 bytes and is led by its length.
        if (blockLen == 255) flushBlock();
    }

    private void flushBlock() throws IOException {
        out.write(blockLen);
        out.write(block, 0, blockLen);
        blockLen = 0;
    }

    private void writeShort(int v) throws IOException {
        // Little-endian, so 300 writes 44 and then 1.
        out.write(v & 255);
        out.write(v >> 8 & 255);
    }
}
