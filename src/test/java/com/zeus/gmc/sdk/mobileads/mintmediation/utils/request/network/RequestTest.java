/*
 * Exercises the SDK's HTTP layer against a local HttpServer: a POST with a gzip body and a gzip
 * reply, the mapping of connection and status failures to SDK error codes, and retries driven by a
 * delay schedule and by RetryController.retryNow. Requests go out either through
 * Request.performRequest, which answers asynchronously, or through AsyncReq.run, which the test
 * calls on its own thread. Result adapts both callback styles and lets tests wait on a latch. The
 * /slow handler's counters decide which calls stall or get a short body.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.Gzip;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    /**
     * Arrival time of each /slow call in nanoseconds, used to count attempts and to measure retry
     * gaps.
     */
    private final List<Long> hits = new CopyOnWriteArrayList<>();
    private final AtomicInteger stalls = new AtomicInteger();
    private final AtomicInteger shortBodies = new AtomicInteger();
    /**
     * Volatile because the server's pool threads write these fields and the test thread reads
     * them.
     */
    private volatile byte[] seenBody;
    private volatile String seenEncoding;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free loopback port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets a stalled /slow handler sleep without blocking the next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ok", ex -> {
            seenBody = ex.getRequestBody().readAllBytes();
            seenEncoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            byte[] out = Gzip.inGZip("pong".getBytes());
            ex.getResponseHeaders().add("X-Test", "yes");
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(201, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/code", ex -> {
            // substring(6) skips "/code/", so /code/503 replies with status 503; -1 means the
            // reply has no body.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(6)), -1);
            ex.close();
        });
        // The first `stalls` calls get no reply within the read timeout; the next `shortBodies`
        // calls get a body cut short of its length.
        server.createContext("/slow", ex -> {
            hits.add(System.nanoTime());
            // With stalls set to 1, the first call sees 1 and stalls, and the next sees 0 and
            // replies. The counters may go below zero, which still means no stall.
            if (stalls.getAndDecrement() > 0) {
                try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
                ex.close();
                return;
            }
            // A declared length of 10 with only 2 bytes written leaves the body short, so reading
            // it fails on the client.
            ex.sendResponseHeaders(200, shortBodies.getAndDecrement() > 0 ? 10 : 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void okHttpRequestSendsGzipAndReadsReply() throws Exception {
        Result r = new Result();
        post(url("/ok")).performRequest(r);
        assertReplyAndGzipBody(r.await().response);
    }

    @Test
    public void urlConnectionRequestSendsGzipAndReadsReply() throws Exception {
        Result r = new Result();
        // AsyncReq.run completes on this thread, so the result is read without waiting.
        new AsyncReq(post(url("/ok")), r).run();
        assertReplyAndGzipBody(r.response);
        assertEquals("gzip", seenEncoding);
    }

    @Test
    public void errorsMapToSdkCodes() throws Exception {
        String refused;
        // The port is free once the socket closes, so connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            refused = "http://127.0.0.1:" + s.getLocalPort() + "/x";
        }
        assertEquals(511, urlConnection(refused).error.getErrorCode());
        assertEquals(500, urlConnection(url("/code/500")).error.getErrorCode());
        Error e503 = urlConnection(url("/code/503")).error;
        assertEquals(511, e503.getErrorCode());
        assertEquals("503", e503.getErrorMessage());
        assertEquals(513, urlConnection(url("/code/404")).error.getErrorCode());
        assertEquals(530, urlConnection("ftp://127.0.0.1/x").error.getErrorCode());
        assertEquals(530, urlConnection("no url").error.getErrorCode());

        // Unlike AsyncReq, performRequest hands a 503 back as a response rather than as an error.
        Result ok503 = new Result();
        get(url("/code/503")).build().performRequest(ok503);
        assertEquals(503, ok503.await().response.code());
        Result okRefused = new Result();
        get(refused).build().performRequest(okRefused);
        assertEquals(511, okRefused.await().error.getErrorCode());
    }

    @Test
    public void failedCallIsRetriedAfterItsDelayUntilTheScheduleRunsOut() throws Exception {
        stalls.set(1);
        Result r = new Result();
        get(url("/slow")).readTimeout(300).retryTimes(new int[]{1}).build().performRequest(r);
        assertEquals(200, r.await().response.code());
        assertEquals(2, hits.size());
        // The second arrival comes at least 1000 ms after the first, so a schedule entry of 1
        // waits at least a second.
        assertTrue(hits.get(1) - hits.get(0) >= TimeUnit.MILLISECONDS.toNanos(1000));

        stalls.set(10);
        hits.clear();
        Result failed = new Result();
        get(url("/slow")).readTimeout(300).retryTimes(new int[]{1}).build().performRequest(failed);
        assertEquals(511, failed.await().error.getErrorCode());
        // With every call stalled, one schedule entry allows exactly one retry before 511 is
        // reported.
        assertEquals(2, hits.size());
    }

    @Test
    public void retryNowForcesThePendingRetry() throws Exception {
        stalls.set(1);
        Result r = new Result();
        long start = System.nanoTime();
        RetryController c = (RetryController) get(url("/slow")).readTimeout(300)
                .retryTimes(new int[]{30}).build().performRequest(r);
        // Polls every 50 ms for up to 10 s (10e9 ns), forcing the 30-second retry. The two hits
        // show that repeated retryNow calls start only one extra attempt.
        while (!r.latch.await(50, TimeUnit.MILLISECONDS) && System.nanoTime() - start < 10e9) {
            c.retryNow();
        }
        assertEquals(200, r.response.code());
        assertEquals(2, hits.size());
    }

    @Test
    public void retryWithAnUnreadableBodyIsRetriedAgain() throws Exception {
        stalls.set(1);
        shortBodies.set(1);
        Result r = new Result();
        get(url("/slow")).readTimeout(300).retryTimes(new int[]{1, 1}).build().performRequest(r);
        assertEquals("ok", r.await().response.body().string());
        // Three hits: the stall, the short body that fails to read, and the second retry that
        // succeeds.
        assertEquals(3, hits.size());
    }

    /** The retry that retryNow replaced does not run later, so the schedule is kept. */
    @Test
    public void retryNowReplacesThePendingRetry() throws Exception {
        stalls.set(10);
        Result r = new Result();
        RetryController c = (RetryController) get(url("/slow")).readTimeout(300)
                .retryTimes(new int[]{1, 1, 1}).build().performRequest(r);
        for (int i = 0; i < 200 && hits.size() < 2; i++) {
            c.retryNow();
            Thread.sleep(20);
        }
        assertEquals(511, r.await().error.getErrorCode());
        // The 1.5 s wait gives a replaced retry time to fire if it were still scheduled; the count
        // must stay at 3.
        Thread.sleep(1500);
        assertEquals(3, hits.size());
    }

    private void assertReplyAndGzipBody(Response res) throws Exception {
        assertEquals(201, res.code());
        assertEquals("yes", res.headers().get("X-Test").get(0));
        assertEquals("pong", res.body().string());
        // 0x1f is the first byte of the gzip header, so the request body arrived compressed.
        assertEquals((byte) 0x1f, seenBody[0]);
        assertEquals("ping", new String(Gzip.unGZip(seenBody)));
    }

    private Result urlConnection(String url) {
        Result r = new Result();
        new AsyncReq(get(url).build(), r).run();
        return r;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static Request.Builder get(String url) {
        return new Request.Builder().url(url).connectTimeout(2000).readTimeout(2000);
    }

    private static Request post(String url) {
        // A gzip POST of "ping" with the 2000 ms timeouts set by get.
        return get(url).method(Request.Method.POST).body(new ByteRequestBody("ping".getBytes())).gzip(true).build();
    }

    /**
     * Implements both callback interfaces, with the task callbacks forwarding to the request ones,
     * so one object serves performRequest and AsyncReq.
     */
    private static class Result implements Request.OnRequestCallback, BaseTask.OnTaskCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Response response;
        volatile Error error;

        public void onRequestSuccess(Response r) { response = r; latch.countDown(); }
        public void onRequestFailed(Error e) { error = e; latch.countDown(); }
        public void onSuccess(Response r) { onRequestSuccess(r); }
        public void onError(Error e) { onRequestFailed(e); }

        Result await() throws InterruptedException {
            // Fails the test if no callback arrives within 10 s.
            assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
