/*
 * Exercises the file endpoints over HTTP: whole and chunked upload, sharing, queries, release,
 * preview, download (plain, by section and as a zip), image viewing, replacement, deletion and
 * secret grades. Before each test a preferred volume is set and a fresh owner business object is
 * created, so each test counts only its own files. Most tests call upload first, which posts a
 * multipart file for an owner and keeps the oid from the answer's obj. Later calls pass that oid,
 * alone or comma-joined with others, to the query, download and delete endpoints. The helpers
 * zipOf, section, files and slice turn raw answers into bytes, entry maps or lists that the
 * assertions compare with TEXT and PNG.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Files of business objects: upload (whole and in chunks) and sharing, query and preview, download and image
 * viewing, the secret grades a file is offered. The files go to the preferred volume of the platform stand-in.
 */
class VciFileControllersTest extends ApiTestSupport {

    /**
     * All ASCII, so it is 19 bytes: "hello" fills 0 to 4, the space is 5, "file" ends at 9, and "
     * sixteen\n" fills 10 to 18; the chunk and section offsets below rely on these positions.
     */
    private static final byte[] TEXT = "hello file sixteen\n".getBytes(StandardCharsets.UTF_8);

    /** A 1x1 PNG picture. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    /**
     * Replaced before every test, so file counts and list sizes in one test never see files from
     * another.
     */
    private String owner;

    @BeforeEach
    void preferredVolumeAndOwner() throws Exception {
        // The volume is chosen before any upload so the stored bytes land on it.
        preferredVolume();
        owner = newOwner();
    }

    @Test
    void uploadInChunksAndShare() throws Exception {
        String text = upload("a.txt", TEXT, owner);
        upload("b.png", PNG, owner);

        // Describes the chunked file ahead of its bytes; fileSize is the full 19 bytes, although
        // the parts arrive later in two posts.
        Map<String, Object> info = new HashMap<>();
        info.put("ownbizOid", owner);
        info.put("ownBtmname", "bdselectinputchar");
        info.put("id", "chunks");
        info.put("name", "chunks");
        info.put("fileSize", TEXT.length);
        info.put("fileExtension", "txt");
        // initUploadFileInfo answers a list of created file rows in data; oidOf takes the first,
        // which is the only one sent.
        String chunked = oidOf(ok(postJson("/vciFileUploadController/initUploadFileInfo",
                Collections.singletonMap("vciFileObjectDTOList", Collections.singletonList(info)))).get("data"));
        // First chunk: bytes 0 to 9 ("hello file") at offSet 0; the second post sends bytes 10 to
        // 18 at offSet 10, and its answer's obj carries the oid of the completed file.
        ok(postMultipart("/vciFileUploadController/uploadFileForOtherService", "part", "file", slice(0, 10), "offSet", "0", "fileOid", chunked));
        Map<String, Object> last = ok(postMultipart("/vciFileUploadController/uploadFileForOtherService", "part", "file",
                slice(10, TEXT.length), "offSet", "10", "fileOid", chunked));
        assertEquals(chunked, ((Map<?, ?>) last.get("obj")).get("oid"));

        // readUploadFile answers the posted file's text in obj, not an oid.
        assertEquals("hello file sixteen\n", ok(postMultipart("/vciFileUploadController/readUploadFile", "r.txt", "file", TEXT)).get("obj"));

        String fromBo = newOwner();
        String fromFile = newOwner();
        // The owner now holds three files (a.txt, b.png and the chunked one), so sharing from the
        // business object gives fromBo 3, while sharing the single oid text gives fromFile 1.
        ok(postForm("/vciFileUploadController/shareFilesFromBO", "sourceBtmName", "bdselectinputchar", "sourceBusinessOid", owner,
                "btmName", "bdselectinputchar", "businessOid", fromBo));
        ok(postForm("/vciFileUploadController/shareFileFromFile", "fileOids", text, "btmName", "bdselectinputchar", "businessOid", fromFile));
        assertEquals(3, files(fromBo).size());
        assertEquals(1, files(fromFile).size());

        // Uploading needs the business object the file belongs to.
        info.remove("ownbizOid");
        // The same description without ownbizOid is refused with status 500.
        assertEquals(500, postJson("/vciFileUploadController/initUploadFileInfo",
                Collections.singletonMap("vciFileObjectDTOList", Collections.singletonList(info))).get("status"));
    }

