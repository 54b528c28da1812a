/*
 * Unpacks a zip stream under a target directory, reading the entries in stream order. The data of
 * each file is copied through an 8 KB buffer, and each output stream is closed once its entry
 * ends.
 */
package com.torvetec.photoshuiyin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压压缩包
 */
public class ZipUtil {

    /**
     * 把压缩流解压到 outpath 目录，保留每一项的路径，缺少的文件夹会被创建
     */
    public static void decompress(InputStream inputStream, String outpath) throws IOException {
        ZipInputStream zin = new ZipInputStream(inputStream);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zin.getNextEntry()) != null) {
            File file = new File(outpath, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            int len;
            while ((len = zin.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        }
        // Closing the ZipInputStream also closes the input stream the caller passed in.
        zin.close();
    }
}
