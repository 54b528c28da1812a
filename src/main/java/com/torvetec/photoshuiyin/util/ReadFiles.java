/*
 * Prints every entry name of a GBK-encoded zip at a fixed path. For entries ending in .json it
 * also prints their lines, and each entry is followed by a blank line.
 */
package com.torvetec.photoshuiyin.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ReadFiles {

	public static void main(String[] args) throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream("D:\\border_28.zip"));
		// Both readers use GBK so non-ASCII entry names decode the same way, since zf finds each
		// stream entry by name.
		Charset gbk = Charset.forName("gbk");
		ZipFile zf = new ZipFile("D:\\border_28.zip", gbk);
		ZipInputStream zin = new ZipInputStream(bufferedInputStream,gbk);
		ZipEntry entry = null;
		while ((entry = zin.getNextEntry()) != null) {

			System.out.println(entry.toString());

			if (entry.toString().endsWith(".json")) {
				// The entry content is decoded with the platform default charset, not GBK.
				BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
				String line;
				while ((line = br.readLine()) != null ) {
					System.out.println(line);
				}
				br.close();
			}
			System.out.println();
		}
		zin.closeEntry();
		zin.close();
		zf.close();
	}
}
