/*
 * Configures and starts the Fresco image pipeline once per initialize call. It resolves a disk
 * cache directory, falling back from a configured path to the app's cache directories, and picks a
 * size limit with a 256 MiB default. It then builds a pool config with a custom small byte array
 * pool, enables downsampling, and initializes Fresco. It tries to load the static WebP native
 * library last and sets the static initialized flag even if that load fails.
 */
package app.image.loader2;

import app.image.api.CacheInitializer;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Suppliers;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PoolParams;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.facebook.soloader.SoLoader;

import java.io.File;

public class ImageCacheInitializer implements CacheInitializer {
    /**
     * Static, so it is shared by every instance; set at the end of initialize and never reset in
     * this class.
     */
    public static boolean initialized;
    public String cacheDirPath;
    public long maxCacheSize;

    @Override public void initialize(Context context) {
        // With no configured path, the cache goes under "img-cache" in the external cache dir, the
        // internal cache dir when that is missing or not writable, or external storage when
        // context is null; the result is saved back to cacheDirPath.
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
        // Zero or negative means unset; the local copy is not written back to the field.
        if (maxCacheSize <= 0) {
            maxCacheSize = MAX_IMAGE_CACHE_SIZE;
        }

        {
            // DiskCacheConfig takes a base directory and a name separately, so the path is split,
            // e.g. ".../cache/img-cache" gives parent ".../cache" and name "img-cache".
            File file = new File(dir);
            String parent = file.getParent();
            String child = file.getName();

            DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.newBuilder(context);
            diskCacheBuilder.setBaseDirectoryPathSupplier(Suppliers.of(new File(parent)));
            diskCacheBuilder.setBaseDirectoryName(child);
            diskCacheBuilder.setMaxCacheSize(maxCacheSize);
            DiskCacheConfig diskCacheConfig = diskCacheBuilder.build();

            // One bucket of 16 KiB (0x4000) byte arrays holding up to 64 entries, with a 1 MiB
            // soft cap and 2 MiB hard cap on the pool.
            SparseIntArray bucketSizes = new SparseIntArray();
            bucketSizes.put(0x4000, 64);
            PoolParams smallByteArrayParams = new PoolParams(0x100000, 0x200000, bucketSizes);
            PoolConfig.Builder poolConfigBuilder = PoolConfig.newBuilder();
            poolConfigBuilder.setSmallByteArrayPoolParams(smallByteArrayParams);
            PoolConfig poolConfig = poolConfigBuilder.build();

            PoolFactory factory = new PoolFactory(poolConfig);
            ImagePipelineConfig.Builder pipelineBuilder = ImagePipelineConfig.newBuilder(context);
            pipelineBuilder.setMainDiskCacheConfig(diskCacheConfig);
            pipelineBuilder.setDownsampleEnabled(true);
            pipelineBuilder.setPoolFactory(factory);
            com.facebook.drawee.backends.pipeline.Fresco.initialize(context, pipelineBuilder.build());

            try {
                // A failure here is printed and swallowed, so initialize still completes and sets
                // the flag.
                SoLoader.loadLibrary("static-webp", 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        initialized = true;
    }

    /**
     * 256 * 0x100000 = 268,435,456 bytes, i.e. 256 MiB.
     */
    private static final long MAX_IMAGE_CACHE_SIZE = 256L * 0x100000;
}
