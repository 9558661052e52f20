/*
 * Runs HttpsEngine's async and sync GET and POST calls against an in-process HTTP server whose
 * path picks the status code and whose body echoes the method and the request body. Each test
 * starts a fresh server on a free port and a fresh engine lifecycle. The tests cover four things:
 * which codes count as success, how many times failures are retried, what codes a refused
 * connection or a missing network gives, and how request parameters are joined, encoded and quoted
 * by HttpsEngine and Constants alike. Async results arrive through Result, a future that the
 * listener callbacks complete.
 */
package com.galnotra.singlegame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.galnotra.singlegame.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** HttpsEngine against a local HTTP server: /N answers with status N and "METHOD body". */
@RunWith(RobolectricTestRunner.class)
public class HttpsEngineTest {

    /**
     * Every request that reaches the handler increments this counter, so retry counts can be
     * asserted exactly.
     */
    private final HttpsEngine engine = new HttpsEngine();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // onCreate runs before any request and onDestroy after the server stops, so each test gets
        // a fresh engine lifecycle.
        engine.onCreate();
        // Port 0 lets the system pick a free port, and url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // A POST with body "a=1" is answered with "POST a=1"; a GET has an empty body, so its
            // answer is "GET " with a trailing space.
            byte[] answer = (exchange.getRequestMethod() + " " + body.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The status comes from the path, so "/404" answers 404; a path that is not a number
            // would throw inside the handler.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        engine.onDestroy();
    }

    URL url(int code) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + code);
    }

    /** Completes with "success CODE BODY" or "fail CODE EXCEPTION-CLASS". */
    static class Result extends CompletableFuture<String> implements HttpsEngine.HttpRequestListener, HttpRequestListener {
        @Override
        public void onSuccess(int responseCode, String responseMsg, Bundle extra) {
            // CompletableFuture keeps only its first completion, so a second callback could not
            // change the recorded result.
            complete("success " + responseCode + " " + responseMsg);
        }

        @Override
        public void onFail(int responseCode, Exception e, Bundle extra) {
            complete("fail " + responseCode + " " + (e == null ? null : e.getClass().getSimpleName()));
        }

        String await() throws Exception {
            // The 15-second bound turns a callback that never arrives into a TimeoutException
            // instead of a hung test.
            return get(15, TimeUnit.SECONDS);
        }
    }

    @Test
    public void postAndGetSucceedOn200And206() throws Exception {
        Result post = new Result();
        // With 0 retries the async POST returns true once it is started, and 200 is reported as
        // success.
        assertTrue(engine.postHttpRequestAsync(url(200), "a=1", null, post, 0, false));
        assertEquals("success 200 POST a=1", post.await());
        Result get = new Result();
        // 206 also counts as success; the empty GET body gives "GET " as the message.
        assertTrue(engine.getHttpRequestAsync(url(206), null, get, 0));
        assertEquals("success 206 GET ", get.await());

        // The sync call's Response treats 206 as success and carries the echoed body as its
        // message.
        HttpsEngine.Response response = engine.postHttpRequestSync(url(206), "b=2", null, 0, false);
        assertTrue(response.isSuccess());
        assertEquals("POST b=2", response.getResponseMsg());
        assertEquals(200, engine.getHttpRequestSync(url(200), null, 0).getResponseCode());
    }

    @Test
    public void otherCodesAreRetriedThenReported() throws Exception {
        Result post = new Result();
        // Two retries mean 1 + 2 = 3 requests before onFail reports 500 with no exception.
        engine.postHttpRequestAsync(url(500), "a=1", null, post, 2, false);
        assertEquals("fail 500 null", post.await());
        assertEquals(3, requests.get());

        // One retry adds 2 more requests, taking the counter from 3 to 5, and the Response keeps
        // the 404.
        HttpsEngine.Response response = engine.getHttpRequestSync(url(404), null, 1);
        assertFalse(response.isSuccess());
        assertEquals(404, response.getResponseCode());
        assertEquals(5, requests.get());
    }

    @Test
    public void failedConnectionsAndNoNetworkGiveTheirCodes() throws Exception {
        URL closed = url(200);
        // With the server stopped the connection is refused: the async call reports -1 with
        // ConnectException, while the sync call gives code 1 and no extra.
        server.stop(0);
        Result post = new Result();
        engine.postHttpRequestAsync(closed, "a=1", null, post, 0, false);
        assertEquals("fail -1 ConnectException", post.await());
        HttpsEngine.Response response = engine.getHttpRequestSync(closed, null, 0);
        assertEquals(1, response.getResponseCode());
        assertNull(response.getExtra());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the async GET returns false and has already called onFail with
        // code 1 and no exception, since getNow reads the result at once; the sync POST returns
        // null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result get = new Result();
        assertFalse(engine.getHttpRequestAsync(closed, null, get, 0));
        assertEquals("fail 1 null", get.getNow(null));
        assertNull(engine.postHttpRequestSync(closed, "a=1", null, 0, false));

        Result proxied = new Result();
        // The proxy-check listener passes this failure to the wrapped listener unchanged: code 500
        // and no exception.
        new ProxyCheckRequestListener(proxied, 8888, "check", "a=1").onFail(500, null, null);
        assertEquals("fail 500 null", proxied.getNow(null));
    }

    @Test
    public void requestParamsAreJoinedEncodedAndQuoted() {
        // LinkedHashMap keeps insertion order, so the joined string is fixed; the null key is
        // dropped, and the null value leaves the bare key "c".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 b");
        params.put(null, "skipped");
        params.put("c", null);
        params.put("d&", "\"x\"");
        // The same expectations are checked against HttpsEngine and Constants, so the two builders
        // must stay in step.
        for (boolean engineBuilds : new boolean[] {true, false}) {
            // By default values and keys are URL-encoded: a space becomes "+", "&" becomes "%26"
            // and a quote becomes "%22".
            assertEquals("a=1+b&c&d%26=%22x%22", engineBuilds ? HttpsEngine.buildRequestParams(params)
                    : Constants.buildRequestParams(params));
            // With (true, false) each value is wrapped in quotes and nothing is encoded, so "d&"
            // and the inner quotes stay raw.
            assertEquals("a=\"1 b\"&c&d&=\"\"x\"\"", engineBuilds ? HttpsEngine.buildRequestParams(params, true, false)
                    : Constants.buildRequestParams(params, true, false));
            // With (true, true) values are encoded and then quoted, while keys are encoded but not
            // quoted.
            assertEquals("a=\"1+b\"&c&d%26=\"%22x%22\"", engineBuilds ? HttpsEngine.buildRequestParams(params, true, true)
                    : Constants.buildRequestParams(params, true, true));
            // A null map gives null, while an empty map gives the empty string.
            assertNull(engineBuilds ? HttpsEngine.buildRequestParams(null) : Constants.buildRequestParams(null));
            assertEquals("", engineBuilds ? HttpsEngine.buildRequestParams(new HashMap<>())
                    : Constants.buildRequestParams(new HashMap<>()));
        }
    }
}
