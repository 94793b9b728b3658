package cn.alletia.nga.plugin.tit.util;

import cn.alletia.nga.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * Unpacks a 7z archive.
 */
public final class AndUn7z {
    private AndUn7z() {
    }

    /** Unpacks the archive into the folder; false on failure. */
    public static boolean extract(String archivePath, String dir) {
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get()) {
            File root = new File(dir).getCanonicalFile();
            byte[] buf = new byte[8192];
            for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = archive.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e("un7z", e.getMessage());
            return false;
        }
    }
}
