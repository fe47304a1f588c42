// Stand-in for the freight portal that the app talks to: a small HTTP server on this machine
// (the JDK's HttpServer) serving jobs/, accept-job/ and decline-job/ from a job list it loads
// from a JSON file and keeps in memory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightPortal {
    public final JSONArray jobs;
    final HttpServer server;

    /** Loads the jobs from the JSON array in the file and serves them on a free loopback port. */
    public FreightPortal(Path jobsFile) throws IOException, JSONException {
        jobs = new JSONArray(new String(Files.readAllBytes(jobsFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/jobs/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, jobs.toString());
            }
        });
        server.createContext("/accept-job/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                reply(exchange, move(form.get("job_number"), "New", "ongoing", form.get("email")));
            }
        });
        server.createContext("/decline-job/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, move(form(exchange).get("job_number"), "ongoing", "New", null));
            }
        });
        server.start();
    }

    /** The address of a path of this portal, such as "jobs/". */
    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Moves the job with that number from one status to the other, setting done_by when given. */
    synchronized String move(String jobNumber, String from, String to, String doneBy) {
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.optJSONObject(i);
            if (job != null && job.optString("job_number").equals(jobNumber) && job.optString("status").equals(from)) {
                try {
                    job.put("status", to);
                    if (doneBy != null) {
                        job.put("done_by", doneBy);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return "{\"success\":1}";
            }
        }
        return "{\"success\":0}";
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
        while (body.hasNext()) {
            String[] pair = body.next().split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return form;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
