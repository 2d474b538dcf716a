/*
 * Writes a whole string to a file by way of a sibling temporary file that is then renamed onto the
 * target. onError logs any Throwable under this class's simple name.
 */
package com.youzan.spiderman.a;

import com.youzan.spiderman.utils.FileUtil;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class WriteFileTask extends Task
{
    public static final String TAG = WriteFileTask.class.getSimpleName();

    public String path;
    public String content;

    public WriteFileTask(String path, String content)
    {
        this.path = path;
        this.content = content;
    }

    @Override
    public void perform() throws Throwable
    {
        // Write into a temporary file first, then rename it over the target
        String tmpPath = String.format("%s_tmp", path);
        File tmpFile = new File(tmpPath);
        if (!tmpFile.exists()) {
            FileUtil.createParentDirs(tmpFile);
            tmpFile.createNewFile();
        }
        // FileWriter truncates content left in the temporary file from an earlier run, and the
        // finally block closes it even when write throws.
        FileWriter writer = new FileWriter(tmpPath);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
        // An empty path is rejected with IllegalArgumentException before the target is touched.
        if (!StringUtils.noneEmpty(new CharSequence[]{path})) {
            throw new IllegalArgumentException("Path cannot be empty");
        }
        File target = new File(path);
        if (target.exists() && target.isFile() && path != null) {
            File oldFile = new File(path);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        // renameTo reports failure by returning false rather than throwing, so it is turned into
        // an IOException that names both paths.
        if (!new File(tmpPath).renameTo(new File(path))) {
            throw new IOException("Failed to rename " + tmpPath + " to " + path);
        }
    }

    @Override
    public void onError(Throwable err)
    {
        Logger.logError(TAG, err);
    }
}
