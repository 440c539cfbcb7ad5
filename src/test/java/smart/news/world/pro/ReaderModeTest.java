/*
 * Serves two HTML pages from a temporary folder over a local HTTP server and opens each one in
 * BrowserActivity to test the reader mode item. The article page carries a script, a menu and an
 * article-body div, so the test can check that only the article's heading and paragraphs reach the
 * reader view, still HTML-escaped. The index page must end in the error toast. A new server is
 * started on a free port before each test and stopped after it.
 */
package smart.news.world.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smart.news.world.pro.AppTest.idle;
import static smart.news.world.pro.BrowserActivityTest.open;
import static smart.news.world.pro.BrowserActivityTest.web;

import app.model.NewsSite;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sync.SyncServer;

/**
 * The browser's Reader item on pages served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderModeTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards. The pages are written
     * into it.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // toRealPath resolves any links in the temporary path before the path is handed to the
        // server.
        Path folder = pages.getRoot().toPath().toRealPath();
        Files.write(folder.resolve("article.html"), ("<html><head><title>Rivers rise</title>"
                + "<script>var p = '<p>A script is never article text, however long it is.</p>';</script></head>"
                + "<body><div class=\"menu\"><a href=\"/\">Home</a> <a href=\"/world\">World</a></div>"
                + "<div class=\"article-body\"><h1>Rivers rise</h1>"
                + "<p>Rivers across the valley rose by two metres overnight, officials said.</p>"
                + "<p>Farmers moved cattle &amp; machinery to higher ground &lt;before&gt; the rain.</p>"
                + "</div></body></html>").getBytes(StandardCharsets.UTF_8));
        // A page whose only text is a one-letter link; the reader must report that it found no
        // article text.
        Files.write(folder.resolve("index.html"),
                "<html><head><title>Index</title></head><body><a href=\"/a\">A</a></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, and page reads that port back from the server
        // address.
        server = SyncServer.start(0, folder);
    }

    @After
    public void stop() {
        // A delay of zero stops the server at once.
        server.stop(0);
    }

    /**
     * Opens the named page of the running server as the site, through the same open helper that
     * the browser tests use.
     */
    private BrowserActivity page(String name) {
        String url = "http://localhost:" + server.getAddress().getPort() + "/" + name;
        return open(new NewsSite(url, "us", "Daily"));
    }

    @Test
    public void readerShowsTheArticleEscapedAndTheItemAgainReturnsToTheSite() {
        BrowserActivity activity = page("article.html");
        shadowOf(activity).clickMenuItem(R.id.reader_mode);
        // idle() runs before the reader result is read.
        idle();

        assertTrue(activity.readerModeActive);
        // The reader page is loaded as base64 data, so it is decoded before its HTML is searched.
        // The MIME decoder also accepts line breaks in the encoded text.
        String reader = new String(Base64.getMimeDecoder().decode(web(activity).getLastLoadData().data),
                StandardCharsets.UTF_8);
        assertTrue(reader.contains("<h1>Rivers rise</h1>"));
        assertTrue(reader.contains("<p>Rivers across the valley rose by two metres overnight, officials said.</p>"
                + "<p>Farmers moved cattle &amp; machinery to higher ground &lt;before&gt; the rain.</p>"));
        // Not even the word appears: the script element and its long string are gone.
        assertFalse(reader.contains("script"));

        // A second click on the item leaves reader mode.
        shadowOf(activity).clickMenuItem(R.id.reader_mode);
        assertFalse(activity.readerModeActive);
    }

    @Test
    public void aPageWithoutArticleTextShowsTheReaderError() {
        BrowserActivity activity = page("index.html");
        shadowOf(activity).clickMenuItem(R.id.reader_mode);
        idle();
        // Reader mode stays off when no article text is found.
        assertFalse(activity.readerModeActive);
        assertTrue(ShadowToast.showedToast("No article text found on this page"));
    }
}
