/*
 * Plain JUnit checks of StorageUtil and WsConfig, without Android. They cover size formatting with
 * two decimals and 1024 steps (0 alone is 0B), the websocket URL built from key, id and name, and
 * recursive sizing and deletion of a tree. The tree includes a sparse 3 GiB file whose size
 * exceeds int range.
 */
package com.mv.szpxe.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.Test;

public class UtilTest {
    @Test
    public void formatFileSizeAndWebSocket() {
        assertEquals("0B", StorageUtil.FormatFileSize(0));
        assertEquals("1023.00B", StorageUtil.FormatFileSize(1023));
        assertEquals("1.50KB", StorageUtil.FormatFileSize(1536));
        assertEquals("1.00MB", StorageUtil.FormatFileSize(1048576));
        assertEquals("2.00GB", StorageUtil.FormatFileSize(2147483648L));
        assertEquals("wss://im.example/chat/v2?pkey=k&pid=7&pname=n&AppName=Android", WsConfig.getWebSocket("k", "7", "n"));
    }

    @Test
    public void dirSizeAndDeleteRecursive() throws Exception {
        File d = Files.createTempDirectory("st").toFile();
        new File(d, "s/t").mkdirs();
        // Files a, s/b and s/t/c get ten bytes per path character: 10, 30 and 50, 90 in total.
        for (String f : "a,s/b,s/t/c".split(",")) Files.write(new File(d, f).toPath(), new byte[f.length() * 10]);
        assertEquals(90, StorageUtil.dirSize(d));
        try (RandomAccessFile big = new RandomAccessFile(new File(d, "s/big"), "rw")) { big.setLength(3L << 30); }
        assertEquals(90 + (3L << 30), StorageUtil.dirSize(d));
        StorageUtil.DeleteRecursive(d);
        assertFalse(d.exists());
        // A directory that no longer exists sizes as 0.
        assertEquals(0, StorageUtil.dirSize(d));
    }
}
