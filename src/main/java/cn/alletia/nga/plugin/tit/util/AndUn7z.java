/*
 * Unpacks every entry of a 7z archive into a folder with Apache Commons Compress, creating folders
 * as needed and copying each file through an 8 KB buffer. Any IOException is logged and makes the
 * result false. The archive is closed in every case.
 */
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
        SevenZFile archive = null;
        try {
            archive = SevenZFile.builder().setFile(new File(archivePath)).get();
            byte[] buf = new byte[8192];
            for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The archive may list a file without listing its folder first.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // read() works on the current entry and ends it with -1, so this loop copies a
                    // single entry.
                    for (int n; (n = archive.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e("un7z", e.getMessage());
            return false;
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    Logger.e("un7z", e.getMessage());
                }
            }
        }
    }
}
