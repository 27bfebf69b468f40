/*
 * Binds DownloaderService directly and points requests at a local HttpServer that serves one
 * generated 30,000-byte APK and answers Range headers. Each test then waits on a queue, fed by the
 * registered callback, for a final status. Each test varies one input: the expected MD5, chunk
 * records stored in ChunkStorage beforehand, or the free space registered for the download
 * directory. The server logs every Range header it receives, which lets the resume test check
 * which bytes were requested again.
 */
package com.market.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.market.downloader.model.DownloadRequest;
import com.market.downloader.model.DownloadTransferModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chunk.ChunkRecord;
import chunk.ChunkStorage;
import remote.DownloadCallback;
import remote.DownloadObserver;

/**
 * The downloader: an APK fetched in ranges, checked against its MD5, resumed from stored
 * chunks, and refused when the MD5 does not match or the space is short.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderServiceTest {
    /**
     * Filled in the static block below; its MD5 is computed once from the same bytes.
     */
    private static final byte[] APK = new byte[30_000];
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread appends while the test thread reads.
     */
    private final java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
    private DownloadCallback downloader;
    /**
     * The callback fires on the downloader's threads; a blocking queue hands final models to await
     * on the test thread.
     */
    private final LinkedBlockingQueue<DownloadTransferModel> finished = new LinkedBlockingQueue<>();
    private File dir;

    private static final String MD5;

    static {
        // Byte i is i*31 truncated to eight bits, so the content varies along the file and a range
        // served at the wrong offset would change the MD5.
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i * 31);
        try {
            MD5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(APK)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A plain HTTP file host answering Range requests, as an APK CDN does.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A missing header is logged as the string null.
            ranges.add(String.valueOf(range));
            int start = 0;
            int end = APK.length - 1;
            if (range != null) {
                // "bytes=5000-10010" gives start 5000 and end 10010, clamped to 29999; an open
                // range such as "bytes=20000-" splits into one part, so end stays at the last
                // byte.
                String[] r = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(r[0]);
                if (r.length > 1 && !r[1].isEmpty()) end = Math.min(end, Integer.parseInt(r[1]));
            }
            byte[] body = Arrays.copyOfRange(APK, start, end + 1);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + APK.length);
            // 206 answers a range request and 200 a plain one; the declared length is the body's,
            // e.g. 5011 bytes for 5000-10010.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "dl");
        // 100,000 blocks with 50,000 free for the download directory; tooLittleSpaceFailsWith940
        // overrides this with one free block.
        ShadowStatFs.registerStats(dir.getPath(), 100_000, 50_000, 50_000);
        DownloaderService service = Robolectric.buildService(DownloaderService.class).create().get();
        // The binder from onBind is wrapped through the AIDL stub, so the test calls the service
        // the way a bound client would.
        downloader = DownloadCallback.Stub.asInterface(service.onBind(new Intent()));
        downloader.registerCallback(new DownloadObserver.DownloadCallbackStub() {
            @Override
            public void onPublish(DownloadTransferModel model) {
                // Only statuses 108 and 109 end a wait: the matching-MD5 tests expect 108, the
                // failing ones 109; every other published status is ignored.
                if (model.getStatus() == 108 || model.getStatus() == 109) {
                    finished.add(model);
                }
            }

            @Override
            public void onCountChanged(int count) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadRequest request(int taskId, String md5) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
        // The fifth argument, com.example.a_1, is the base of the temporary file name
        // com.example.a_1.apk.tmp that the tests look for.
        return new DownloadRequest(taskId, url, dir.getPath(), "com.example.a", "com.example.a_1", md5, false, 0);
    }

    private DownloadTransferModel await() throws InterruptedException {
        // A 20-second timeout turns a stalled download into a failed assertion instead of a hung
        // test.
        DownloadTransferModel model = finished.poll(20, TimeUnit.SECONDS);
        assertTrue("download did not finish", model != null);
        return model;
    }

    @Test
    public void downloadCompletesWhenTheMd5Matches() throws Exception {
        downloader.enqueue(request(1, MD5));
        DownloadTransferModel model = await();
        assertEquals("error " + model.getErrorCode() + " " + model.getErrorMessage(), 108, model.getStatus());
        File tmp = new File(dir, "com.example.a_1.apk.tmp");
        // The finished file is read back with the service's own fileMd5 and must equal the APK's
        // digest.
        assertEquals(MD5, DownloaderService.fileMd5(tmp));
    }

    @Test
    public void wrongMd5FailsWith934AndDropsTheFile() throws Exception {
        // A digest different from the APK's makes the check fail after the bytes arrive.
        downloader.enqueue(request(2, "00000000000000000000000000000000"));
        DownloadTransferModel model = await();
        assertEquals(109, model.getStatus());
        assertEquals(934, model.getErrorCode());
        // The temporary file must be gone after a failed check.
        assertTrue(!new File(dir, "com.example.a_1.apk.tmp").exists());
    }

    @Test
    public void storedChunksResumeWithoutFetchingTheirBytesAgain() throws Exception {
        // The first 5000 bytes of the first of three chunks are already on disk and recorded.
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "com.example.a_1.apk.tmp"), "rw")) {
            f.write(APK, 0, 5000);
        }
        ChunkStorage storage = ChunkStorage.getInstance(RuntimeEnvironment.getApplication());
        // size is 10,000; chunk i runs from i*10000 to i*10000+10010, so chunks 0 and 1 end at
        // 10010 and 20010 and chunk 2 ends at 30000.
        long size = APK.length / 3;
        for (int i = 0; i < 3; i++) {
            long end = i == 2 ? APK.length : i * size + size + 10;
            // The second argument matches the task id of the request below, 3; only chunk 0
            // records 5000 bytes done.
            storage.saveChunk(new ChunkRecord(i, 3, null, i * size, end, i == 0 ? 5000 : 0, APK.length));
        }
        downloader.enqueue(request(3, MD5));
        assertEquals(108, await().getStatus());
        // The first chunk continues after its stored 5000 bytes instead of starting over.
        assertTrue(ranges.toString(), ranges.contains("bytes=5000-10010"));
        assertTrue(ranges.toString(), !ranges.contains("bytes=0-10010"));
    }

    @Test
    public void storedChunksThatAreAllDoneComplete() throws Exception {
        // The whole file is on disk and every chunk is recorded as finished: nothing is left to fetch.
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "com.example.a_1.apk.tmp"), "rw")) {
            f.write(APK);
        }
        ChunkStorage storage = ChunkStorage.getInstance(RuntimeEnvironment.getApplication());
        long size = APK.length / 3;
        for (int i = 0; i < 3; i++) {
            long end = i == 2 ? APK.length : i * size + size + 10;
            // Each chunk's done count equals its length, e.g. 10010 for chunk 0, so all three are
            // complete.
            storage.saveChunk(new ChunkRecord(i, 5, null, i * size, end, end - i * size, APK.length));
        }
        downloader.enqueue(request(5, MD5));
        assertEquals(108, await().getStatus());
    }

    @Test
    public void tooLittleSpaceFailsWith940() throws Exception {
        // One free block, against the 50,000 set in setUp.
        ShadowStatFs.registerStats(dir.getPath(), 100, 1, 1);
        downloader.enqueue(request(4, MD5));
        DownloadTransferModel model = await();
        assertEquals(109, model.getStatus());
        assertEquals(940, model.getErrorCode());
    }
}
