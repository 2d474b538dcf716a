package app.image.loader2;

import app.image.api.CacheInitializer;
import a.e.b.b.c_2;
import a.e.c.d.i_2;
import a.e.i.f.h_2;
import a.e.i.l.p;
import a.e.i.l.q;
import a.e.i.l.r;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.facebook.soloader.SoLoader;

import java.io.File;

public class ImageCacheInitializer implements CacheInitializer {
    public static boolean initialized;
    public String cacheDirPath;
    public long maxCacheSize;

    @Override public void initialize(Context context) {
        if (TextUtils.isEmpty(cacheDirPath)) {
            String cacheDir;
            if (context == null) {
                File file = Environment.getExternalStorageDirectory();
                file = new File(file, "img-cache");
                cacheDir = file.getAbsolutePath();
            } else {
                File file = context.getExternalCacheDir();
                if (file == null || !file.canWrite()) {
                    file = context.getCacheDir();
                }
                file = new File(file, "img-cache");
                cacheDir = file.getAbsolutePath();
            }
            cacheDirPath = cacheDir;
        }

        String dir = cacheDirPath;

        long maxCacheSize = this.maxCacheSize;
        if (maxCacheSize <= 0) {
            maxCacheSize = MAX_IMAGE_CACHE_SIZE;
        }

        {
            File file = new File(dir);
            String parent = file.getParent();
            String child = file.getName();

            c_2.b_2 bdcc = c_2.a(context);
            bdcc.c_4 = i_2.a(new File(parent));
            bdcc.b = child;
            bdcc.d = maxCacheSize;
            c_2 dcc = bdcc.a();

            SparseIntArray perm = new SparseIntArray();
            perm.put(0x4000, 64);
            r bb = new r(0x100000, 0x200000, perm);
            p.b_2 pb = p.a();
            pb.g = bb;
            p poolFactory = pb.a();

            q factory = new q(poolFactory);
            h_2.a_2 bb1 = h_2.a(context);
            bb1.l = dcc;
            bb1.a(true);
            bb1.p = factory;
            a.e.f.a.a.a_2.a(context, bb1.a());

            try {
                SoLoader.a("static-webp", 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        initialized = true;
    }

    private static final long MAX_IMAGE_CACHE_SIZE = 256L * 0x100000;
}
