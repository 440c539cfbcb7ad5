/*
 * Stand-in for the news-sync server, which can't be had: serves the files of a folder over HTTP on
 * this machine. stubs/sync holds one list a country, "<code>.txt", each line a site's name, a tab
 * and its address. R.string.news_sync_url points at http://localhost:8765/. Start it with
 *   java stubs/sync/SyncServer.java [port] [folder]
 */
package sync;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SyncServer {

    /**
     * Serves the folder's files on the loopback address; any other path answers 404.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    (file.toString().endsWith(".html") ? "text/html" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/sync").toAbsolutePath().normalize();
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, folder);
        System.out.println("Serving " + folder);
    }
}
