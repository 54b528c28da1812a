/*
 * Lists template resources under PhotoBitmapUtils.path: frame subfolders that contain a preview
 * PNG, and the PNG or JPG files in the watermark and watermarkqr folders. Each lister first checks
 * that external storage is mounted and returns null if it is not. It then creates its folder when
 * absent and returns an empty list if the folder cannot be listed. The three listers share this
 * flow and differ only in the folder and the matching rule.
 */
package com.torvetec.photoshuiyin.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {

	/**
	 * True only for exactly MEDIA_MOUNTED, so a read-only mount counts as not mounted.
	 */
	public static boolean isMounte() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static List<String> getlist() {
		List<String> mlist = new ArrayList<String>();
		if (isMounte()) {
			File file1 = new File(PhotoBitmapUtils.path + "frame/");
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File[] files4 = file1.listFiles();
			// listFiles gives null on an I/O error or when the path is not a directory, for
			// example if mkdirs failed.
			if (files4 == null) {
				return mlist;
			}
			for (File file5 : files4) {
				if (file5.isDirectory()) {
					String mf = null;
					Log.d("print", "文件夹名称："+file5.getAbsolutePath()
							+"-----"+file5.getName());
					File[] files6 = file5.listFiles();
					if (files6 != null)
						for (File file6 : files6) {
							Log.d("print", "文件夹下的文件："+file6.getAbsolutePath());
							if (file6.isFile()
									&& file6.getName().endsWith(".png")
									&& file6.getName().contains("preview")) {
								// Records the folder rather than the file, so a folder holding
								// several preview PNGs is still added once.
								mf = file6.getParent();
							}
						}
					if (mf != null) {
						mlist.add(mf);
					}
				}
			}
		} else {
			// Callers must treat null (storage not mounted) separately from an empty list.
			return null;
		}
		return mlist;
	}

	public static List<String> getlistwater() {
		List<String> mlist = new ArrayList<String>();
		if (isMounte()) {
			File file1 = new File(PhotoBitmapUtils.path + "watermark/");
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File[] files = file1.listFiles();
			if (files == null) {
				return mlist;
			}
			for (File file1f : files) {
				String file = null;
				// Subfolders are skipped, and the endsWith check is case-sensitive, so .PNG or
				// .JPG files are not listed.
				if (file1f.isFile()) {
					if (file1f.getName().endsWith(".png")
							|| file1f.getName().endsWith(".jpg")) {
						file = file1f.getPath();
					}
				}
				if (file != null) {
					mlist.add(file);
				}
			}
		} else {
			return null;
		}
		return mlist;
	}
	/**
	 * Same flow as getlistwater, but it reads the watermarkqr folder. In every lister the result
	 * order follows listFiles, which is unspecified.
	 */
	public static List<String> getlistwatermarkqr() {
		List<String> mlist = new ArrayList<String>();
		if (isMounte()) {
			File file1 = new File(PhotoBitmapUtils.path + "watermarkqr/");
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File[] files = file1.listFiles();
			if (files == null) {
				return mlist;
			}
			for (File file1f : files) {
				String file = null;
				if (file1f.isFile()) {
					if (file1f.getName().endsWith(".png")
							|| file1f.getName().endsWith(".jpg")) {
						file = file1f.getPath();
					}
				}
				if (file != null) {
					mlist.add(file);
				}
			}
		} else {
			return null;
		}
		return mlist;
	}
}
