/*
 * Calls the market API through Repository's suspend functions against MarketServer, which is
 * started once for the class, and checks the answers. The tests cover block paging by cursor, the
 * served APK's MD5 and size, search paging and app detail, the error answer for an unknown
 * package, and a report stored with its command code. Each request goes through call(), which
 * blocks the test thread until the answer is back.
 */
package com.obtezo.market.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.market.net.BlockReq;
import com.market.net.TabMenu;
import com.market.net.data.AppInfoBto;
import com.market.net.request.AppDetailReq;
import com.market.net.response.AppDetailResp;
import com.market.net.response.BaseInfo;
import com.market.net.response.GetPageAssemblyListResp;
import com.market.net.response.SearchResultResp;
import com.obtezo.app.MarketApplication;
import com.obtezo.market.bean.search.SearchResultReq;
import com.obtezo.market.network.source.Repository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import marketserver.MarketServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The market API as the app sends it through Repository (its body from @Expose fields, the command code in
 * the header, EncryptInterceptor's AES body) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApiTest.UnconsentedApp.class)
public class MarketApiTest {

    /** The market app before consent, which has registered none of the receivers its onTerminate (run at each test's end) unregisters. */
    public static class UnconsentedApp extends MarketApplication {
        /**
         * The empty body also skips MarketApplication's own onTerminate, so none of its teardown
         * runs at each test's end.
         */
        @Override
        public void onTerminate() {
        }
    }

    @BeforeClass
    public static void startServer() {
        // The server is started once before all tests, so its data and recorded reports are shared
        // by every test in the class.
        MarketServer.start();
    }

    /**
     * Runs a suspend function from Java: runBlocking with an empty context runs it on the calling
     * thread and returns its result. The lambda's second argument is the continuation that a
     * Kotlin suspend function takes as its last parameter, which is why each call passes c last.
     */
    private static <T> T call(Function2<CoroutineScope, Continuation<? super T>, Object> request) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, request);
    }

    /** A tab's block is paged by its cursor; each app's download is served with the MD5 it states. */
    @Test
    public void pageRequestPagesBlocksAndServesApksWithTheirMd5() throws Exception {
        TabMenu tab = new TabMenu();
        tab.setPageId("102AWN1");
        TabMenu.BlockInfo block = new TabMenu.BlockInfo();
        block.setBlockId("101AWN101");
        block.setSize(4);
        tab.setPageAssList(Collections.singletonList(block));

        GetPageAssemblyListResp first = call((s, c) ->
                Repository.INSTANCE.getPageData(BlockReq.Companion.getBlockReq(tab, null), null, c));
        assertEquals(0, first.getErrorCode());
        assertEquals(4, first.getBlockList().get(0).getAppList().size());
        assertTrue(first.isHaveMore());

        GetPageAssemblyListResp second = call((s, c) ->
                Repository.INSTANCE.getPageData(BlockReq.Companion.getBlockReq(tab, first.getNext()), null, c));
        assertEquals(2, second.getBlockList().get(0).getAppList().size());
        assertNotEquals(first.getBlockList().get(0).getAppList().get(0).getPackageName(),
                second.getBlockList().get(0).getAppList().get(0).getPackageName());

        AppInfoBto app = first.getBlockList().get(0).getAppList().get(0);
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(app.getDownUrl()).build())
                .execute().body().bytes();
        // The digest is read as a positive BigInteger and printed with %032x, which pads the
        // leading zeros back to 32 hex digits; a digest starting with byte 0x0a would otherwise
        // print only 31.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        assertEquals(app.getMd5(), md5);
        // getFileSize is compared with the downloaded byte count, so the stated size must be
        // exact.
        assertEquals(app.getFileSize(), apk.length);
    }

    /** Search finds by keyword and pages by cursor; the detail is found by package name. */
    @Test
    public void searchAndDetail() throws Exception {
        SearchResultResp found = call((s, c) ->
                Repository.INSTANCE.getSearchResult(new SearchResultReq("game", 0, 2, null), null, c));
        assertEquals(2, found.getSearchResultData().size());
        SearchResultResp rest = call((s, c) ->
                Repository.INSTANCE.getSearchResult(new SearchResultReq("game", 2, 16, null), null, c));
        assertEquals(2, rest.getSearchResultData().size());

        AppDetailReq req = new AppDetailReq();
        // The detail is looked up by the first search result's package, and its pName must echo
        // that package.
        req.setPackageName(found.getSearchResultData().get(0).getPackageName());
        AppDetailResp detail = call((s, c) -> Repository.INSTANCE.getAppDetail(req, c));
        assertEquals(0, detail.getErrorCode());
        assertEquals(req.getPackageName(), detail.getAppDetailInfo().getpName());
        assertNotNull(detail.getAppDetailInfo().getDownUrl());
    }

    /** An unknown package is answered with an error code and message, the form callers check. */
    @Test
    public void unknownAppIsAnErrorAnswer() throws Exception {
        AppDetailReq req = new AppDetailReq();
        req.setPackageName("com.sample.none");
        AppDetailResp detail = call((s, c) -> Repository.INSTANCE.getAppDetail(req, c));
        // Any non-zero error code passes; the message must be exactly "app not found".
        assertNotEquals(0, detail.getErrorCode());
        assertEquals("app not found", detail.getErrorMessage());
    }

    /** A unified report reaches the server, which keeps it with its command code. */
    @Test
    public void reportReachesServer() throws Exception {
        String payload = "{\"source\":\"market_unify_report\",\"active\":[{\"event\":\"show\"}]}";
        BaseInfo answer = call((s, c) -> Repository.INSTANCE.reportUnify(payload, c));
        assertEquals(0, answer.getErrorCode());
        // The server must hold a report with command code 101106 whose body equals the sent JSON
        // character for character.
        assertTrue(MarketServer.reports().stream().anyMatch(r -> r.code == 101106 && r.body.equals(payload)));
    }
}