    @Test
    void queryReleaseAndPreview() throws Exception {
        String text = upload("c.txt", TEXT, owner);
        String picture = upload("d.png", PNG, owner);

        // gridFiles reports a total; 2 is the two files uploaded to this owner just above.
        assertEquals(2L, ((Number) get("/vciFileQueryController/gridFiles?ownbizOid=" + owner + "&ownbizBtm=bdselectinputchar").get("total")).longValue());
        assertEquals(2, files(owner).size());
        assertEquals(2, ((List<?>) ok(get("/vciFileQueryController/batchListFilesByOwnbizAndClassify?ownbizBtm=bdselectinputchar&ownbizOids="
                + owner + "," + newOwner())).get("data")).size());
        assertEquals("txt", get("/vciFileQueryController/getFileObjectByOid?oid=" + text).get("fileExtension"));
        assertEquals(2, ((List<?>) ok(get("/vciFileQueryController/batchListFilesByOids?oids=" + text + "," + picture)).get("data")).size());
        // An unmatched keyInfo with an empty docClassifyId counts 0.
        assertEquals(0, ((Number) ok(get("/vciFileQueryController/countByKeyInfo?keyInfo=nothing&docClassifyId=")).get("obj")).intValue());
        // exchange takes path, method, body, media type, token and answer class; releasing uses
        // PUT, and the answer's msg is checked.
        assertEquals("fileReleased", ok(exchange("/vciFileQueryController/releasedFileByOid?fileOids=" + text, HttpMethod.PUT, null, null,
                adminToken(), Map.class)).get("msg"));

        Map<?, ?> preview = (Map<?, ?>) ok(postForm("/vciFileQueryController/previewFileOld", "fileOid", text)).get("obj");
        assertEquals("platform-web", preview.get("systemKey"));
        // The preview answer names the system and a 32-character key.
        assertEquals(32, String.valueOf(preview.get("previewKey")).length());
        // Only one file is previewed at a time.
        assertEquals(500, postForm("/vciFileQueryController/previewFileOld", "fileOid", text + "," + picture).get("status"));
    }

    @Test
    void downloadViewAndDelete() throws Exception {
        String text = upload("e.txt", TEXT, owner);
        // Uploaded directly rather than through upload, so the answer's obj is kept whole: its oid
        // and its filePath are both used further down.
        Map<String, Object> uploaded = ok(postMultipart("/vciFileUploadController/uploadFile", "f.png", "file", PNG,
                "ownbizOid", owner, "ownBtmname", "bdselectinputchar", "fileDocClassify", "filePathField"));
        Map<?, ?> picture = (Map<?, ?>) uploaded.get("obj");

        assertArrayEquals(TEXT, download(HttpMethod.GET, "/vciFileDownloadController/downloadByFileOid?fileOid=" + text));
        // The GET and POST download endpoints both answer the raw bytes of a single file.
        assertArrayEquals(TEXT, download(HttpMethod.POST, "/vciFileDownloadController/downloadByFileOidPost?fileOid=" + text));
        // A section starts at the offset, on a volume whose service is not its name.
        assertArrayEquals(TEXT, section(text, 0));
        // From offset 5 the section is bytes 5 to 18, " file sixteen\n", which slice(5, 19)
        // builds.
        assertArrayEquals(slice(5, TEXT.length), section(text, 5));

        // Several comma-joined oids make the download answer a zip rather than one file's bytes.
        List<String> names = new ArrayList<>(zipOf(text + "," + picture.get("oid")).keySet());
        assertEquals(2, names.size(), String.valueOf(names));
        // Entries are named relative to the download folder, so none starts with a separator.
        Collections.sort(names);
        assertEquals(java.util.Arrays.asList("e.txt", "f.png"), names);

        assertArrayEquals(PNG, download(HttpMethod.GET, "/imageViewerController/downloadImage?imageType=fileObject&fileOid=" + picture.get("oid")));
        // The path is passed as the {path} URI variable, so the template expands and encodes it
        // instead of it being concatenated into the URL.
        assertArrayEquals(PNG, exchange("/imageViewerController/downloadImage?filePath={path}", HttpMethod.GET, null, null, adminToken(),
                byte[].class, picture.get("filePath")));

        // Deleting through the upload and the download controllers; once both are gone the owner
        // lists nothing, and looking up the deleted oid fails with 500.
        ok(exchange("/vciFileUploadController/deleteFiles?oids=" + text, HttpMethod.DELETE, null, null, adminToken(), Map.class));
        ok(exchange("/vciFileDownloadController/deleteFile?fileOids=" + picture.get("oid"), HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertTrue(files(owner).isEmpty());
        assertEquals(500, get("/vciFileQueryController/getFileObjectByOid?oid=" + text).get("status"));
    }

    @Test
    void filesOfTheSameNameAreBothZipped() throws Exception {
        // Different content under the same name, so the two zip entries can be told apart by their
        // text.
        byte[] other = "another file of that name\n".getBytes(StandardCharsets.UTF_8);
        String first = upload("twin.txt", TEXT, owner);
        String second = upload("twin.txt", other, owner);

        Map<String, String> zip = zipOf(first + "," + second);
        List<String> names = new ArrayList<>(zip.keySet());
        List<String> contents = new ArrayList<>(zip.values());
        // Each file keeps its own content; the second of a name is put in a folder named by its oid.
        Collections.sort(contents);
        // After sorting, "another..." precedes "hello..." because 'a' sorts before 'h'.
        assertEquals(java.util.Arrays.asList(new String(other, StandardCharsets.UTF_8), new String(TEXT, StandardCharsets.UTF_8)), contents);
        // Which of the two lands in its oid folder is not fixed, so either folder name is
        // accepted.
        assertTrue(names.contains("twin.txt") && (names.contains(first + "/twin.txt") || names.contains(second + "/twin.txt")),
                String.valueOf(names));
    }

    @Test
    void uploadReplacesAFile() throws Exception {
        String file = upload("h.txt", TEXT, owner);
        byte[] replacement = "replaced file sixteen\n".getBytes(StandardCharsets.UTF_8);
        // updateFileFlag true with an existing fileOid stores the new bytes under that same oid,
        // which the following download confirms.
        ok(postMultipart("/vciFileUploadController/uploadFile", "h.txt", "file", replacement, "ownbizOid", owner,
                "ownBtmname", "bdselectinputchar", "updateFileFlag", "true", "fileOid", file));
        assertArrayEquals(replacement, download(HttpMethod.GET, "/vciFileDownloadController/downloadByFileOid?fileOid=" + file));
    }

    @Test
    void secretGradesOfAFile() throws Exception {
        String file = upload("g.txt", TEXT, owner);
        // The obj list is turned into text by its toString, so items read as "{key=...,
        // value=...".
        String grades = String.valueOf(ok(get("/webEnumController/getEnum?comboxKey=Enumsecretgrade")).get("obj"));
        assertTrue(grades.contains("{key=10, value=非密") && grades.contains("{key=30, value=秘密"), grades);
        // A file uploaded without a grade has the lowest (10); it is offered the grades up to its own and the user's.
        assertEquals("[{key=10, value=非密, attributes=null}]",
                String.valueOf(ok(get("/webEnumController/getDataEnum?btmname=fileobject&oid=" + file)).get("obj")));
    }

    /**
     * Posts one whole file for ownerOid under the bdselectinputchar type and answers the new
     * file's oid from obj.
     */
    private String upload(String fileName, byte[] content, String ownerOid) throws Exception {
        Map<String, Object> answer = ok(postMultipart("/vciFileUploadController/uploadFile", fileName, "file", content,
                "ownbizOid", ownerOid, "ownBtmname", "bdselectinputchar"));
        return (String) ((Map<?, ?>) answer.get("obj")).get("oid");
    }

    /** The entries of the zip that a download of several files answers, by name, with their text; a name twice fails. */
    private Map<String, String> zipOf(String fileOids) throws Exception {
        // Keeps entries in zip order; put answers non-null on a repeated name, which fails
        // assertNull with that name as the message.
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                download(HttpMethod.GET, "/vciFileDownloadController/downloadByFileOid?fileOid=" + fileOids)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // copyToByteArray reads only to the end of the current entry, because
                // ZipInputStream stops there until getNextEntry is called.
                assertNull(entries.put(entry.getName(), new String(StreamUtils.copyToByteArray(zip), StandardCharsets.UTF_8)), entry.getName());
            }
        }
        return entries;
    }

