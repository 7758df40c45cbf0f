/*
 * Deletes a file or a whole directory tree, children before parents, so each directory is empty
 * when its own delete runs.
 */
package cn.com.cybetec.yuejia.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** 删除文件或整个目录 */
    public static void deleteDir(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        // A missing path is neither a file nor a directory, so nothing happens.
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                deleteDir(f);
            }
            file.delete();
        }
    }
}
