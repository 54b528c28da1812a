/*
 * Starts 500 threads. Each opens the same zip at a fixed desktop path twice, once as a stream to
 * walk the entries and once as a ZipFile to read one of them. Each thread walks entries in stream
 * order and prints the trimmed, joined lines of the first entry whose name ends in
 * /node_modules/define-property/package.json. It then prints two blank lines and closes both
 * handles.
 */
package com.torvetec.photoshuiyin.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ReadFile implements Runnable {

    public static void main(String[] args) throws IOException {
        for(int i =0; i<500; i++){
            new Thread(new ReadFile()).start();
        }

    }

    @Override
    public void run() {
        ZipFile zf=null;
        ZipInputStream zin=null;
        ZipEntry entry=null;
        try {
            // The stream only locates the entry. Its content is read through zf, whose
            // getInputStream looks the entry up by name.
            zin = new ZipInputStream(new FileInputStream("C:\\Users\\demo\\Desktop\\plugman.zip"), StandardCharsets.UTF_8);
            zf = new ZipFile("C:\\Users\\demo\\Desktop\\plugman.zip");
            while ((entry = zin.getNextEntry()) != null) {

                if (entry.toString().endsWith("/node_modules/define-property/package.json")) {
                    // InputStreamReader uses the platform default charset here, while the stream
                    // decodes entry names as UTF-8.
                    BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Trimming drops indentation, so the JSON prints as one line.
                        sb.append(line.trim());
                    }
                    System.out.println(Thread.currentThread().getName()+" :: "+entry.getName()+" :: "+sb.toString());
                    br.close();
                    // Stops the walk, so only the first match is printed.
                    break;
                }
            }
            System.out.println();
            System.out.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(zin!=null)
                try {
                    // Any IOException from closing zin is printed, and zf is still closed in its
                    // own try.
                    zin.closeEntry();
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(zf!=null)
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }

}
