/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The file volume service: files live under a local folder (setting
 * platform.stand-in.volume-folder) and travel in blocks of the program's block length (setting
 * web.block-length, in KB), as the program's upload and download code sends and reads them.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.volume.VolumeServicePrx;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@Component
public class VolumeServiceStandIn implements VolumeServicePrx {

    /** The folder that holds the volume files. */
    @Value("${platform.stand-in.volume-folder:${java.io.tmpdir}/platform-volumes}")
    private String volumeFolder;

    /** Size of one transferred block in KB: the same setting the program's upload and download code uses. */
    @Value("${web.block-length:1024}")
    private int blockLengthKb;

    private Path root;

    @Autowired
    private PlatformStandInDatabase db;

    @PostConstruct
    void register() throws IOException {
        root = Paths.get(volumeFolder).toAbsolutePath().normalize();
        Files.createDirectories(root);
        WebServiceProvider.register(VolumeServicePrx.class, this);
    }

    /**
     * The local file of a volume path such as "volumeId:/folder/name.ext": the path with its colons and
     * leading slashes dropped, under the volume folder. A path under a volume's own path (as the program
     * builds some) names the same file as "volumeName:/..." does. A path that leads out of the folder is refused.
     */
    private Path file(String path) throws PLException {
        if (StandInSupport.isBlank(path)) {
            throw new PLException("invalidFilePath", new String[]{String.valueOf(path)});
        }
        String relative = path.trim();
        for (String[] volume : db.select("SELECT PLNAME, PLPATH FROM PLPVOLUME",
                (rs, i) -> new String[]{rs.getString(1), rs.getString(2)})) {
            if (!StandInSupport.isBlank(volume[1]) && relative.startsWith(volume[1])) {
                relative = volume[0] + "/" + relative.substring(volume[1].length());
                break;
            }
        }
        relative = relative.replace('\\', '/').replace(":", "");
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || file.equals(root)) {
            throw new PLException("invalidFilePath", new String[]{path});
        }
        return file;
    }

    /** Whether a volume of that service name (the name the program asks for a volume's file service by) exists. */
    boolean serves(String volumeName) {
        try {
            return !StandInSupport.isBlank(volumeName)
                    && !db.select("SELECT PLUID FROM PLPVOLUME WHERE PLSERVICE = ?", (rs, i) -> rs.getString(1), volumeName).isEmpty();
        } catch (PLException e) {
            return false;
        }
    }

    private int blockSize() {
        long size = (long) blockLengthKb * 1024L;
        return (int) Math.max(1L, Math.min(size, Integer.MAX_VALUE));
    }

    @Override
    public long getCurrrentTimeMillions() throws PLException {
        return System.currentTimeMillis();
    }

    @Override
    public long getFileSize(String path) throws PLException {
        Path file = file(path);
        if (!Files.isRegularFile(file)) {
            throw new PLException("fileNotFound", new String[]{path});
        }
        try {
            return Files.size(file);
        } catch (IOException e) {
            throw new PLException("fileReadFail", new String[]{path, e.getMessage()});
        }
    }

    /** The block of the file that starts at the offset: one block length, or less at the end of the file. */
    @Override
    public byte[] sendFile(String path, long offset) throws PLException {
        Path file = file(path);
        if (!Files.isRegularFile(file)) {
            throw new PLException("fileNotFound", new String[]{path});
        }
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r")) {
            long length = in.length();
            if (offset < 0 || offset >= length) {
                return new byte[0];
            }
            byte[] block = new byte[(int) Math.min(blockSize(), length - offset)];
            in.seek(offset);
            in.readFully(block);
            return block;
        } catch (IOException e) {
            throw new PLException("fileReadFail", new String[]{path, e.getMessage()});
        }
    }

    /**
     * Writes one block of an upload at its offset; the block at offset 0 starts the file anew. Bytes past
     * the announced file size are not written. (currentTime is the upload's start time from
     * {@link #getCurrrentTimeMillions()}; writing a block does not need it.)
     */
    @Override
    public boolean receiveFile(String path, byte[] data, long offset, long currentTime, long fileSize) throws PLException {
        Path file = file(path);
        try {
            Files.createDirectories(file.getParent());
            try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
                if (offset == 0) {
                    out.setLength(0);
                }
                int length = data == null ? 0 : (int) Math.max(0L, Math.min(data.length, fileSize - offset));
                out.seek(offset);
                out.write(data == null ? new byte[0] : data, 0, length);
            }
            return true;
        } catch (IOException e) {
            throw new PLException("fileWriteFail", new String[]{path, e.getMessage()});
        }
    }

    /** Removes the file; false when it was not there. */
    @Override
    public boolean deleteFile(String path) throws PLException {
        try {
            return Files.deleteIfExists(file(path));
        } catch (IOException e) {
            throw new PLException("fileDeleteFail", new String[]{path, e.getMessage()});
        }
    }

    /** Removes the files; false when one of them was not there. */
    @Override
    public boolean deleteAllFiles(String[] paths) throws PLException {
        boolean all = true;
        if (paths != null) {
            for (String path : paths) {
                all &= deleteFile(path);
            }
        }
        return all;
    }
}
