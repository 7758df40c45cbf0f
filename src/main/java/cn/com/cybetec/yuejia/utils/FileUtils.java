package cn.com.cybetec.yuejia.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** 删除文件或整个目录 */
    public static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
