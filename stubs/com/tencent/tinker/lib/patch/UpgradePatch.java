/*
 * Stand-in for Tinker's UpgradePatch (Tinker is not served): no dex/resource merge happens; the patch file is
 * checked and copied into the patch folder, named by its MD5, where the loader would find it.
 */
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UpgradePatch {
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        File patchFile = new File(tempPatchPath);
        String md5 = SharePatchFileUtil.getMD5(patchFile);
        if (md5 == null) {
            patchResult.e = new IOException("patch file not readable: " + tempPatchPath);
            return false;
        }
        patchResult.patchVersion = md5;
        String name = "patch-" + md5.substring(0, 8);
        File target = new File(new File(SharePatchFileUtil.getPatchDirectory(context), name), name + ".apk");
        try {
            target.getParentFile().mkdirs();
            Files.copy(patchFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            patchResult.e = e;
            return false;
        }
    }
}
