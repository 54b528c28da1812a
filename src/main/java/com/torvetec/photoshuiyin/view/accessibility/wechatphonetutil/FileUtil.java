/*
 * Copies files into the WeiXin folder on external storage and asks the media scanner to index each
 * copy. When the class loads, it finds WeChat's Sns cache folder once by taking the longest child
 * path under WeChat's cache root and appending "/sns", and getWeChatImageCachePath returns that
 * cached value. saveCacheToImage accepts only names starting with "snsb", adds ".jpg" and keeps an
 * existing non-empty copy. saveCacheToImages copies any file and overwrites.
 */
package com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
    /** 微信本地缓存文件根目录 */
    private static final String WE_CHAT_FILE_PATH_ROOTS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/cache/";
    /** 微信本地缓存文件Sns目录Path */
    private static final String WE_CHAT_IMAGE_CACHE_PATH = createWeChatImageCachePath();
    /** 微信本地缓存文件Sns目录下图片文件前缀 */
    private static final String WE_CHAT_IMAGE_CACHE_FILE_NAME_HEAD_STRING = "snsb";
    /** 需要将本地缓存图片拷贝到的文件目录Path */
    public static final String WE_CHAT_IMAGE_FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/WeiXin";

    /**
     * 获取微信本地缓存文件Sns目录Path
     */
    public static String getWeChatImageCachePath(){
        // Can return null when the cache root was missing or unreadable at class load; folders
        // created later are not picked up.
        return WE_CHAT_IMAGE_CACHE_PATH;
    }

    /**
     * 将网络类型的本地缓存文件中的图片拷贝到自己的存储目录下
     * @param fromPath 原图片路径
     * @param context context对象，用来通知媒体库更新
     */
    public static void saveCacheToImage(String fromPath, Context context){
        try {
            //先新建一个存放图片的文件目录
            File to = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH);
            if (!to.exists()){
                to.mkdirs();
            }

            //判断是图片的数据
            String fileName = fromPath.substring(fromPath.lastIndexOf("/") + 1);

            if (fileName.startsWith(WE_CHAT_IMAGE_CACHE_FILE_NAME_HEAD_STRING)){

                File inPath = new File(fromPath);
                //使用完关闭输入输出流
                try (FileInputStream from = new FileInputStream(inPath)) {
                    // A cache file named "snsb_abc" is saved as "snsb_abc.jpg".
                    File outPath = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH, inPath.getName() + ".jpg");
                    // A non-empty copy is rescanned but not rewritten, while a zero-length
                    // leftover falls through and is overwritten.
                    if(outPath.exists()&&outPath.length()!=0){
                        Log.d("printp",">>>>----更新图片---s------>" + outPath.getPath());
                        MediaScannerConnection.scanFile(context, new String[]{outPath.getPath()}, null, null);
                        return;
                    }
                    try (FileOutputStream to1 = new FileOutputStream(outPath)) {
                        byte[] bt = new byte[1024];
                        int c;
                        while ((c = from.read(bt)) != -1) {
                            to1.write(bt, 0, c);
                        }
                    }

                    Log.d("printp",">>>>----更新图片--------->" + outPath.getPath());
                    MediaScannerConnection.scanFile(context, new String[]{outPath.getPath()}, null, null);
                }

            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 获取微信本地缓存图片的存储目录
     */
    private static String createWeChatImageCachePath(){
        try {
            File from = new File(WE_CHAT_FILE_PATH_ROOTS);

            if (!from.exists()){
                return null;
            }
            File[] files = from.listFiles();
            if (files == null){
                return null;
            }

            String longPathChild = null;
            for (File file : files) {
                String absolutePath = file.getAbsolutePath();
                // Keeps the longest absolute path; on a tie, the first entry in listFiles order
                // wins. Entries are not filtered, so a plain file can be chosen. For example,
                // children "a" and "abc123" give ".../cache/abc123/sns".
                if (longPathChild == null || longPathChild.length() < absolutePath.length()){
                    longPathChild = absolutePath;
                }
            }

            if (longPathChild != null) {
                return longPathChild + "/sns";
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 将本地缓存图片拷贝到自己的存储目录下
     * @param fromPath 原图片路径
     * @param context context对象，用来通知媒体库更新
     */
    public static void saveCacheToImages(String fromPath, Context context){
        try {
            //先新建一个存放图片的文件目录
            File to = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH);
            if (!to.exists()){
                to.mkdirs();
            }

                File inPath = new File(fromPath);
                // Checks for ".jpg" anywhere in the name, so "x.jpg.tmp" is kept as it is, while
                // "photo.png" becomes "photo.png.jpg".
                File outPath = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH, inPath.getName().contains(".jpg")?inPath.getName():(inPath.getName()+ ".jpg"));
                //使用完关闭输入输出流
                try (FileInputStream from = new FileInputStream(inPath);
                     FileOutputStream to1 = new FileOutputStream(outPath)) {
                    byte[] bt = new byte[1024];
                    int c;
                    while ((c = from.read(bt)) != -1) {
                        to1.write(bt, 0, c);
                    }
                }
                Log.d("printp",">>>>----更新图片--------->" + outPath.getPath());
                MediaScannerConnection.scanFile(context, new String[]{outPath.getPath()}, null, null);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {

    }
}