    private byte[] section(String fileOid, int offSet) throws Exception {
        // The section answers its bytes as a Base64 string in obj, decoded here for byte
        // comparison.
        return Base64.getDecoder().decode((String) ok(postForm("/vciFileDownloadController/sectionDownloadByFileOid",
                "fileOid", fileOid, "offSet", offSet)).get("obj"));
    }

    /** A business object to own files: a drop-down entry, whose type the platform ships. */
    private String newOwner() throws Exception {
        Map<String, Object> entry = new HashMap<>();
        // nanoTime makes the id differ between calls, so several owners in one test do not clash.
        entry.put("id", "owner-" + System.nanoTime());
        entry.put("sourcenamespace", "files");
        entry.put("sourceinputflag", "owner");
        return (String) ((Map<?, ?>) ok(postJson("/bdSelectInputController/addSave", entry)).get("obj")).get("oid");
    }

    private List<?> files(String ownerOid) throws Exception {
        // Files are listed by owner type and oid, so the sizes checked above count only that
        // owner's files.
        return (List<?>) ok(get("/vciFileQueryController/listFilesByOwnbiz?ownbizBtm=bdselectinputchar&ownbizOid=" + ownerOid)).get("data");
    }

    /**
     * Takes the oid of the first row; an empty list throws IndexOutOfBoundsException.
     */
    private static String oidOf(Object rows) {
        return (String) ((Map<?, ?>) ((List<?>) rows).get(0)).get("oid");
    }

    /**
     * from is inclusive and to exclusive, so slice(10, 19) copies 9 bytes from TEXT.
     */
    private static byte[] slice(int from, int to) {
        byte[] part = new byte[to - from];
        System.arraycopy(TEXT, from, part, 0, part.length);
        return part;
    }
}
